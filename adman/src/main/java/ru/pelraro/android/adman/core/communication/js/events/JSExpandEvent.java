/*
 * Carries the size from an onExpand message as read by JSEventDeserializer, where a missing width
 * or height arrives as 0.
 */
package ru.pelraro.android.adman.core.communication.js.events;

/**
 * The page asks to expand to width x height dp; a value of 0 or less means no specific size.
 */
public class JSExpandEvent extends AbstractJSEvent {

    private float width;
    private float height;

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public JSExpandEvent(float width, float height) {
        super(ON_EXPAND);
        this.width = width;
        this.height = height;
    }
}
