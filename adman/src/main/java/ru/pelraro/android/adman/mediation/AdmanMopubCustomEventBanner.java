package ru.pelraro.android.adman.mediation;

import android.content.Context;

import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

import ru.pelraro.android.adman.AdFormat;
import ru.pelraro.android.adman.Adman;
import ru.pelraro.android.adman.AdmanListener;
import ru.pelraro.android.adman.AdmanParams;

/**
 * Given some configuration information, attempt to fetch an ad that
 * will be displayed in a {@link com.mopub.mobileads.MoPubView}
 */
public class AdmanMopubCustomEventBanner extends CustomEventBanner {

    /**
     * Shared by every banner instance. config must run before the first loadBanner, and a later
     * call replaces the params for all banners loaded after it.
     */
    private static AdmanParams admanParams;

    private CustomEventBannerListener bannerListener;
    private Adman adman;

    public static void config(int slotId, String apiToken) {

        /** Create params for Adman initialization */
        admanParams = new AdmanParams(slotId, apiToken);

        /** Add format for banners */
        admanParams.addFormat(AdFormat.STANDARD_320x50);
    }

    @Override
    protected void loadBanner(Context context, CustomEventBannerListener customEventBannerListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {

        // Fails loudly rather than loading with no slot or token.
        if (admanParams == null) {
            throw new IllegalStateException("You should call AdmanMopubCustomEventBanner.config method first");
        }

        /** Save banner listener for use in Adman callbacks */
        this.bannerListener = customEventBannerListener;

        /** Create Adman instance */
        if (adman == null) {
            // Created once per instance and reused by later loadBanner calls until onInvalidate.
            // Repeat loads only call load().
            adman = new Adman(context);

            /** initialize Adman for feeding banners with starting params */
            adman.init(admanParams);

            /** set Adman callbacks */
            adman.setListener(admanListener);
        }

        /** request new ad */
        adman.load();
    }

    /**
     * Forwards to whichever listener loadBanner saved last. The null checks drop callbacks that
     * arrive after onInvalidate has cleared it.
     */
    private AdmanListener admanListener = new AdmanListener() {
        @Override
        public void onLoadComplete() {

            /** Start ad */
            adman.start(AdFormat.STANDARD_320x50);

            // Adman is passed as the banner view after starting the same format that config added.
            if (bannerListener != null) {
                bannerListener.onBannerLoaded(adman);
            }
        }

        @Override
        public void onLoadError() {
            if (bannerListener != null) {
                bannerListener.onBannerFailed(MoPubErrorCode.UNSPECIFIED);
            }
        }

        @Override
        public void onClick() {
            if (bannerListener != null) {
                bannerListener.onBannerClicked();
                // A click is reported to MoPub both as a click and as leaving the app.
                bannerListener.onLeaveApplication();
            }
        }

        @Override
        public void onNoAd() {
            if (bannerListener != null) {
                bannerListener.onBannerFailed(MoPubErrorCode.NO_FILL);
            }
        }
    };

    @Override
    protected void onInvalidate() {
        if (adman != null) {
            // Nulled so the next loadBanner builds and initialises a new instance.
            adman.destroy();
            adman = null;
        }

        bannerListener = null;
    }
}
