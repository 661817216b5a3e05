/*
 * Drives the MoPub banner adapter against the server, with Recorder as MoPub's listener and the
 * test playing the page. The adapter's config is static, so a @Before step clears it by
 * reflection. loadBanner fails without config, and otherwise builds an Adman. Loaded is reported
 * only once the page is ready, and by then start has already been sent. Clicks are reported as
 * clicked and then left, no ad and load errors become MoPub failure codes, and onInvalidate
 * destroys the Adman so that the next load builds a new one.
 */
package ru.pelraro.android.adman.mediation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import com.mopub.mobileads.CustomEventBanner.CustomEventBannerListener;
import com.mopub.mobileads.MoPubErrorCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.android.adman.Adman;
import ru.pelraro.android.adman.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class AdmanMopubCustomEventBannerTest extends ServerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AdmanMopubCustomEventBanner banner = new AdmanMopubCustomEventBanner();
    private final Recorder listener = new Recorder();

    /** MoPub's side: records what the adapter tells it. */
    static class Recorder implements CustomEventBannerListener {
        /**
         * Callback names in arrival order, so tests can check both order and that nothing else
         * came.
         */
        final List<String> heard = new ArrayList<String>();
        /**
         * The view handed over on load; tests cast it to Adman.
         */
        View loaded;
        public void onBannerLoaded(View view) { loaded = view; heard.add("loaded"); }
        public void onBannerFailed(MoPubErrorCode code) { heard.add("failed " + code); }
        public void onBannerClicked() { heard.add("clicked"); }
        public void onLeaveApplication() { heard.add("left"); }
    }

    @Before
    public void forgetConfig() throws Exception {
        // config is static: each test starts with none, as a fresh app does.
        Field params = AdmanMopubCustomEventBanner.class.getDeclaredField("admanParams");
        params.setAccessible(true);
        // The field is static, so null is passed as the target object.
        params.set(null, null);
    }

    @Test
    public void loadsStartsClicksAndIsRebuiltAfterInvalidate() throws Exception {
        try {
            // Without config, loadBanner throws IllegalStateException rather than reporting a
            // failure to the listener.
            banner.loadBanner(activity, listener, null, null);
            fail("no config");
        } catch (IllegalStateException e) {
            assertEquals("You should call AdmanMopubCustomEventBanner.config method first", e.getMessage());
        }

        AdmanMopubCustomEventBanner.config(1, "token");
        banner.loadBanner(activity, listener, null, null);
        WebView webView = playPageUntilReady();
        assertEquals(List.of("loaded"), listener.heard);
        Adman adman = (Adman) listener.loaded;
        String call = shadowOf(webView).getLastLoadedUrl();
        // By the time MoPub hears loaded, the adapter has already sent start for standard_320x50.
        assertTrue(call, call.startsWith("javascript:AdmanJS.execute({\"method\":\"start\",\"data\":{\"format\":\"standard_320x50\""));

        console(webView, "{\"type\":\"onAdClick\",\"bannerId\":\"std320-1\",\"format\":\"standard_320x50\"}");
        // One page click is reported as clicked and then as left, and the click stat still reaches
        // the server.
        assertEquals(List.of("loaded", "clicked", "left"), listener.heard);
        waitFor(() -> server.getHits().contains("/stat/std320-1/click"));

        banner.onInvalidate();
        // onInvalidate destroys the Adman that was handed over. The next loadBanner builds a
        // different one, which is not destroyed.
        assertTrue(adman.isDestroyed());

        banner.loadBanner(activity, listener, null, null);
        playPageUntilReady();
        assertNotSame(adman, listener.loaded);
        assertFalse(((Adman) listener.loaded).isDestroyed());
    }

    @Test
    public void noAdAndLoadErrorFail() throws Exception {
        AdmanMopubCustomEventBanner.config(999, "token");
        banner.loadBanner(activity, listener, null, null);
        waitFor(() -> !listener.heard.isEmpty());
        // Slot 999 has no ad and fails with NO_FILL.
        assertEquals(List.of("failed NO_FILL"), listener.heard);

        banner.onInvalidate();
        listener.heard.clear();
        server.clear();
        server.setFailing(true);
        AdmanMopubCustomEventBanner.config(1, "token");
        banner.loadBanner(activity, listener, null, null);
        waitFor(() -> !listener.heard.isEmpty());
        // A failing server ends as UNSPECIFIED, after three ad requests from the one load; the
        // count starts from the clear above.
        assertEquals(List.of("failed UNSPECIFIED"), listener.heard);
        assertEquals(3, server.getAdRequests().size());
    }

    /** Plays the page: once the adapter's WebView has its HTML, the page finishes and says ready. */
    private WebView playPageUntilReady() throws Exception {
        // Reads the Adman from the adapter because the listener receives it only after onReady.
        WebView webView = find(adapterAdman(), WebView.class);
        waitFor(() -> shadowOf(webView).getLastLoadData() != null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
        console(webView, "{\"type\":\"onReady\"}");
        return webView;
    }

    /** The Adman the adapter holds, before it hands it to MoPub. */
    private View adapterAdman() throws Exception {
        Field field = AdmanMopubCustomEventBanner.class.getDeclaredField("adman");
        field.setAccessible(true);
        return (View) field.get(banner);
    }

    private static void console(WebView webView, String message) {
        // Unlike the WebView path test, messages here are already in double-quoted JSON and are
        // passed on unchanged.
        shadowOf(webView).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage(message, "", 1, ConsoleMessage.MessageLevel.LOG));
    }
}
