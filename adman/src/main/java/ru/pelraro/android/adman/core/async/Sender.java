/*
 * Queues requests on one shared daemon thread and builds the log and stat requests that other code
 * fires and forgets. addMessage and addException go through send, which folds the URL into the
 * message and adds the app's package name and version code before handing a log request to
 * addRequest. addStat turns each URL into a stat request. Requests run in submission order, and an
 * exception thrown by one is only logged, so the queue keeps going.
 */
package ru.pelraro.android.adman.core.async;

import android.content.Context;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import ru.pelraro.android.adman.Tracer;
import ru.pelraro.android.adman.core.factories.RequestsFactory;

/**
 * Runs requests one at a time on a background thread, since the HTTP requests share one
 * single-connection client. Results reach listeners on the main thread (see AbstractRequest).
 */
public final class Sender {

    /**
     * A daemon thread, so a queued request never keeps the process alive; this private executor is
     * never shut down in this class.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "adman-sender");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void addRequest(final Request request, final Context context) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    request.execute(context);
                } catch (Throwable e) {
                    Tracer.d("request failed: " + e);
                }
            }
        });
    }

    /**
     * Sends a report to the logging endpoint. A non-empty url is added to the message. The
     * context may be null, as it is after an engine is destroyed.
     */
    public static void addMessage(String message, String className, int level, String error, String url, Context ctx) {
        // The error text goes into the log request with no Throwable; addException passes the
        // reverse.
        send(message, className, error, null, url, ctx);
    }

    public static void addException(String message, String className, int level, Throwable t, String url, Context ctx) {
        send(message, className, null, t, url, ctx);
    }

    /**
     * Calls each stat URL once; null lists and null URLs are skipped.
     */
    public static void addStat(List<String> urls, Context ctx) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            if (url != null) {
                addRequest(RequestsFactory.getStatRequest(url), ctx);
            }
        }
    }

    private static void send(String message, String className, String error, Throwable t, String url, Context ctx) {
        // A null or empty url leaves the message unchanged; url "x" turns "msg" into "msg url: x".
        if (url != null && url.length() > 0) {
            message = message + " url: " + url;
        }
        String packageName = null;
        // Stays 0, with packageName null, when there is no context or the package lookup throws;
        // the report is still queued.
        int versionCode = 0;
        if (ctx != null) {
            packageName = ctx.getPackageName();
            try {
                versionCode = ctx.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            } catch (Throwable e) {
                Tracer.d("no package info: " + e);
            }
        }
        addRequest(RequestsFactory.getLogRequest(error, packageName, versionCode, className, t, message), ctx);
    }

    private Sender() {
    }
}
