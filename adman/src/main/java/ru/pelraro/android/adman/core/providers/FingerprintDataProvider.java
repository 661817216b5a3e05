/*
 * A lazily created singleton that owns one DeviceParamsDataProvider and a map holding the app name
 * and version. collectData fills both. putDataTo copies the device facts first and the app facts
 * second into the caller's map, so on a key clash the app value wins.
 */
package ru.pelraro.android.adman.core.providers;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import ru.pelraro.android.adman.Tracer;
import ru.pelraro.android.adman.core.enums.AdmanKeys;

/**
 * The app and device data sent with every ad request.
 */
public class FingerprintDataProvider {

    private static FingerprintDataProvider instance;

    private final DeviceParamsDataProvider deviceParamsDataProvider = new DeviceParamsDataProvider();
    private final Map<String, String> appParams = new HashMap<String, String>();

    public static synchronized FingerprintDataProvider getInstance() {
        if (instance == null) {
            instance = new FingerprintDataProvider();
        }
        return instance;
    }

    public DeviceParamsDataProvider getDeviceParamsDataProvider() {
        return deviceParamsDataProvider;
    }

    public void collectData(Context context) {
        deviceParamsDataProvider.collectData(context);
        // Unlike the device provider, which returns early on a null context, this line throws for
        // null.
        String packageName = context.getPackageName();
        // Stays null if the package lookup fails, and that null is still stored under APPVER.
        String version = null;
        try {
            version = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Tracer.d("no package info: " + e);
        }
        // Locks the map itself, matching putDataTo, because a plain HashMap has no locking of its
        // own.
        synchronized (appParams) {
            appParams.put(AdmanKeys.APP, packageName);
            appParams.put(AdmanKeys.APPVER, version);
        }
    }

    public void putDataTo(Map<String, String> map) {
        map.putAll(deviceParamsDataProvider.getDeviceParams());
        synchronized (appParams) {
            map.putAll(appParams);
        }
    }

    private FingerprintDataProvider() {
    }
}
