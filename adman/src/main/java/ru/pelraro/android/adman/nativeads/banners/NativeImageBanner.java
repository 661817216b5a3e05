/*
 * Read-only fields of an image-only native banner; NativeImageAd loads getImage into views.
 */
package ru.pelraro.android.adman.nativeads.banners;

import ru.pelraro.android.adman.core.models.ImageData;

public interface NativeImageBanner {
    String getAgeRestrictions();
    ImageData getImage();
    String getNavigationType();
    String getAdvertisingLabel();
}
