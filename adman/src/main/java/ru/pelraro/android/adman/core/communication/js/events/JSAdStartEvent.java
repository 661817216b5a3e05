/*
 * Event of type onAdStart naming the started banners by ID, with their format; the array is stored
 * as passed, not copied.
 */
package ru.pelraro.android.adman.core.communication.js.events;

public class JSAdStartEvent extends AbstractJSEvent {

    private String format;
    private String[] banners;

    public String getFormat() {
        return format;
    }

    public String[] getBanners() {
        return banners;
    }

    public JSAdStartEvent(String[] banners, String format) {
        super(ON_AD_START);
        this.format = format;
        this.banners = banners;
    }
}
