/*
 * Only a nested callback is declared here: a promo view fires it to ask its owner to start the
 * banner's video.
 */
package ru.pelraro.android.mytarget.core.engines;

/**
 * The engine that plays a promo banner's video. Only its play listener is needed by the views.
 */
public interface VideoEngine {
    /**
     * Told when the view wants the video started now, e.g. for an auto-play banner; the owner then
     * calls FSPromoView.showProgress().
     */
    interface PlayListener {
        void onPlayVideo();
    }
}
