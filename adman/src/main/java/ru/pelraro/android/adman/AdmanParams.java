package ru.pelraro.android.adman;

import java.util.ArrayList;

/**
 * Настроечные параметры компонента.
 */
public final class AdmanParams {

    private int slotId = 0;
    private String padId;
    /**
     * Formats are kept in insertion order. getFormats returns this list itself, so changes made
     * through it bypass the duplicate check in addFormat.
     */
    private ArrayList<String> formats = new ArrayList<String>();
    private CustomParams customParams;
    private boolean useNativeAds;
    private NativeAdsParams nativeAdsParams;
    private String appwallTitle;
    /**
     * This value is in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000, one day. There is no
     * setter, so every instance uses it.
     */
    private long cachePeriod = 1000 * 60 * 60 * 24;
    private boolean hideStatusbarForFullscreen;

    private boolean useAppLayout = true;

    /**
     * Возвращает числовой идентификатор площадки.
     *
     * @return идентификатор площадки
     */
    public int getSlotId() {
        return slotId;
    }

    /**
     * Возвращает идентификатор места размещения.
     *
     * @return идентификатор места размещения
     */
    public String getPadId() {
        return padId;
    }

    /**
     * Возвращает список форматов, в которых может быть отображена реклама.
     *
     * @return список форматов
     */
    public ArrayList<String> getFormats() {
        return formats;
    }

    /**
     * Определяет, может ли быть отображена реклама в переданном формате.
     *
     * @param adFormat проверяемый формат
     * @return true если может, false если нет
     */
    public boolean hasFormat(String adFormat) {
        return formats.contains(adFormat);
    }

    /**
     * Возвращает true, если должен использоваться layout, стандартный для
     * данного приложения Адмана.
     * <p>
     * По умолчанию true.
     *
     * @return true если используется, false если нет
     */
    public boolean isUseAppLayout() {
        return useAppLayout;
    }

    /**
     * Устанавливает признак, определяющий нужно ли использовать стандартный
     * layout Адмана.
     *
     * @param useAppLayout если true, то используется стандартный
     */
    public void setUseAppLayout(boolean useAppLayout) {
        this.useAppLayout = useAppLayout;
    }

    public CustomParams getCustomParams() {
        return customParams;
    }

    public void setCustomParams(CustomParams customParams) {
        this.customParams = customParams;
    }

    public boolean isUseNativeAds() {
        return useNativeAds;
    }

    public void setUseNativeAds(boolean useNativeAds) {
        this.useNativeAds = useNativeAds;
    }

    public String getAppwallTitle() {
        return appwallTitle;
    }

    public void setAppwallTitle(String appwallTitle) {
        this.appwallTitle = appwallTitle;
    }

    public long getCachePeriod() {
        return cachePeriod;
    }

    /**
     * Only the slot is given here, and padId stays null.
     */
    public AdmanParams(int slotId) {
        this.slotId = slotId;
    }

    public AdmanParams(int slotId, String padId) {
        this.slotId = slotId;
        this.padId = padId;
    }

    /**
     * Добавляет в список доступных форматов рекламы новый формат.
     *
     * @param adFormat формат для добавления
     * @return true если формат добавился
     */
    public boolean addFormat(String adFormat) {
        boolean result;
        // Formats are compared with equals, so each one is stored once. Null is accepted and
        // stored like any other value.
        if (formats.contains(adFormat))
            result = false;
        else {
            formats.add(adFormat);
            result = true;
        }
        return result;
    }

    /**
     * Добавляет список форматов в список доступных форматов размещения
     *
     * @param adFormats массив форматов
     */
    public void addFormats(String[] adFormats) {
        // A null array throws NullPointerException. Duplicates, within the array or already
        // present, are skipped.
        for (String af : adFormats)
            addFormat(af);
    }

    public NativeAdsParams getNativeAdsParams() {
        return nativeAdsParams;
    }

    public void setNativeAdsParams(NativeAdsParams nativeAdsParams) {
        this.nativeAdsParams = nativeAdsParams;
    }

    public boolean isHideStatusbarForFullscreen() {
        return hideStatusbarForFullscreen;
    }

    public void setHideStatusbarForFullscreen(boolean hideStatusbarForFullscreen) {
        this.hideStatusbarForFullscreen = hideStatusbarForFullscreen;
    }
}
