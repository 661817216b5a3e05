/*
 * Collects device and screen facts into a map of strings and hands out copies of it. collectData
 * fills every key and calls collectScreenSize for the width, height and density. collectScreenSize
 * can also be called alone to refresh those three fields, but the map keeps the values from the
 * last collectData.
 */
package ru.pelraro.android.adman.core.providers;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import ru.pelraro.android.adman.core.enums.AdmanKeys;

/**
 * Facts about the device and its screen, keyed by AdmanKeys. Called from the main thread and from
 * the request thread, so every method is synchronized.
 */
public class DeviceParamsDataProvider {

    private final Map<String, String> params = new HashMap<String, String>();
    private int width;
    private int height;
    /**
     * Starts from the system display density, so getDensity has a value before any collect call,
     * while width and height stay 0 until then.
     */
    private float density = Resources.getSystem().getDisplayMetrics().density;

    /**
     * Does nothing without a context.
     */
    public synchronized void collectData(Context context) {
        if (context == null) {
            return;
        }
        params.put(AdmanKeys.OS, "Android");
        params.put(AdmanKeys.OSVER, Build.VERSION.RELEASE);
        params.put(AdmanKeys.DEVICE, Build.MODEL);
        params.put(AdmanKeys.MANUFACTURE, Build.MANUFACTURER);
        params.put(AdmanKeys.LANG, Locale.getDefault().getLanguage());
        params.put(AdmanKeys.TIMEZONE, TimeZone.getDefault().getID());
        // Settings.Secure.getString may return null; the HashMap stores that null, and copies keep
        // it.
        params.put(AdmanKeys.ANDROID_ID, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        collectScreenSize(context);
        // Used only for densityDpi; the width, height and density entries come from the fields
        // collectScreenSize just set.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        params.put(AdmanKeys.WIDTH, String.valueOf(width));
        params.put(AdmanKeys.HEIGHT, String.valueOf(height));
        params.put(AdmanKeys.DPI, String.valueOf(metrics.densityDpi));
        params.put(AdmanKeys.DENSITY, String.valueOf(density));
    }

    public synchronized void collectScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        density = metrics.density;
    }

    public synchronized Map<String, String> getDeviceParams() {
        // Returns a copy, so callers can add to it without touching the collected facts.
        return new HashMap<String, String>(params);
    }

    /**
     * The same facts, for the environment of error reports.
     */
    public Map<String, String> getData() {
        // Needs no lock of its own, since getDeviceParams takes it.
        return getDeviceParams();
    }

    public synchronized int getWidth() {
        return width;
    }

    public synchronized int getHeight() {
        return height;
    }

    public synchronized float getDensity() {
        return density;
    }
}
