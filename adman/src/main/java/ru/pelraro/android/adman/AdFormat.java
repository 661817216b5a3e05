package ru.pelraro.android.adman;

/**
 * Format names for AdmanParams.addFormat and hasFormat. The class holds only constants, and the
 * private constructor keeps it from being instantiated.
 */
public final class AdFormat {

    /**
     * Стандартный формат 320x50.
     */
    public static final String STANDARD_320x50 = "standard_320x50";

    /**
     * Стандартный формат 300x250.
     */
    public static final String STANDARD_300x250 = "standard_300x250";

    /**
     * Стандартный формат 728x90.
     */
    public static final String STANDARD_728x90 = "standard_728x90";

    /**
     * Полноэкранный формат.
     */
    public static final String FULLSCREEN = "fullscreen";

    /**
     * Нативные рекламные блоки
     */
    public static final String NATIVE_ADS = "nativeads";

    /**
     * Форматы баннеров с "богатой медиа"
     */
    public static final String RICH_MEDIA = "rich";

    /**
     * Форматы баннеров с видео-роликами
     */
    public static final String VIDEO = "video";

    private AdFormat() {
    }
}
