package ru.pelraro.android.adman;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.RelativeLayout;

/**
 * Элементы хранения параметров для отображения нативной рекламы.
 * Используется в AdmanParams
 */

public class NativeAdsParams {

    /**
     * Позиция изображения
     */
    public enum ImagePosition {

        /**
         * Изображение находится справа
         */
        IMAGE_POSITION_RIGHT,

        /**
         * Изображение находится слева
         */
        IMAGE_POSITION_LEFT
    }

    /**
     * Позиция рекламной пометки
     */
    public enum AdvertisingHintPosition {

        /**
         * Верхний левый угол
         */
        TOP_LEFT,

        /**
         * Верхний правый угол
         */
        TOP_RIGHT,

        /**
         * Нижний левый угол
         */
        BOTTOM_LEFT,

        /**
         * Нижний правый угол
         */
        BOTTOM_RIGHT
    }

    /**
     * Text styling for one element of a native block. The fields are public and not validated.
     * With the empty constructor every number is 0 and the typeface is null, so
     * lineSpacingMultiplier stays 0 unless set.
     */
    public static class TextParams {
        /**
         * Size, padding and line spacing stay 0 and must be set separately.
         */
        public TextParams(Typeface typeface, int textColor) {
            this.typeface = typeface;
            this.textColor = textColor;
        }

        public TextParams() {
        }

        /**
         * Шрифт текста
         */
        public Typeface typeface;

        /**
         * Цвет текста
         */
        public int textColor;

        /**
         * Размер текста
         */
        public float textSize;

        /**
         * Тип размера текста {@link TypedValue}
         */
        public int textSizeUnit;

        /**
         * Отступы от краев контейнера, в котором находится текст
         */
        public int paddingLeft;
        /**
         * The defaults below fill paddings in pixels converted from dp.
         */
        public int paddingTop;
        public int paddingRight;
        public int paddingBottom;

        /**
         * Дополнительное межстрочное расстояние
         */
        public float lineSpacingExtra;

        /**
         * Множитель межстрочного расстояния
         */
        public float lineSpacingMultiplier;

        /**
         * Устанавливает размер шрифта
         *
         * @param textSizeUnit {@link TypedValue}
         * @param textSize     размер шрифта
         */
        public void setTextSize(int textSizeUnit, float textSize) {
            // The unit comes first, in the same order as TextView.setTextSize(int, float).
            this.textSize = textSize;
            this.textSizeUnit = textSizeUnit;
        }

        /**
         * Устанавливает размер шрифта в Sp
         *
         * @param textSize размер шрифта
         */
        public void setTextSize(float textSize) {
            // Without a unit the size is taken in scaled pixels, so it follows the user's font
            // scale.
            this.textSize = textSize;
            this.textSizeUnit = TypedValue.COMPLEX_UNIT_SP;
        }
    }

    /**
     * Image styling for a native block. width holds either a pixel value or MATCH_PARENT, as the
     * banner default shows.
     */
    public static class ImageParams {
        /**
         * Padding stays 0 here and must be set separately.
         */
        public ImageParams(ImagePosition position, int width, int borderWidth, int borderColor) {
            this.position = position;
            this.width = width;
            this.borderWidth = borderWidth;
            this.borderColor = borderColor;
        }

        public ImageParams() {
        }

        /**
         * Позиция изображения
         */
        public ImagePosition position;

        /**
         * Ширина изображения
         */
        public int width;

        /**
         * Ширина границы вокруг изображения
         */
        public int borderWidth;

        /**
         * Цвет границы вокруг изображения
         */
        public int borderColor;

        /**
         * Отступы от краев контейнера, в котором находится изображение
         */
        public int paddingLeft;
        public int paddingTop;
        public int paddingRight;
        public int paddingBottom;

    }

    /**
     * Параметры изображения тизера
     */
    private ImageParams teaserImageParams;

    /**
     * Параметры изображения баннера
     */
    private ImageParams bannerImageParams;

    /**
     * Параметры заголовка
     */
    private TextParams titleTextParams;

    /**
     * Параметры описания
     */
    private TextParams descriptionTextParams;

    /**
     * Параметры дисклаймера
     */
    private TextParams disclaimerTextParams;

    /**
     * Параметры рекламной пометки
     */
    private TextParams advertisingHintTextParams;

    /**
     * Параметры ограничений по возрасту
     */
    private TextParams ageRestrictionsTextParams;

    /**
     * Цвет фона
     */
    private int backgroundColor;

    /**
     * Цвет нажатого фона
     */
    private int backgroundPressedColor;

    /**
     * Цвет границ
     */
    private int borderColor;

    /**
     * Ширина границ
     */
    private int borderWidth;

    /**
     * Позиция рекламной пометки
     */
    private AdvertisingHintPosition advertisingHintPosition;


    /**
     * Возвращает параметры изображения тизера.
     *
     * @return {@link ImageParams}
     */
    public ImageParams getTeaserImageParams() {
        return teaserImageParams;
    }

    /**
     * Устанавливает параметры изображения тизера.
     *
     * @param teaserImageParams {@link ImageParams}
     */
    public void setTeaserImageParams(ImageParams teaserImageParams) {
        this.teaserImageParams = teaserImageParams;
    }

    /**
     * Возвращает параметры текста заголовка.
     *
     * @return {@link TextParams}
     */
    public TextParams getTitleTextParams() {
        return titleTextParams;
    }

    /**
     * Устанавливает параметры текста заголовка
     *
     * @param titleTextParams {@link TextParams}
     */
    public void setTitleTextParams(TextParams titleTextParams) {
        this.titleTextParams = titleTextParams;
    }

    /**
     * Возвращает параметры текста описания
     *
     * @return {@link TextParams}
     */
    public TextParams getDescriptionTextParams() {
        return descriptionTextParams;
    }

    /**
     * Устанавливает параметры текста описания
     *
     * @param descriptionTextParams {@link TextParams}
     */
    public void setDescriptionTextParams(TextParams descriptionTextParams) {
        this.descriptionTextParams = descriptionTextParams;
    }

    /**
     * Возвращает параметры текста дисклаймера
     *
     * @return {@link TextParams}
     */
    public TextParams getDisclaimerTextParams() {
        return disclaimerTextParams;
    }

    /**
     * Устанавливает параметры текста дисклаймера
     *
     * @param disclaimerTextParams {@link TextParams}
     */
    public void setDisclaimerTextParams(TextParams disclaimerTextParams) {
        this.disclaimerTextParams = disclaimerTextParams;
    }

    /**
     * Возвращает параметры текста рекламной пометки
     *
     * @return {@link TextParams}
     */
    public TextParams getAdvertisingHintTextParams() {
        return advertisingHintTextParams;
    }

    /**
     * Устанавливает параметры текста рекламной пометки
     *
     * @param advertisingHintTextParams {@link TextParams}
     */
    public void setAdvertisingHintTextParams(TextParams advertisingHintTextParams) {
        this.advertisingHintTextParams = advertisingHintTextParams;
    }

    /**
     * Возвращает параметры текста ограничений по возрасту
     *
     * @return {@link TextParams}
     */
    public TextParams getAgeRestrictionsTextParams() {
        return ageRestrictionsTextParams;
    }

    /**
     * Устанавливает параметры текста ограничений по возрасту
     *
     * @param ageRestrictionsTextParams {@link TextParams}
     */
    public void setAgeRestrictionsTextParams(TextParams ageRestrictionsTextParams) {
        this.ageRestrictionsTextParams = ageRestrictionsTextParams;
    }

    /**
     * Возвращает цвет фона без нажатия
     *
     * @return цвет
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Устанавливает цвет фона без нажатия
     * @param backgroundColor
     */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Создает параметры для нативных рекламных блоков по умолчанию.
     *
     * @param context контекст
     * @return {@link NativeAdsParams}
     */
    public static NativeAdsParams createDefaultParams(Context context) {
        // A new object is built on every call, so callers may change the result freely.
        return getDefaultParams(context);
    }

    /**
     * Возвращает цвет границы вокруг нативного блока
     *
     * @return цвет границы
     */
    public int getBorderColor() {
        return borderColor;
    }

    /**
     * Устанавливает цвет границы вокруг нативного блока
     *
     * @param borderColor цвет границы
     */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * Возвращает ширину границы вокруг нативного блока
     *
     * @return ширина границы
     */
    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * Устанавливает ширину границы вокруг нативного блока
     *
     * @param borderWidth ширина границы
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    /**
     * Возвращает параметры изображения баннера
     *
     * @return {@link ImageParams}
     */
    public ImageParams getBannerImageParams() {
        return bannerImageParams;
    }

    /**
     * Устанавливает параметры изображения баннера
     *
     * @param bannerImageParams {@link ImageParams}
     */
    public void setBannerImageParams(ImageParams bannerImageParams) {
        this.bannerImageParams = bannerImageParams;
    }

    /**
     * Возвращает цвет фона при нажатии
     *
     * @return цвет
     */
    public int getBackgroundPressedColor() {
        return backgroundPressedColor;
    }

    /**
     * Устанавливает цвет фона при нажатии
     *
     * @param backgroundPressedColor
     */
    public void setBackgroundPressedColor(int backgroundPressedColor) {
        this.backgroundPressedColor = backgroundPressedColor;
    }

    /**
     * Возвращает позицию рекламной пометки
     *
     * @return {@link AdvertisingHintPosition}
     */
    public AdvertisingHintPosition getAdvertisingHintPosition() {
        return advertisingHintPosition;
    }

    /**
     * Устанавливает позицию рекламной пометки
     *
     * @param advertisingHintPosition {@link AdvertisingHintPosition}
     */
    public void setAdvertisingHintPosition(AdvertisingHintPosition advertisingHintPosition) {
        this.advertisingHintPosition = advertisingHintPosition;
    }

    /**
     * Возвращает пустой набор параметров.
     *
     * @return {@link NativeAdsParams}
     */
    public static NativeAdsParams createEmptyParams() {
        // Every field is null or 0. That includes the background and border colors, which are
        // transparent as ARGB 0.
        return new NativeAdsParams();
    }

    /*
    * Возвращает параметры для отображения нативных рекламных модулей.
    */
    private static NativeAdsParams getDefaultParams(Context context) {

        // Sizes are given in dp and converted with this context's display metrics, so the result
        // is tied to that screen's density.
        NativeAdsParams params = new NativeAdsParams();

        // A border width and color of 0 mean no visible border around the image.
        ImageParams teaserImageParams = new ImageParams(ImagePosition.IMAGE_POSITION_RIGHT, getPx(20, context), 0, 0);
        teaserImageParams.paddingTop = getPx(10, context);
        teaserImageParams.paddingRight = getPx(10, context);
        teaserImageParams.paddingBottom = getPx(10, context);
        // This replaces the 20 dp width passed to the constructor, so the teaser image ends up 80
        // dp wide, for example 160 px at density 2.0.
        teaserImageParams.width = getPx(80, context);

        params.setTeaserImageParams(teaserImageParams);

        ImageParams bannerImageParams = new ImageParams(ImagePosition.IMAGE_POSITION_RIGHT, getPx(20, context), 0, 0);
        bannerImageParams.paddingTop = getPx(10, context);
        bannerImageParams.paddingRight = getPx(10, context);
        bannerImageParams.paddingBottom = getPx(10, context);
        // MATCH_PARENT is -1, so code that reads width must handle a negative value.
        bannerImageParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;

        params.setBannerImageParams(bannerImageParams);

        // The hint sits in the top-left corner, which is why it gets left and top padding.
        params.setAdvertisingHintPosition(AdvertisingHintPosition.TOP_LEFT);

        // The hint, age label and disclaimer share one grey, while the title and description are
        // black.
        TextParams advertisingHintTextParams = new TextParams(Typeface.DEFAULT, Color.parseColor("#999999"));
        advertisingHintTextParams.paddingLeft = getPx(10, context);
        advertisingHintTextParams.paddingTop = getPx(10, context);
        advertisingHintTextParams.paddingRight = getPx(5, context);
        // The unit is given explicitly here, although the one-argument setTextSize would also use
        // sp.
        advertisingHintTextParams.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        params.setAdvertisingHintTextParams(advertisingHintTextParams);

        TextParams ageRestrictionsTextParams = new TextParams(Typeface.DEFAULT, Color.parseColor("#999999"));
        ageRestrictionsTextParams.paddingLeft = getPx(12, context);
        ageRestrictionsTextParams.paddingTop = getPx(10, context);
        ageRestrictionsTextParams.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        params.setAgeRestrictionsTextParams(ageRestrictionsTextParams);

        // The title is the only bold text and the largest, at 16 sp against 14 sp for the others.
        TextParams titleTextParams = new TextParams(Typeface.DEFAULT_BOLD, Color.BLACK);
        titleTextParams.paddingLeft = getPx(10, context);
        titleTextParams.paddingTop = getPx(5, context);
        titleTextParams.paddingRight = getPx(10, context);
        // An extra of 0 and a multiplier of 1 keep normal line spacing. The hint and age label
        // leave both at 0.
        titleTextParams.lineSpacingExtra = 0;
        titleTextParams.lineSpacingMultiplier = 1;
        titleTextParams.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        params.setTitleTextParams(titleTextParams);

        // Top and bottom padding of 5 dp separate the description from the title above and the
        // disclaimer below.
        TextParams descriptionTextParams = new TextParams(Typeface.DEFAULT, Color.BLACK);
        descriptionTextParams.paddingLeft = getPx(10, context);
        descriptionTextParams.paddingTop = getPx(5, context);
        descriptionTextParams.paddingBottom = getPx(5, context);
        descriptionTextParams.paddingRight = getPx(10, context);
        descriptionTextParams.lineSpacingExtra = 0;
        descriptionTextParams.lineSpacingMultiplier = 1;
        descriptionTextParams.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        params.setDescriptionTextParams(descriptionTextParams);

        // No top padding is set, because the description's bottom padding already separates the
        // disclaimer from it.
        TextParams disclaimerTextParams = new TextParams(Typeface.DEFAULT, Color.parseColor("#999999"));
        disclaimerTextParams.paddingLeft = getPx(10, context);
        disclaimerTextParams.paddingRight = getPx(10, context);
        disclaimerTextParams.paddingBottom = getPx(10, context);
        disclaimerTextParams.lineSpacingExtra = 0;
        disclaimerTextParams.lineSpacingMultiplier = 1;
        disclaimerTextParams.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        params.setDisclaimerTextParams(disclaimerTextParams);

        params.setBackgroundColor(Color.WHITE);
        // A fully opaque ARGB color, shown while the block is pressed, against the white
        // background.
        params.setBackgroundPressedColor(0xFFE2F4FB);
        // With alpha 0 this color is transparent, and the border width is 0 as well.
        params.setBorderColor(0x000000);
        params.setBorderWidth(0);

        return params;
    }

    /**
     * Converts dp to whole pixels by truncation. For example, 10 dp at density 1.5 gives 15 px,
     * and 5 dp gives 7 px because 7.5 is cut down.
     */
    private static int getPx(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
