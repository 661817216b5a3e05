/*
 * Carries the size from an onSizeChange message as read by JSEventDeserializer, where a missing
 * width or height also arrives as 0.
 */
package ru.pelraro.android.adman.core.communication.js.events;

/**
 * The page asks for a new size of width x height dp; a value of 0 or less means no specific size.
 */
public class JSSizeChangeEvent extends AbstractJSEvent {

    private float width;
    private float height;

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public JSSizeChangeEvent(float width, float height) {
        super(ON_SIZE_CHANGE);
        this.width = width;
        this.height = height;
    }
}
