/*
 * Teaser banner fields: text, rating, votes and an icon, but no image, category or subcategory.
 * NativeTeaserAd loads only the icon into views.
 */
package ru.pelraro.android.adman.nativeads.banners;

import ru.pelraro.android.adman.core.models.ImageData;

public interface NativeTeaserBanner {
    String getTitle();
    String getDescription();
    String getCtaText();
    String getDisclaimer();
    String getAgeRestrictions();
    float getRating();
    int getVotes();
    String getDomain();
    String getNavigationType();
    String getAdvertisingLabel();
    ImageData getIcon();
}
