/*
 * An event carrying nothing but the type name the caller supplies.
 */
package ru.pelraro.android.adman.core.communication.js.events;

public class DefaultJSEvent extends AbstractJSEvent {

    public DefaultJSEvent(String type) {
        super(type);
    }
}
