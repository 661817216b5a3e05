/*
 * Gives each test class one ad server for all its tests and each test a fresh start against it:
 * the server starts before the class and stops after it, and before every test its records are
 * cleared, its failing mode is turned off and the host and logger URL system properties are set to
 * its addresses. SDK callbacks are posted to the paused main looper, so tests poll through
 * waitFor, which idles that looper on every round. The find and recorder helpers let tests reach
 * views inside the SDK's layout and check the order of listener callbacks.
 */
package ru.pelraro.android.adman;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import java.util.List;
import java.util.concurrent.Callable;

import stubs.adserver.AdServerStub;

/**
 * Starts the ad-server stand-in for a test class and points Hosts at it. Requests run on the
 * SDK's worker thread and answer on the paused main looper, so waitFor idles it while waiting.
 */
public abstract class ServerTest {

    /**
     * Static so that a single server outlives every test of the class; the per-test reset below
     * keeps one test's traffic out of the next one's counts.
     */
    protected static AdServerStub server;

    @BeforeClass
    public static void startServer() {
        server = AdServerStub.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointHostsAtServer() {
        // Clearing first makes hit, request and log counts start at zero for each test, and
        // failing mode is reset because some tests turn it on and leave it set.
        server.clear();
        server.setFailing(false);
        System.setProperty("adman.host", server.getHost());
        System.setProperty("adman.logger.url", server.getLogUrl());
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Allows up to 500 rounds with a 20 ms sleep each, about ten seconds in all plus idle
        // time, before the test fails.
        for (int i = 0; i < 500; i++) {
            // Idling before the check runs the callbacks that the worker thread posted since the
            // last round, so a condition that depends on them can become true.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /**
     * The first view of the type in the tree, or null.
     */
    protected static <T extends View> T find(View view, Class<T> type) {
        // Searches depth first and checks the view itself before its children, so the outermost
        // match in child order wins and a matching root is returned directly.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test in the loop condition makes a plain View end the loop at once, and
        // the search returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A listener that writes the name of each callback it hears into the list.
     */
    protected static AdmanListener recorder(final List<String> heard) {
        // Each callback appends its own name, so tests can compare the whole list to prove both
        // the order of callbacks and that no others came.
        return new AdmanListener() {
            public void onLoadComplete() { heard.add("onLoadComplete"); }
            public void onComplete() { heard.add("onComplete"); }
            public void onNoAd() { heard.add("onNoAd"); }
            public void onError() { heard.add("onError"); }
            public void onLoadError() { heard.add("onLoadError"); }
            public void onClose() { heard.add("onClose"); }
            public void onClick() { heard.add("onClick"); }
        };
    }
}
