/*
 * Collects user targeting values in a private map under AdmanKeys keys. Each setter overwrites its
 * own key, and putDataTo later copies the non-null entries into a request's parameter map.
 */
package ru.pelraro.android.adman;

import java.util.HashMap;
import java.util.Map;

import ru.pelraro.android.adman.core.enums.AdmanKeys;

/**
 * Targeting data about the app's user, sent with each ad request. Values that are not set are not
 * sent.
 */
public class CustomParams {

    /**
     * Keyed by AdmanKeys constants, so a second call to the same setter replaces the first value;
     * a null passed to a String setter is stored here but skipped by putDataTo.
     */
    private final Map<String, String> data = new HashMap<String, String>();

    /**
     * Stored as decimal text, e.g. 25 becomes "25"; no range is checked, so 0 and negatives pass
     * through as given.
     */
    public void setGender(int gender) {
        data.put(AdmanKeys.GENDER, String.valueOf(gender));
    }

    public void setAge(int age) {
        data.put(AdmanKeys.AGE, String.valueOf(age));
    }

    public void setLang(String lang) {
        data.put(AdmanKeys.APP_LANG, lang);
    }

    public void setEmail(String email) {
        data.put(AdmanKeys.EMAIL, email);
    }

    public void setIcqId(String icqId) {
        data.put(AdmanKeys.ICQ_ID, icqId);
    }

    public void setOkId(String okId) {
        data.put(AdmanKeys.OK_ID, okId);
    }

    public void setMrgsAppId(String mrgsAppId) {
        data.put(AdmanKeys.MRGS_APP_ID, mrgsAppId);
    }

    public void setMrgsUserId(String mrgsUserId) {
        data.put(AdmanKeys.MRGS_USER_ID, mrgsUserId);
    }

    public void setMrgsDeviceId(String mrgsDeviceId) {
        data.put(AdmanKeys.MRGS_DEVICE_ID, mrgsDeviceId);
    }

    /**
     * Adds to the caller's map without clearing it, so matching keys are overwritten and other
     * keys stay; after setEmail(null), for example, no email key is written.
     */
    public void putDataTo(Map<String, String> map) {
        for (Map.Entry<String, String> entry : data.entrySet()) {
            if (entry.getValue() != null) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
