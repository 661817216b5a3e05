/*
 * Builds the JSON envelope for a call sent to script code: an object whose "method" is the call
 * type and whose "data" is a nested object that subclasses fill in after construction.
 */
package ru.pelraro.android.adman.core.communication.js.calls;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractJSCall implements JSCall {

    private String type;
    private JSONObject json = new JSONObject();
    protected JSONObject jsonData = new JSONObject();

    @Override
    public String getType() {
        return type;
    }

    @Override
    public JSONObject getJSON() {
        return json;
    }

    public AbstractJSCall(String type) {
        this.type = type;

        try {
            json.put("method", type);
            // jsonData is placed under "data" before subclass constructors put into it; their
            // entries still reach getJSON() because the same object instance is held.
            json.put("data", jsonData);
        } catch (JSONException e) {
        }

    }
}
