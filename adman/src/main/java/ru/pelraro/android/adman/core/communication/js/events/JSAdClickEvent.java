/*
 * Event of type onAdClick carrying the clicked banner's ID and its format, both set at
 * construction and exposed only through getters.
 */
package ru.pelraro.android.adman.core.communication.js.events;

public class JSAdClickEvent extends AbstractJSEvent {

    private String bannerId;
    private String format;

    public String getBannerId() {
        return bannerId;
    }

    public String getFormat() {
        return format;
    }

    public JSAdClickEvent(String bannerId, String format) {
        super(ON_AD_CLICK);
        this.bannerId = bannerId;
        this.format = format;
    }
}
