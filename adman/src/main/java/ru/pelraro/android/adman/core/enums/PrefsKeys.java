/*
 * Names of two preference files, plus the keys stored in them for the app id, the referrer,
 * whether the referrer was sent, first start and an apps hash.
 */
package ru.pelraro.android.adman.core.enums;

public interface PrefsKeys {

    public static final String PREFS_NAME = "adman_prefs";
    public static final String COOKIE_PREFS_NAME = "adman_cookie_prefs";

    public static final String APP_ID_KEY = "appId";
    public static final String REFERRER_KEY = "referrer";
    public static final String REFERRER_SENT_KEY = "referrerSent";
    public static final String FIRST_START_KEY = "firstStart";
    public static final String APPS_HASH_KEY = "appsHash";

}
