/*
 * Builds request endpoints from JVM system properties on each call, so changing a property affects
 * the next request without a restart. getLoggerConfig derives the logger URL from the current ad
 * host when its own property is missing. It packs that URL and the two keys into an immutable
 * LoggerConfig.
 */
package ru.pelraro.android.adman.core.net;

/**
 * Where the SDK sends its requests. Settings, read on every call, point them elsewhere: the
 * system property adman.host (the ad host, ending with "/") and adman.logger.url,
 * adman.logger.publicKey, adman.logger.secretKey (the logging endpoint and its keys). The
 * defaults name this machine and no keys.
 */
public class Hosts {

    public static String getAdHost() {
        return System.getProperty("adman.host", "http://localhost:8080/");
    }

    public static LoggerConfig getLoggerConfig() {
        // The default host already ends with a slash, so appending log/ yields a proper path; an
        // adman.host value without a trailing slash is joined straight onto log/ with no
        // separator.
        return new LoggerConfig(System.getProperty("adman.logger.url", getAdHost() + "log/"),
                System.getProperty("adman.logger.publicKey", ""),
                System.getProperty("adman.logger.secretKey", ""));
    }

    /**
     * The logging endpoint and the keys its reports are signed with.
     */
    public static class LoggerConfig {

        private final String sentryURL;
        private final String publicKey;
        private final String secretKey;

        public LoggerConfig(String sentryURL, String publicKey, String secretKey) {
            this.sentryURL = sentryURL;
            this.publicKey = publicKey;
            this.secretKey = secretKey;
        }

        public String getSentryURL() {
            return sentryURL;
        }

        public String getPublicKey() {
            return publicKey;
        }

        public String getSecretKey() {
            return secretKey;
        }
    }

    private Hosts() {
    }
}
