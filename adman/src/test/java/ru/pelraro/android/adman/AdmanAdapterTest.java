package ru.pelraro.android.adman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import ru.pelraro.android.adman.core.enums.AdmanKeys;
import ru.pelraro.android.adman.core.models.banners.ShowcaseBanner;
import ru.pelraro.android.adman.core.models.sections.ShowcaseSection;

/**
 * Drives AdmanAdapter against the test server inherited from ServerTest and checks both the
 * requests it sends and the callbacks it fires. Each test builds an adapter with adapter(), calls
 * update, and blocks with waitFor until the listener has written to heard. The tests then inspect
 * the sections kept, the stat and event hits on the server, and the activities started. They cover
 * cached versus forced updates, an empty slot, a failing server, destroy during a fetch, and
 * signed log reports for bad entries.
 */
@RunWith(RobolectricTestRunner.class)
public class AdmanAdapterTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Listener callbacks are appended in order, so toString comparisons like "[update]" check both
     * which callbacks fired and how many.
     */
    private final List<String> heard = new ArrayList<String>();
    private final AdmanAdapter.UpdateListener listener = new AdmanAdapter.UpdateListener() {
        @Override
        public void onUpdate() {
            heard.add("update");
        }

        @Override
        public void onError(String error) {
            heard.add("error");
        }
    };

    /**
     * The slot becomes the first path segment of the ad request. The pad id and age 33 show up in
     * the query as pad_id=pad and a=33, which the first test asserts.
     */
    private AdmanAdapter adapter(int slot, String... formats) {
        AdmanParams params = new AdmanParams(slot, "pad");
        params.addFormats(formats);
        CustomParams custom = new CustomParams();
        custom.setAge(33);
        params.setCustomParams(custom);
        AdmanAdapter adapter = new AdmanAdapter();
        adapter.init(app, params);
        adapter.setUpdateListener(listener);
        return adapter;
    }

    private Callable<Boolean> heardSomething() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !heard.isEmpty();
            }
        };
    }

    /**
     * Matching is by prefix so the check ignores whatever follows the path, such as the rest of a
     * query string.
     */
    private Callable<Boolean> hit(final String path) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String hit : server.getHits()) {
                    if (hit.startsWith(path)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    @Test
    public void updateFetchesTheSlotAndReportsAgainstIt() throws Exception {
        AdmanAdapter adapter = adapter(1, "showcase_apps", "fullscreen");
        adapter.update();
        waitFor(heardSomething());

        assertEquals("[update]", heard.toString());
        String query = server.getAdRequests().get(0);
        assertTrue(query, query.startsWith("/1/?"));
        // The requested formats are joined by a comma, which is URL-encoded as %2C.
        assertTrue(query, query.contains("formats=showcase_apps%2Cfullscreen"));
        assertTrue(query, query.contains("a=33") && query.contains("pad_id=pad") && query.contains("os=Android"));
        assertTrue(adapter.hasData());
        assertTrue(adapter.getData().contains("showcase_apps"));
        assertFalse("sections not asked for are dropped", adapter.getData().contains("standard_320x50"));
        // This section object is kept, and the stats below use banners taken from it.
        ShowcaseSection showcase = adapter.getShowcaseSection("showcase_apps");
        assertEquals(3, showcase.getBannersCount());
        assertEquals(1, adapter.getShowcaseSections().size());
        assertEquals(1, adapter.getFullscreenSection("fullscreen").getBannersCount());
        assertNull(adapter.getFullscreenSection("showcase_apps"));
        assertEquals("Android", adapter.getDeviceParams().get(AdmanKeys.OS));

        // Each id passed to adShowsHandler should produce one playbackStarted hit. adClickHandler
        // produces only a click hit, which the check for app-3 below confirms.
        adapter.adShowsHandler(new String[]{"app-1", "app-2"});
        adapter.adClickHandler("app-3", "showcase_apps");
        // The parameter strings are joined with "&" onto the event URL, giving
        // /event/open?x=1&y=2.
        adapter.eventHandler(server.getHost() + "event/open", new String[]{"x=1", "y=2"});
        ShowcaseBanner banner = showcase.getBanner("app-1");
        // handleClick both reports the click and starts an activity whose data is the banner's
        // tracking link.
        adapter.handleClick(banner);
        waitFor(hit("/stat/app-1/click"));
        waitFor(hit("/event/open?x=1&y=2"));
        waitFor(hit("/stat/app-1/playbackStarted"));
        waitFor(hit("/stat/app-2/playbackStarted"));
        waitFor(hit("/stat/app-3/click"));
        assertFalse(hit("/stat/app-3/playbackStarted").call());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(banner.getTrackingLink(), opened.getDataString());
    }

    @Test
    public void cachedDataAnswersAtOnceAndForceFetchesAgain() throws Exception {
        AdmanAdapter adapter = adapter(1, "fullscreen");
        adapter.update();
        waitFor(heardSomething());

        // With data already held, a non-forced update answers synchronously: the second callback
        // is there before the call returns, and no new request is made.
        adapter.update();
        assertEquals("answered inside the call", 2, heard.size());
        assertEquals(1, server.getAdRequests().size());

        // A forced update drops the held data at once, so hasData is false until the second
        // request answers.
        adapter.update(true);
        assertFalse("data is dropped while the forced update runs", adapter.hasData());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return heard.size() == 3;
            }
        });
        assertEquals(2, server.getAdRequests().size());
        assertTrue(adapter.hasData());
    }

    @Test
    public void aSlotWithoutBannersHoldsNoSections() throws Exception {
        // Slot 999 returns no banners. That still counts as a successful update, and the section
        // lists are empty rather than null.
        AdmanAdapter adapter = adapter(999);
        adapter.update();
        waitFor(heardSomething());

        assertEquals("[update]", heard.toString());
        assertTrue(adapter.getShowcaseSections().isEmpty());
        assertTrue(adapter.getFullscreenSections().isEmpty());
    }

    @Test
    public void aFailingServerIsTriedThreeTimesThenReported() throws Exception {
        // With the server failing, the adapter makes three requests before reporting one error.
        server.setFailing(true);
        AdmanAdapter adapter = adapter(1);
        adapter.update();
        waitFor(heardSomething());

        assertEquals("[error]", heard.toString());
        assertEquals(3, server.getAdRequests().size());
        assertFalse(adapter.hasData());
        // After a failed update the section list is null, unlike the empty list of a slot with no
        // banners.
        assertNull(adapter.getShowcaseSections());
        // The test passes only if reporting shows with no data loaded does not throw.
        adapter.adShowsHandler("app-1");
    }

    @Test
    public void aLateResultAfterDestroyChangesNothing() throws Exception {
        AdmanAdapter adapter = adapter(1);
        adapter.update();
        // destroy is called while the fetch is still running. The wait below ensures the request
        // really reached the server.
        adapter.destroy();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.getAdRequests().size() == 1;
            }
        });
        // The sleep gives the late response time to arrive, and idling the main looper runs any
        // callback it posted. The asserts then prove that nothing reached the listener or the
        // data.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(adapter.isDestroyed());
        assertTrue(heard.isEmpty());
        assertFalse(adapter.hasData());
    }

    @Test
    public void aBadEntrySendsASignedLogReport() throws Exception {
        // The header is later expected to carry sentry_key=public and a signature made with
        // "secret".
        System.setProperty("adman.logger.publicKey", "public");
        System.setProperty("adman.logger.secretKey", "secret");
        AdmanAdapter adapter = adapter(2);
        adapter.update();
        waitFor(heardSomething());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Slot 2 holds two bad entries, so two log reports are expected: one for a missing
                // banner id and one for a banner-section mismatch.
                return server.getLogBodies().size() == 2;
            }
        });

        // Only the valid banner of standard_320x50 is kept.
        assertEquals(1, adapter.getDB().getSection("standard_320x50").getBannersCount());
        String body = server.getLogBodies().get(0) + server.getLogBodies().get(1);
        assertTrue(body, body.contains("no banner id") && body.contains("banner-section mismatch"));

        String header = server.getLogAuthHeaders().get(0);
        // The digits after sentry_timestamp= are pulled out, and the HMAC is recomputed over
        // "timestamp body" the same way LoggerUtils.getSignature does it.
        String timestamp = header.replaceAll(".*sentry_timestamp=(\\d+).*", "$1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("secret".getBytes("UTF-8"), "HmacSHA1"));
        StringBuilder signature = new StringBuilder();
        for (byte b : mac.doFinal((timestamp + " " + server.getLogBodies().get(0)).getBytes("UTF-8"))) {
            signature.append(String.format("%02x", b & 0xff));
        }
        // The trailing comma in the expected text stops a signature that is only a prefix of the
        // real one from matching.
        assertTrue(header, header.contains("sentry_signature=" + signature + ","));
        assertTrue(header, header.contains("sentry_key=public"));
    }
}
