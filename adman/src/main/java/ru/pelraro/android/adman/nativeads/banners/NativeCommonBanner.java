/*
 * Promo banner data plus a type string, which NativeCommonAd.getType returns.
 */
package ru.pelraro.android.adman.nativeads.banners;

public interface NativeCommonBanner extends NativePromoBanner {
    String getType();
}
