/*
 * Event carrying an error message and typed onError by default, while the two-argument constructor
 * lets the caller choose the type. The no-argument form leaves the message null.
 */
package ru.pelraro.android.adman.core.communication.js.events;

public class JSErrorEvent extends AbstractJSEvent {

    private String error;

    public String getError() {
        return error;
    }

    public JSErrorEvent(String error) {
        super(ON_ERROR);
        this.error = error;
    }

    /**
     * For an error of another type, such as ON_AD_ERROR.
     */
    public JSErrorEvent(String type, String error) {
        super(type);
        this.error = error;
    }

    public JSErrorEvent() {
        super(ON_ERROR);
    }
}
