/*
 * Event of type onReady with no payload.
 */
package ru.pelraro.android.adman.core.communication.js.events;

public class JSReadyEvent extends AbstractJSEvent {

    public JSReadyEvent() {
        super(ON_READY);
    }
}
