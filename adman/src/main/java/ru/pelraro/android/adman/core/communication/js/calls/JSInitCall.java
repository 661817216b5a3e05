/*
 * Builds the "init" call, whose data carries the banners JSON and a fixed version number of 20.
 */
package ru.pelraro.android.adman.core.communication.js.calls;

import org.json.JSONException;
import org.json.JSONObject;

public class JSInitCall extends AbstractJSCall {

    public JSInitCall(JSONObject bannersData) {
        super("init");

        try {
            jsonData.put("bannersJSON", bannersData);
            jsonData.put("version", 20);
        } catch (JSONException e) {
        }
    }
}
