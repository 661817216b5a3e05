/*
 * Builds the HTTP request objects. Log requests are signed and sent to the logger configured in
 * Hosts, stat and image requests wrap a single URL, and ad requests take their query parameters
 * from AdmanParams.
 */
package ru.pelraro.android.adman.core.factories;

import java.util.HashMap;

import ru.pelraro.android.adman.AdmanParams;
import ru.pelraro.android.adman.AdmanVersion;
import ru.pelraro.android.adman.core.async.http.AdRequest;
import ru.pelraro.android.adman.core.async.http.ImageRequest;
import ru.pelraro.android.adman.core.async.http.LogRequest;
import ru.pelraro.android.adman.core.async.http.StatRequest;
import ru.pelraro.android.adman.core.enums.AdmanKeys;
import ru.pelraro.android.adman.core.net.Hosts;
import ru.pelraro.android.adman.core.utils.LoggerUtils;

public class RequestsFactory {

    public static LogRequest getLogRequest(String error, String packageName, int version, String className, Throwable throwable, String message){
        // One timestamp feeds both the message and the signature, so the two stay consistent.
        long timestamp = System.currentTimeMillis();

        // A null error label becomes the throwable's class name, or an empty string when there is
        // no throwable.
        if (error == null) {
            if(throwable != null){
                error = throwable.getClass().getName();
            }else{
                error = "";
            }
        }
        String logMessage = LoggerUtils.buildMessage(error, LoggerUtils.getTimestampString(timestamp), packageName,
                version, className, throwable, message, Hosts.getLoggerConfig());

        // The signature covers the finished message and uses the secret key. The header carries
        // the signature together with the timestamp and the public key.
        String signature = LoggerUtils.getSignature (logMessage, timestamp, Hosts.getLoggerConfig().getSecretKey());
        String authHeader = LoggerUtils.buildAuthHeader(signature, timestamp, Hosts.getLoggerConfig().getPublicKey());

        return new LogRequest(Hosts.getLoggerConfig().getSentryURL(), authHeader, logMessage);
    }

    public static StatRequest getStatRequest(String url){
        return new StatRequest(url);
    }

    public static ImageRequest getImageRequest(String url){
        return new ImageRequest(url);
    }

    public static AdRequest getAdRequest(AdmanParams admanParams, boolean cacheable){
        HashMap<String, String> params = new HashMap<String, String>();

        // Custom parameters go in first, so the version and pad id written after them replace any
        // custom values under the same keys.
        if (admanParams.getCustomParams() != null) {
            admanParams.getCustomParams().putDataTo(params);
        }
        params.put(AdmanKeys.ADMAN_VERSION, AdmanVersion.VERSION);

        if (admanParams.getPadId() != null) {
            params.put(AdmanKeys.PAD_ID, admanParams.getPadId());
        }

        // Formats are joined with commas, so ["standard","fullscreen"] becomes
        // "standard,fullscreen". With no formats the key is left out.
        if (admanParams.getFormats().size() > 0) {
            String formats = null;

            for (String format : admanParams.getFormats()) {
                if (formats == null) {
                    formats = format;
                    continue;
                }

                formats += "," + format;
            }

            params.put(AdmanKeys.FORMATS, formats);
        }

        // The slot id is appended to the ad host and followed by a slash.
        String url = Hosts.getAdHost() + admanParams.getSlotId() + "/";
        return new AdRequest(url, admanParams, params, cacheable);
    }
}
