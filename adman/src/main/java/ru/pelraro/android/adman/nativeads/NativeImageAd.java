/*
 * Gives the image native ad kind the inherited native-ad behaviour, passing only the banner and
 * promo formats up to the parent constructor. Once the inherited banner field is set, callers can
 * load its image into a view.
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
import ru.pelraro.android.adman.nativeads.banners.NativeImageBanner;

/**
 * Native image ad for android application.
 * {@link NativeImageAd.NativeImageAdListener} contains callback for {@link NativeImageAd}
 */
public class NativeImageAd extends AbstractNativeAd<NativeImageBanner> {

    /**
     * The teaser format is not accepted by this kind.
     */
    private static final List<String> supportedFormats = new ArrayList<String>() {{
        add(BannerType.BANNER);
        add(BannerType.PROMO);
    }};

    /**
     * Delegates with null custom params.
     */
    public NativeImageAd(int slotId, String apiToken, Context context) {
        this(slotId, apiToken, context, null);
    }

    public NativeImageAd(int slotId, String apiToken, Context context, CustomParams customParams) {
        super(slotId, apiToken, supportedFormats, context, customParams);
        Tracer.i("NativeImageAd created. Version: " + AdmanVersion.VERSION);
    }

    /**
     * Returns silently when no banner is held; only the image is offered, since NativeImageBanner
     * has no icon getter.
     */
    public void loadImageToView(ImageView imageView) {
        if (banner == null) {
            return;
        }

        this.loadImageDataToView(banner.getImage(), imageView);
    }

    public interface NativeImageAdListener
            extends NativeAdListener<NativeImageAd> {
    }
}
