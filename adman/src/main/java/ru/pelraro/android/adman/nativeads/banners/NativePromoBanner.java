/*
 * Read-only fields of a full promo banner, which carries both an icon and an image.
 * NativeCommonBanner extends this interface, and NativeCommonAd can load either picture into a
 * view.
 */
package ru.pelraro.android.adman.nativeads.banners;

import ru.pelraro.android.adman.core.models.ImageData;

public interface NativePromoBanner {
    String getTitle();
    String getDescription();
    String getCtaText();
    String getDisclaimer();
    String getAgeRestrictions();
    float getRating();
    int getVotes();
    String getCategory();
    String getSubcategory();
    String getDomain();
    String getNavigationType();
    ImageData getIcon();
    ImageData getImage();
    String getAdvertisingLabel();
}
