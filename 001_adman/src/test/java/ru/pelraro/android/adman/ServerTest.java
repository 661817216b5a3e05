package ru.pelraro.android.adman;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import java.util.concurrent.Callable;

import stubs.adserver.AdServerStub;

/**
 * Starts the ad-server stand-in for a test class and points Hosts at it. Requests run on the
 * SDK's worker thread and answer on the paused main looper, so waitFor idles it while waiting.
 */
public abstract class ServerTest {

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
        server.clear();
        server.setFailing(false);
        System.setProperty("adman.host", server.getHost());
        System.setProperty("adman.logger.url", server.getLogUrl());
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
