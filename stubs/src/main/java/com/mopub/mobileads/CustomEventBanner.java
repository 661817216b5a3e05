// Stand-in for MoPub's CustomEventBanner, written from the adapter's use of it only; not the real class.
package com.mopub.mobileads;

import android.content.Context;
import android.view.View;

import java.util.Map;

/**
 * Stand-in: the base class a mediation banner adapter extends, with just the members the adapter uses.
 */
public abstract class CustomEventBanner {

    /**
     * Stand-in: what the adapter tells the mediation side about its banner.
     */
    public interface CustomEventBannerListener {
        void onBannerLoaded(View view);

        void onBannerFailed(MoPubErrorCode errorCode);

        void onBannerClicked();

        void onLeaveApplication();
    }

    protected abstract void loadBanner(Context context, CustomEventBannerListener listener,
                                       Map<String, Object> localExtras, Map<String, String> serverExtras);

    protected abstract void onInvalidate();
}
