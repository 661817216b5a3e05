/*
 * Banner type strings that BannersFactory matches against section types to choose a banner class.
 */
package ru.pelraro.android.adman.core.enums;

public interface Banners {

    public static final String TEASER = "teaser";
    public static final String BANNER = "banner";
    public static final String PROMO = "promo";
    public static final String FULLSCREEN = "fullscreen";
    public static final String SHOWCASE = "showcase";
}
