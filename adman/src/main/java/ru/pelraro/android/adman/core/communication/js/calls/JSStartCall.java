/*
 * Builds the "start" call with the ad format and orientation, plus an optional filter listing the
 * IDs of banners to exclude.
 */
package ru.pelraro.android.adman.core.communication.js.calls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.android.adman.core.models.banners.Banner;

public class JSStartCall extends AbstractJSCall {

    public JSStartCall(String format, Banner[] excludeBanners, int orientation) {
        super("start");

        try {
            jsonData.put("format", format);
            jsonData.put("orientation", orientation);

            // The filter key is added only when at least one banner is given, so for a null or
            // empty array the data holds just format and orientation; two banners give
            // {"filter":{"excludeBanners":[id1,id2]}}.
            if (excludeBanners != null && excludeBanners.length > 0) {
                JSONArray filter = new JSONArray();
                for (Banner banner : excludeBanners) {
                    filter.put(banner.getId());
                }
                JSONObject jsonFilter = new JSONObject();
                jsonFilter.put("excludeBanners", filter);
                jsonData.put("filter", jsonFilter);
            }
        } catch (JSONException e) {
        }
    }
}
