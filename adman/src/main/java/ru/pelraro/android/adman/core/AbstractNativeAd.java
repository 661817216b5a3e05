/*
 * Loads one native ad for a slot and lets the app report shows and clicks on it. The constructor
 * builds AdmanParams for the native-ads format, and load() lazily creates and initialises an
 * AdmanAdapter, then asks it to update. The adapter calls back into updateListener, which picks a
 * banner from the adapter's DB and notifies the listener. handleShow and handleClick forward to
 * that same adapter and need a banner, so they act only after a successful load; subclasses read
 * the banner field and use loadImageDataToView for images.
 */
package ru.pelraro.android.adman.core;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

import ru.pelraro.android.adman.AdFormat;
import ru.pelraro.android.adman.AdmanAdapter;
import ru.pelraro.android.adman.AdmanParams;
import ru.pelraro.android.adman.CustomParams;
import ru.pelraro.android.adman.core.models.ImageData;
import ru.pelraro.android.adman.core.models.banners.Banner;
import ru.pelraro.android.adman.core.models.banners.NativeAdBanner;
import ru.pelraro.android.adman.core.models.sections.NativeAdSection;
import ru.pelraro.android.adman.core.models.sections.Section;
import ru.pelraro.android.adman.core.net.ImageDownloader;

/**
 * Base of the native ads. load() requests the slot's "nativeads" data through an AdmanAdapter and
 * takes the first banner of the first native section whose type is one of supportedFormats; the
 * listener then hears onLoad, or onNoAd when there is none or the request failed. T is the
 * banner interface the subclass exposes; the listener is typed by the ad class.
 */
public abstract class AbstractNativeAd<T> {

    /**
     * Both callbacks receive the ad object itself, not the banner; onNoAd gets either the
     * adapter's error text or "No ad".
     */
    public interface NativeAdListener<T> {
        void onLoad(T ad);

        void onNoAd(String reason, T ad);
    }

    /**
     * Null until a banner has loaded.
     */
    protected T banner;

    /**
     * Banner types that onUpdate accepts, matched with contains against each banner's getType().
     */
    private final List<String> supportedFormats;
    private final Context context;
    private final AdmanParams params;

    /**
     * Created on the first load() and reused afterwards, so init and setUpdateListener run only
     * once per ad object.
     */
    private AdmanAdapter adapter;
    /**
     * Read when a result arrives, so a listener set after load() but before the answer still hears
     * that load's result.
     */
    private NativeAdListener listener;

    /**
     * customParams may be null.
     */
    protected AbstractNativeAd(int slotId, String apiToken, List<String> supportedFormats, Context context, CustomParams customParams) {
        this.supportedFormats = supportedFormats;
        this.context = context;

        // Requests only the native-ads format; customParams is passed on as given, null included.
        params = new AdmanParams(slotId, apiToken);
        params.addFormat(AdFormat.NATIVE_ADS);
        params.setCustomParams(customParams);
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Requests the ad data; the result reaches the listener on the main thread.
     */
    public void load() {
        // A later load() reuses the adapter and calls update again; a banner from an earlier load
        // stays in place until a new one is found.
        if (adapter == null) {
            adapter = new AdmanAdapter();
            adapter.init(context, params);
            adapter.setUpdateListener(updateListener);
        }
        adapter.update(true);
    }

    public T getBanner() {
        return banner;
    }

    /**
     * Reports the loaded banner as shown. Does nothing until a banner has loaded.
     */
    public void handleShow() {
        if (banner == null) {
            return;
        }
        adapter.adShowsHandler(((Banner) banner).getId());
    }

    /**
     * Reports a click on the loaded banner and opens its link. Does nothing until a banner has
     * loaded.
     */
    public void handleClick() {
        if (banner == null) {
            return;
        }
        adapter.handleClick((Banner) banner);
    }

    /**
     * Shows the image at once when its bitmap is already loaded, otherwise downloads it into the
     * view.
     */
    protected void loadImageDataToView(ImageData data, ImageView view) {
        if (data.getBitmap() != null) {
            view.setImageBitmap(data.getBitmap());
        } else {
            ImageDownloader.getInstance().loadImage(data, view);
        }
    }

    /**
     * Kept in a field because the adapter holds its listener weakly.
     */
    private AdmanAdapter.UpdateListener updateListener = new AdmanAdapter.UpdateListener() {
        @Override
        @SuppressWarnings("unchecked")
        public void onUpdate() {
            // Scans sections in data order and stops at the first NativeAdSection whatever it
            // holds. If none of its banners has a supported type, later native sections are not
            // searched and onNoAd follows.
            NativeAdBanner found = null;
            for (Section section : adapter.getDB().getSections()) {
                if (section instanceof NativeAdSection) {
                    for (NativeAdBanner nativeAdBanner : ((NativeAdSection) section).getBanners()) {
                        if (supportedFormats.contains(nativeAdBanner.getType())) {
                            found = nativeAdBanner;
                            // The first matching banner in the section's own order wins.
                            break;
                        }
                    }
                    break;
                }
            }

            if (found != null) {
                // The cast to T is unchecked because of erasure, so a T that NativeAdBanner does
                // not implement fails only where the banner is later used.
                banner = (T) found;
                if (listener != null) {
                    // With no listener the banner is still stored and can be read through
                    // getBanner().
                    listener.onLoad(AbstractNativeAd.this);
                }
            } else if (listener != null) {
                listener.onNoAd("No ad", AbstractNativeAd.this);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onError(String error) {
            // A failed request leaves any earlier banner in place, so getBanner() may still return
            // one after onNoAd.
            if (listener != null) {
                listener.onNoAd(error, AbstractNativeAd.this);
            }
        }
    };
}
