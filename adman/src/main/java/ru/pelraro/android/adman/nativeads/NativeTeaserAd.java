/*
 * Gives the teaser native ad kind the inherited native-ad behaviour, passing only the promo and
 * teaser formats up to the parent constructor. Once the inherited banner field is set, callers can
 * load its icon into a view.
 */
package ru.pelraro.android.adman.nativeads;

import android.content.Context;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.android.adman.AdmanVersion;
import ru.pelraro.android.adman.CustomParams;
import ru.pelraro.android.adman.Tracer;
import ru.pelraro.android.adman.core.AbstractNativeAd;
import ru.pelraro.android.adman.nativeads.banners.BannerType;
import ru.pelraro.android.adman.nativeads.banners.NativeTeaserBanner;

/**
 * Native teaser ad for android application.
 * {@link NativeTeaserAd.NativeTeaserAdListener} contains callback for {@link NativeTeaserAd}
 */
public class NativeTeaserAd extends AbstractNativeAd<NativeTeaserBanner> {

    /**
     * The banner format is not accepted by this kind.
     */
    private static final List<String> supportedFormats = new ArrayList<String>() {{
        add(BannerType.PROMO);
        add(BannerType.TEASER);
    }};

    /**
     * Delegates with null custom params.
     */
    public NativeTeaserAd(int slotId, String apiToken, Context context) {
        this(slotId, apiToken, context, null);
    }

    public NativeTeaserAd(int slotId, String apiToken, Context context, CustomParams customParams) {
        super(slotId, apiToken, supportedFormats, context, customParams);
        Tracer.i("NativeTeaserAd created. Version: " + AdmanVersion.VERSION);
    }

    /**
     * Returns silently when no banner is held; only the icon is offered, since NativeTeaserBanner
     * has no image getter.
     */
    public void loadIconToView(ImageView imageView) {
        if (banner == null) {
            return;
        }

        this.loadImageDataToView(banner.getIcon(), imageView);
    }

    public interface NativeTeaserAdListener
            extends NativeAdListener<NativeTeaserAd> {
    }
}
