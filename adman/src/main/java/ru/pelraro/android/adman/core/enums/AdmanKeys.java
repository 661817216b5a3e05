/*
 * String keys for request parameters, grouped by kind. The groups cover connection and device
 * identifiers, device and app description, user demographics, locale, screen metrics, network
 * operator and Wi-Fi data, ad request fields, referrer and external ids, and account and
 * advertising ids. Several keys are only one letter long, so the key sent differs from the
 * constant's name.
 */
package ru.pelraro.android.adman.core.enums;

public class AdmanKeys {

    public static final String CONNECTION = "connection";

    public static final String DEVICE_ID = "device_id";
    public static final String ANDROID_ID = "android_id";

    public static final String DEVICE = "device";
    public static final String OS = "os";
    public static final String MANUFACTURE = "manufacture";
    public static final String OSVER = "osver";
    public static final String APP = "app";
    public static final String APPVER = "appver";
    public static final String LANG = "lang";

    /**
     * Gender and age use single-letter keys, and so do width and height below.
     */
    public static final String GENDER = "g";
    public static final String AGE = "a";

    public static final String APP_LANG = "app_lang";
    public static final String TIMEZONE = "timezone";
    public static final String SIM_LOC = "sim_loc";
    public static final String EUNAME = "euname";

    public static final String WIDTH = "w";
    public static final String HEIGHT = "h";
    public static final String DPI = "dpi";
    public static final String DENSITY = "density";

    public static final String OPERATOR_ID = "operator_id";
    public static final String OPERATOR_NAME = "operator_name";
    public static final String SIM_OPERATOR_ID = "sim_operator_id";
    public static final String WIFI = "wifi";
    public static final String CELL = "cell";
    public static final String MAC = "mac";

    /**
     * RequestsFactory writes FORMATS, PAD_ID and ADMAN_VERSION itself when it builds an ad
     * request, after any custom parameters have been added under the same keys.
     */
    public static final String FORMATS = "formats";
    public static final String APP_ID = "app_id";
    public static final String PAD_ID = "pad_id";
    public static final String EVENT = "event";
    public static final String LOCATION = "location";
    public static final String LOCATION_PROVIDER = "location_provider";
    public static final String ADMAN_VERSION = "adman_ver";

    public static final String REFERRER = "referrer";
    public static final String MRGS_DEVICE_ID = "mrgs_device_id";
    public static final String MRGS_USER_ID = "mrgs_user_id";
    public static final String MRGS_APP_ID = "mrgs_app_id";

    /**
     * Account and advertising identifiers; the key for the tracking flag is written out in full.
     */
    public static final String EMAIL = "email";
    public static final String ICQ_ID = "icq_id";
    public static final String OK_ID = "ok_id";
    public static final String ADVERTISING_ID = "advertising_id";
    public static final String AD_TRACKING_ENABLED = "advertising_tracking_enabled";

}
