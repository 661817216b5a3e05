/*
 * Format names that native ad classes list as their supported formats.
 */
package ru.pelraro.android.adman.nativeads.banners;

public interface BannerType {
    String TEASER = "teaser";
    String BANNER = "banner";
    String PROMO = "promo";
}
