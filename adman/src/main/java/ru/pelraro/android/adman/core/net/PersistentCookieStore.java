/*
 * Keeps an in-memory BasicCookieStore and mirrors each change into SharedPreferences. The
 * constructor rebuilds cookies from all stored JSON entries, skipping ones it cannot parse, then
 * purges expired ones. addCookie, clearExpired and clear change memory and storage together under
 * the object's lock. Writes use apply, so the disk copy lags briefly behind memory.
 */
package ru.pelraro.android.adman.core.net;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONObject;

import java.util.Date;
import java.util.List;
import java.util.Map;

import ru.pelraro.android.adman.Tracer;
import ru.pelraro.android.adman.core.enums.PrefsKeys;

/**
 * Cookie store that keeps the HTTP client's cookies across runs, one JSON entry per cookie in the
 * adman_cookie_prefs preferences.
 */
public class PersistentCookieStore implements CookieStore {

    private final BasicCookieStore cookies = new BasicCookieStore();
    private final SharedPreferences prefs;

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(PrefsKeys.COOKIE_PREFS_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            try {
                JSONObject json = new JSONObject(String.valueOf(entry.getValue()));
                // Only the name is required; a missing value, domain or path becomes null, and a
                // missing secure or version falls back to false or 0.
                BasicClientCookie cookie = new BasicClientCookie(json.getString("name"), json.optString("value", null));
                cookie.setDomain(json.optString("domain", null));
                cookie.setPath(json.optString("path", null));
                // Expiry is optional; a cookie without one has no expiry date, so clearExpired
                // never drops it.
                if (json.has("expiry")) {
                    cookie.setExpiryDate(new Date(json.getLong("expiry")));
                }
                cookie.setSecure(json.optBoolean("secure"));
                cookie.setVersion(json.optInt("version"));
                cookies.addCookie(cookie);
            } catch (Exception e) {
                Tracer.d("bad stored cookie: " + e);
            }
        }
        // Runs after loading, so cookies that lapsed since they were stored are removed from
        // memory and storage at once.
        clearExpired(new Date());
    }

    @Override
    public synchronized void addCookie(Cookie cookie) {
        cookies.addCookie(cookie);
        SharedPreferences.Editor editor = prefs.edit();
        String key = key(cookie);
        // The expired cookie has already gone to BasicCookieStore, which treats it as deleting any
        // equivalent cookie; removing the stored entry here keeps storage in step.
        if (cookie.isExpired(new Date())) {
            editor.remove(key);
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("name", cookie.getName());
                json.put("value", cookie.getValue());
                json.put("domain", cookie.getDomain());
                json.put("path", cookie.getPath());
                if (cookie.getExpiryDate() != null) {
                    json.put("expiry", cookie.getExpiryDate().getTime());
                }
                json.put("secure", cookie.isSecure());
                json.put("version", cookie.getVersion());
                editor.putString(key, json.toString());
            } catch (Exception e) {
                Tracer.d("fail to store cookie: " + e);
            }
        }
        editor.apply();
    }

    @Override
    public synchronized List<Cookie> getCookies() {
        return cookies.getCookies();
    }

    @Override
    public synchronized boolean clearExpired(Date date) {
        boolean cleared = false;
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies.getCookies()) {
            if (cookie.isExpired(date)) {
                editor.remove(key(cookie));
                cleared = true;
            }
        }
        editor.apply();
        // The stored entries are removed before the in-memory purge because the loop needs the
        // expiring cookies still present to build their keys.
        return cookies.clearExpired(date) || cleared;
    }

    @Override
    public synchronized void clear() {
        cookies.clear();
        prefs.edit().clear().apply();
    }

    /**
     * A cookie is stored under its name, domain and path, as the client tells cookies apart.
     */
    private static String key(Cookie cookie) {
        // Null parts appear as the text null; for example, a cookie with no path is keyed
        // name|domain|null.
        return cookie.getName() + "|" + cookie.getDomain() + "|" + cookie.getPath();
    }
}
