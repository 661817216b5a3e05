/*
 * Builds the banner model for a banner type within a section type. Each section type accepts only
 * certain banner types. Any other pair, including a null section type, yields null.
 */
package ru.pelraro.android.adman.core.factories;

import ru.pelraro.android.adman.core.enums.Banners;
import ru.pelraro.android.adman.core.enums.Sections;
import ru.pelraro.android.adman.core.models.banners.Banner;
import ru.pelraro.android.adman.core.models.banners.FullscreenBanner;
import ru.pelraro.android.adman.core.models.banners.NativeAdBanner;
import ru.pelraro.android.adman.core.models.banners.ShowcaseBanner;
import ru.pelraro.android.adman.core.models.banners.StandardBanner;

public class BannersFactory {

    public static Banner getBanner(String bannerId, String bannerType, String sectionType){
        // The constants sit on the left of equals, so null arguments fall through to null instead
        // of throwing.
        if(Sections.NATIVE.equals(sectionType)){
            // Example: ("b1", "teaser", "nativeads") gives a NativeAdBanner, while ("b1",
            // "teaser", "showcase") gives null.
            if(Banners.PROMO.equals(bannerType) || Banners.BANNER.equals(bannerType) || Banners.TEASER.equals(bannerType)){
                return new NativeAdBanner(bannerId, bannerType);
            }
        } else if(Sections.FULLSCREEN.equals(sectionType)){
            if(Banners.FULLSCREEN.equals(bannerType)){
                return new FullscreenBanner(bannerId, bannerType);
            }
        } else if(Sections.STANDARD.equals(sectionType)) {
            if(Banners.BANNER.equals(bannerType) || Banners.TEASER.equals(bannerType)){
                return new StandardBanner(bannerId, bannerType);
            }
        } else if(Sections.SHOWCASE.equals(sectionType)) {
            if (Banners.SHOWCASE.equals(bannerType)) {
                return new ShowcaseBanner(bannerId, bannerType);
            }
        }
        return null;
    }
}
