/*
 * Defines the contract for events coming from script code: each exposes a type string, and the
 * constants name the event types that the concrete event classes pass to their base constructor.
 */
package ru.pelraro.android.adman.core.communication.js.events;

public interface JSEvent {

    public static final String ON_READY = "onReady";
    public static final String ON_EXPAND = "onExpand";
    public static final String ON_COLLAPSE = "onCollapse";
    public static final String ON_ERROR = "onError";
    public static final String ON_AD_ERROR = "onAdError";
    public static final String ON_CLOSE_CLICK = "onCloseClick";
    public static final String ON_COMPLETE = "onComplete";
    public static final String ON_NO_AD = "onNoAd";
    public static final String ON_AD_START = "onAdStart";
    public static final String ON_AD_STOP = "onAdStop";
    public static final String ON_AD_PAUSE = "onAdPause";
    public static final String ON_AD_RESUME = "onAdResume";
    public static final String ON_AD_COMPLETE = "onAdComplete";
    public static final String ON_AD_CLICK = "onAdClick";
    public static final String ON_STAT = "onStat";
    public static final String ON_SIZE_CHANGE = "onSizeChange";
    public static final String ON_REQUEST_NEW_ADS = "onRequestNewAds";

    /**
     * Returns a type that most event classes fix to one of the constants above; DefaultJSEvent and
     * JSErrorEvent's two-argument constructor take it from the caller instead.
     */
    public String getType();
}
