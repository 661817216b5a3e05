/*
 * Each implementation supplies the method name and the data object for one call to the page.
 */
package ru.pelraro.android.adman.core.communication.js.calls;

import org.json.JSONObject;

/**
 * A call sent to the page's AdmanJS object as {"method": type, "data": {...}}.
 */
public interface JSCall {

    public String getType();

    public JSONObject getJSON();
}
