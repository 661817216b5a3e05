/*
 * Base for events reported from script code, holding only the event type string fixed at
 * construction.
 */
package ru.pelraro.android.adman.core.communication.js.events;

public abstract class AbstractJSEvent implements JSEvent {

    private String type;

    @Override
    public String getType() {
        return type;
    }

    public AbstractJSEvent(String type) {
        this.type = type;
    }
}
