/*
 * Builds the "updateBanners" call, passing fresh banners JSON under data.bannersJSON without the
 * version field the init call adds.
 */
package ru.pelraro.android.adman.core.communication.js.calls;

import org.json.JSONException;
import org.json.JSONObject;

public class JSUpdateBannersCall extends AbstractJSCall {

    public JSUpdateBannersCall(JSONObject bannersData) {
        super("updateBanners");

        try {
            jsonData.put("bannersJSON", bannersData);
        } catch (JSONException e) {
        }
    }
}
