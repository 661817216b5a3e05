/*
 * Gives the common native ad kind the inherited native-ad behaviour, passing a fixed list of
 * accepted formats up to the parent constructor. It then exposes the loaded banner's image, icon
 * and type to callers. Each accessor reads the inherited banner field and, while that field is
 * null, either does nothing or returns null.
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
import ru.pelraro.android.adman.nativeads.banners.NativeCommonBanner;

/**
 * Native common ad for android application.
 * {@link NativeCommonAd.NativeCommonAdListener} contains callback for {@link NativeCommonAd}
 */
public class NativeCommonAd extends AbstractNativeAd<NativeCommonBanner> {

    /**
     * Format names handed to the parent constructor; this kind accepts all three BannerType
     * values.
     */
    private static final List<String> supportedFormats = new ArrayList<String>() {{
        add(BannerType.BANNER);
        add(BannerType.PROMO);
        add(BannerType.TEASER);
    }};

    /**
     * Delegates with null custom params.
     */
    public NativeCommonAd(int slotId, String apiToken, Context context) {
        this(slotId, apiToken, context, null);
    }

    public NativeCommonAd(int slotId, String apiToken, Context context, CustomParams customParams) {
        super(slotId, apiToken, supportedFormats, context, customParams);
        Tracer.i("NativeCommonAd created. Version: " + AdmanVersion.VERSION);
    }

    /**
     * Returns silently when no banner is held, so calling this before a load leaves the view
     * untouched.
     */
    public void loadImageToView(ImageView imageView) {
        if (banner == null) {
            return;
        }

        this.loadImageDataToView(banner.getImage(), imageView);
    }

    public void loadIconToView(ImageView imageView) {
        if (banner == null) {
            return;
        }

        this.loadImageDataToView(banner.getIcon(), imageView);
    }

    /**
     * A null result means no banner is held, not that the banner has an empty type.
     */
    public String getType() {
        if (banner == null) {
            return null;
        }

        return banner.getType();
    }

    public interface NativeCommonAdListener
            extends NativeAdListener<NativeCommonAd> {
    }
}
