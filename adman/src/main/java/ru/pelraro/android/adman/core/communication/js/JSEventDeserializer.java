/*
 * Maps console messages from an ad page to JSEvent objects. deserialize parses the message as a
 * JSON object and reads its "type". createEvent then picks the event class for that type and reads
 * its fields through getString and getStrings, which tolerate absent and null values. Types that
 * carry no fields are matched against PLAIN_TYPES and become a DefaultJSEvent. Every failure along
 * the way yields null, so callers must check for it.
 */
package ru.pelraro.android.adman.core.communication.js;

import android.webkit.ConsoleMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.android.adman.core.communication.js.events.DefaultJSEvent;
import ru.pelraro.android.adman.core.communication.js.events.JSAdClickEvent;
import ru.pelraro.android.adman.core.communication.js.events.JSAdStartEvent;
import ru.pelraro.android.adman.core.communication.js.events.JSErrorEvent;
import ru.pelraro.android.adman.core.communication.js.events.JSEvent;
import ru.pelraro.android.adman.core.communication.js.events.JSExpandEvent;
import ru.pelraro.android.adman.core.communication.js.events.JSReadyEvent;
import ru.pelraro.android.adman.core.communication.js.events.JSSizeChangeEvent;
import ru.pelraro.android.adman.core.communication.js.events.JSStatEvent;

/**
 * Turns a console message of the page into an event. An event is a flat JSON object naming its
 * type and carrying its fields, e.g. {"type":"onExpand","width":320,"height":480} (sizes in dp),
 * {"type":"onAdStart","banners":["id1"],"format":"standard_320x50"},
 * {"type":"onAdClick","bannerId":"id1","format":"..."}, {"type":"onStat","stats":["url"],"statType":"click"}
 * or {"type":"onError","error":"text"}. Any other message, or an unknown type, is no event.
 */
public class JSEventDeserializer {

    /**
     * Types that need no fields and become a DefaultJSEvent holding just the type; a type must be
     * listed here or handled in createEvent to be accepted at all.
     */
    private static final String[] PLAIN_TYPES = {
            JSEvent.ON_COLLAPSE, JSEvent.ON_CLOSE_CLICK, JSEvent.ON_COMPLETE, JSEvent.ON_NO_AD,
            JSEvent.ON_AD_STOP, JSEvent.ON_AD_PAUSE, JSEvent.ON_AD_RESUME, JSEvent.ON_AD_COMPLETE,
            JSEvent.ON_REQUEST_NEW_ADS
    };

    private JSEventDeserializer() {
    }

    /**
     * Returns null for anything that is not an event. Never throws: ordinary log lines of the page
     * arrive here too.
     */
    public static JSEvent deserialize(ConsoleMessage message) {
        try {
            // Plain text, such as an ordinary log line, makes the JSONObject constructor throw,
            // and the catch below turns that into null.
            JSONObject json = new JSONObject(message.message());
            Object type = json.opt("type");
            // A missing type, or one that is not a string such as {"type":5}, is not an event.
            if (!(type instanceof String)) {
                return null;
            }
            return createEvent((String) type, json);
        } catch (Exception e) {
            return null;
        }
    }

    private static JSEvent createEvent(String type, JSONObject json) {
        // Dedicated types are checked before PLAIN_TYPES, so a type listed in both takes its
        // branch here.
        if (JSEvent.ON_READY.equals(type)) {
            return new JSReadyEvent();
        } else if (JSEvent.ON_ERROR.equals(type)) {
            // The error text is null when "error" is missing.
            return new JSErrorEvent(getString(json, "error"));
        } else if (JSEvent.ON_AD_ERROR.equals(type)) {
            // The same class as onError, but built with ON_AD_ERROR as its type so the two stay
            // distinguishable.
            return new JSErrorEvent(JSEvent.ON_AD_ERROR, getString(json, "error"));
        } else if (JSEvent.ON_EXPAND.equals(type)) {
            // Missing or non-numeric sizes become 0, so {"type":"onExpand"} gives 0 x 0; values
            // are narrowed from double to float.
            return new JSExpandEvent((float) json.optDouble("width", 0), (float) json.optDouble("height", 0));
        } else if (JSEvent.ON_SIZE_CHANGE.equals(type)) {
            return new JSSizeChangeEvent((float) json.optDouble("width", 0), (float) json.optDouble("height", 0));
        } else if (JSEvent.ON_AD_START.equals(type)) {
            List<String> banners = getStrings(json, "banners");
            // A missing "banners" array gives an empty id array, never null.
            return new JSAdStartEvent(banners.toArray(new String[banners.size()]), getString(json, "format"));
        } else if (JSEvent.ON_AD_CLICK.equals(type)) {
            return new JSAdClickEvent(getString(json, "bannerId"), getString(json, "format"));
        } else if (JSEvent.ON_STAT.equals(type)) {
            // The stats stay a List, unlike the banner ids above.
            return new JSStatEvent(getStrings(json, "stats"), getString(json, "statType"));
        }
        for (String plainType : PLAIN_TYPES) {
            if (plainType.equals(type)) {
                return new DefaultJSEvent(type);
            }
        }
        return null;
    }

    /**
     * Null when the key is absent or JSON null; other values as text.
     */
    private static String getString(JSONObject json, String key) {
        Object value = json.opt(key);
        // opt returns JSONObject.NULL, not Java null, for an explicit JSON null, so both are
        // checked.
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        // Numbers and booleans come back as their text, e.g. 5 gives "5".
        return value.toString();
    }

    /**
     * An empty list when the key holds no array; null entries are skipped.
     */
    private static List<String> getStrings(JSONObject json, String key) {
        List<String> result = new ArrayList<String>();
        // optJSONArray returns null for a missing key or a non-array value, so {"stats":"u"} gives
        // an empty list.
        JSONArray array = json.optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                Object value = array.opt(i);
                if (value != null && value != JSONObject.NULL) {
                    result.add(value.toString());
                }
            }
        }
        return result;
    }
}
