/*
 * Turns an error into a Sentry-style JSON event and produces the signed auth header that goes with
 * it. setEnvironment stores a private copy of device data, and buildMessage later reads it into
 * the event's "extra" object. A sender builds the body with buildMessage, signs that exact body
 * with getSignature, and passes the same numeric timestamp and signature to buildAuthHeader. The
 * receiver checks the signature against the header's timestamp, so the two values must match.
 * Every method is static, and failures return fallbacks instead of throwing.
 */
package ru.pelraro.android.adman.core.utils;

import android.util.Log;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import ru.pelraro.android.adman.AdmanVersion;
import ru.pelraro.android.adman.Tracer;
import ru.pelraro.android.adman.core.net.Hosts;

/**
 * Builds the error reports sent to the logging endpoint (Sentry's JSON event format) and signs
 * them: the signature is HMAC-SHA1 of "timestamp message" with the secret key.
 */
public class LoggerUtils {

    /**
     * Device data captured once and added to every later report.
     */
    private static volatile Map<String, String> environment;

    public static boolean isHasEnvironment() {
        return environment != null;
    }

    public static void setEnvironment(Map<String, String> data) {
        // The map is copied, so later changes to the caller's map never reach reports. Passing
        // null clears the data, and buildMessage then leaves out "extra".
        environment = data == null ? null : new HashMap<String, String>(data);
    }

    public static String getTimestampString(long millis) {
        // A new formatter is made on each call because SimpleDateFormat holds mutable state. The
        // output has no millis and no zone suffix: 0 gives "1970-01-01T00:00:00".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(millis);
    }

    /**
     * The config is not read into the message: the caller takes the endpoint and keys from it.
     */
    public static String buildMessage(String error, String timestamp, String packageName, int version,
                                      String className, Throwable t, String message,
                                      Hosts.LoggerConfig config) {
        try {
            JSONObject json = new JSONObject();
            // Dropping the dashes leaves the 32 hex digits of a random UUID.
            json.put("event_id", UUID.randomUUID().toString().replace("-", ""));
            json.put("timestamp", timestamp);
            json.put("message", message);
            json.put("level", "error");
            json.put("logger", className);
            json.put("culprit", className);
            json.put("platform", "java");

            JSONObject tags = new JSONObject();
            tags.put("package", packageName);
            tags.put("app_version", version);
            tags.put("adman_version", AdmanVersion.VERSION);
            json.put("tags", tags);

            // The volatile field is read once, so a concurrent setEnvironment cannot change the
            // map between the null check and its use.
            Map<String, String> env = environment;
            if (env != null) {
                json.put("extra", new JSONObject(env));
            }

            JSONObject exception = new JSONObject();
            exception.put("type", error);
            // With no throwable, the exception object carries only its type. String.valueOf turns
            // a null message into the text "null" rather than omitting the key.
            if (t != null) {
                exception.put("value", String.valueOf(t.getMessage()));
                exception.put("stacktrace", Log.getStackTraceString(t));
            }
            json.put("exception", exception);
            return json.toString();
        } catch (Exception e) {
            Tracer.d("fail to build log message: " + e);
            // On any JSON failure the caller gets the bare message text instead of an event.
            return message;
        }
    }

    /**
     * Returns an empty string when the key is missing or the platform has no HMAC-SHA1.
     */
    public static String getSignature(String message, long timestamp, String secretKey) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA1"));
            // This timestamp is the numeric one, not the formatted string from buildMessage. The
            // same long must go into buildAuthHeader.
            byte[] hash = mac.doFinal((timestamp + " " + message).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xff stops negative bytes from sign-extending. Each byte becomes
                // two lowercase hex digits, so a 20-byte SHA-1 MAC gives 40 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            Tracer.d("fail to sign log message: " + e);
            return "";
        }
    }

    public static String buildAuthHeader(String signature, long timestamp, String publicKey) {
        // The header carries the timestamp beside the signature so the receiver can recompute HMAC
        // over "timestamp body" itself.
        return "Sentry sentry_version=2.0, sentry_signature=" + signature + ", sentry_timestamp=" + timestamp
                + ", sentry_key=" + publicKey + ", sentry_client=adman/" + AdmanVersion.VERSION;
    }

    private LoggerUtils() {
    }
}
