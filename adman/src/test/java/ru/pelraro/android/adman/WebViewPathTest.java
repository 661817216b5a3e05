/*
 * Drives the Adman view's WebView path against the server, with the test playing the page's side.
 * The SDK's calls to the page are read as the last "javascript:" URL it loaded: sent resets that
 * URL to "none", runs an action and returns what the action sent, or null when it sent nothing.
 * The page's replies go in as console messages through page. The tests cover load and init, which
 * commands each ad status lets through, how the page's events end an ad, density scaling, stats,
 * the expand dialog used when the app's layout is off, the debug info button and destroy.
 */
package ru.pelraro.android.adman;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.android.adman.core.ui.AdDialog;
import ru.pelraro.android.adman.core.ui.views.AdTitle;
import ru.pelraro.android.adman.core.ui.views.AdView;
import ru.pelraro.android.adman.core.ui.views.controls.AdInfoButton;
import ru.pelraro.android.adman.core.ui.views.controls.CloseButton;

/**
 * The web path of the Adman view. The test plays the page: it finishes loading through
 * the WebView's client and sends its events as console messages.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewPathTest extends ServerTest {

    /**
     * The prefix of every call to the page, and sent strips it. For example,
     * "javascript:AdmanJS.execute({...})" becomes "{...}" once the prefix and the last character
     * are removed.
     */
    private static final String CALL = "javascript:AdmanJS.execute(";

    /**
     * Created for each test instance, so every test has its own Activity and its own application
     * for checking started activities.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> heard = new ArrayList<String>();

    @Test
    public void loadsStartsShowsAndOpensTheClickedBanner() throws Exception {
        Adman adman = adman(1, true);
        WebView web = loadUntilReady(adman);
        assertEquals(List.of("onLoadComplete"), heard);

        // Start goes to the page synchronously, with the format and the orientation, and the view
        // becomes visible at the format's size in pixels. That is 320 by 50 here because the
        // default density scales by 1.
        assertEquals("{'method':'start','data':{'format':'standard_320x50','orientation':1}}",
                sent(web, () -> adman.start("standard_320x50")));
        AdView adView = (AdView) web.getParent();
        assertSame(adman, adView.getParent());
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertEquals(320, adView.getLayoutParams().width);
        assertEquals(50, adView.getLayoutParams().height);

        page(web, "{'type':'onAdStart','banners':['std320-1'],'format':'standard_320x50'}");
        page(web, "{'type':'onAdClick','bannerId':'std320-1','format':'standard_320x50'}");
        assertEquals(List.of("onLoadComplete", "onClick"), heard);
        // The click opens the banner's click URL, which is built from the server's host and the
        // banner id.
        assertEquals(server.getHost() + "click/std320-1",
                shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        // Stat hits arrive from the worker thread, so they are polled for rather than asserted at
        // once.
        waitFor(() -> server.getHits().containsAll(
                List.of("/stat/std320-1/playbackStarted", "/stat/std320-1/click")));
    }

    @Test
    public void pageFinishingSendsTheBannersOnceAndLoadFailuresEndInNoAdOrLoadError() throws Exception {
        Adman adman = adman(1, true);
        adman.load();
        WebView web = find(adman, WebView.class);
        // The HTML reaches the WebView only after the ad request comes back, so the test waits
        // before playing onPageFinished.
        waitFor(() -> shadowOf(web).getLastLoadData() != null);
        String init = sent(web, () -> shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank"));
        assertTrue(init, init.startsWith("{'method':'init','data':{'bannersJSON':{"));
        assertTrue(init, init.contains("'std320-1'") && init.endsWith(",'version':20}}"));
        // A second onPageFinished sends nothing, which shows that init goes to the page only once
        // per load.
        assertNull(sent(web, () -> shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank")));
        // A JS error during loading ends as onLoadError and is also reported to the logger with
        // the page's message.
        page(web, "{'type':'onError','error':'broken'}");
        assertEquals(List.of("onLoadError"), heard);
        waitFor(() -> server.getLogBodies().toString().contains("JS error: broken"));

        // Slot 999 returns an answer with no ad, and the result is onNoAd rather than an error.
        adman(999, true).load();
        waitFor(() -> heard.size() == 2);
        assertEquals("onNoAd", heard.get(1));

        // Clearing resets the request count, so the three requests checked below all come from one
        // load against a failing server, which ends in a single onLoadError.
        server.clear();
        server.setFailing(true);
        adman(1, true).load();
        waitFor(() -> heard.size() == 3);
        assertEquals("onLoadError", heard.get(2));
        assertEquals(3, server.getAdRequests().size());
    }

    @Test
    public void commandsReachThePageOnlyAsTheStatusAllows() throws Exception {
        Adman adman = adman(1, true);
        WebView web = find(adman, WebView.class);
        // Before load there is no page to talk to, so start sends nothing.
        assertNull(sent(web, () -> adman.start("standard_320x50")));
        loadUntilReady(adman);
        // Once the ad is ready but not started, pause and resume have nothing to act on and send
        // nothing.
        assertNull(sent(web, adman::pause));
        assertNull(sent(web, adman::resume));

        adman.start("standard_320x50");
        // Resume while playing, and a second pause while paused, send nothing; each command goes
        // out only on a change of state.
        assertNull(sent(web, adman::resume));
        assertEquals("{'method':'pause','data':{}}", sent(web, adman::pause));
        assertNull(sent(web, adman::pause));
        assertEquals("{'method':'resume','data':{}}", sent(web, adman::resume));
        assertEquals("{'method':'stop','data':{}}", sent(web, adman::stop));
        // Stop hides the ad view with INVISIBLE, and stop or pause after that send nothing.
        assertEquals(View.INVISIBLE, ((View) web.getParent()).getVisibility());
        assertNull(sent(web, adman::stop));
        assertNull(sent(web, adman::pause));

        // standard_728x90 is not among the formats set in adman(), so start sends nothing and
        // reports onNoAd.
        assertNull(sent(web, () -> adman.start("standard_728x90")));
        assertEquals(List.of("onLoadComplete", "onNoAd"), heard);
    }

    @Test
    public void pageEndsTheAdAsItReports() throws Exception {
        Adman adman = adman(1, true);
        WebView web = loadUntilReady(adman);
        View adView = (View) web.getParent();

        adman.start("standard_320x50");
        // When the page reports completion the view is hidden and the ad counts as ended, so a
        // later stop has nothing to send.
        page(web, "{'type':'onComplete'}");
        assertEquals(View.INVISIBLE, adView.getVisibility());
        assertNull("completed: nothing to stop", sent(web, adman::stop));

        adman.start("standard_320x50");
        // onNoAd or onError from the page while an ad runs makes the SDK send stop itself, and the
        // matching callbacks are heard in the order checked at the end.
        assertEquals("{'method':'stop','data':{}}", sent(web, () -> page(web, "{'type':'onNoAd'}")));

        adman.start("standard_320x50");
        assertEquals("{'method':'stop','data':{}}", sent(web, () -> page(web, "{'type':'onError','error':'late'}")));

        adman.start("standard_320x50");
        // onAdError is only logged and the ad goes on. onCloseClick sends stop and is heard as
        // onClose, and the page answers with onComplete.
        assertNull(sent(web, () -> page(web, "{'type':'onAdError','error':'minor'}")));
        assertEquals("{'method':'stop','data':{}}", sent(web, () -> page(web, "{'type':'onCloseClick'}")));
        page(web, "{'type':'onComplete'}"); // the page's answer to stop

        assertEquals(List.of("onLoadComplete", "onComplete", "onNoAd", "onError", "onClose", "onComplete"), heard);
        waitFor(() -> server.getLogBodies().toString().contains("JS error: late")
                && server.getLogBodies().toString().contains("JS error: minor"));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void pageStatsSizesAndNewAdsAreServed() throws Exception {
        Adman adman = adman(1, true);
        WebView web = loadUntilReady(adman);
        adman.start("standard_320x50");
        AdView adView = (AdView) web.getParent();
        assertEquals(480, adView.getLayoutParams().width);
        assertEquals(75, adView.getLayoutParams().height);

        page(web, "{'type':'onStat','stats':['" + server.getHost() + "stat/std320-1/viewed'],'statType':'viewed'}");
        waitFor(() -> server.getHits().contains("/stat/std320-1/viewed"));

        page(web, "{'type':'onSizeChange','width':101,'height':60}");
        // The page's size is scaled too: 101 times 1.5 is 151.5 and comes out as 152, and 60 times
        // 1.5 is 90. The expand to 300 wide becomes 450.
        assertEquals(152, adView.getDesiredWidth());
        assertEquals(90, adView.getDesiredHeight());
        page(web, "{'type':'onExpand','width':300,'height':250}");
        assertEquals(450, adView.getDesiredWidth());
        // With the app's layout on, expanding only resizes the view and leaves it in place under
        // the Adman.
        assertSame("the app's layout keeps the ad in place", adman, adView.getParent());

        // A console message that is not an event is passed on unhandled, so false is returned.
        assertFalse("not an event", shadowOf(web).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("hello", "", 1, ConsoleMessage.MessageLevel.LOG)));

        int requests = server.getAdRequests().size();
        // Resetting the loaded URL lets the wait below see only the updateBanners call. That call
        // is read raw, with double quotes, because it comes asynchronously after a new ad request.
        web.loadUrl("none");
        page(web, "{'type':'onRequestNewAds'}");
        waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith(CALL + "{\"method\":\"updateBanners\""));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"std320-1\""));
        assertEquals(requests + 1, server.getAdRequests().size());
        // Fetching new ads on the page's request raises no listener callback.
        assertEquals(List.of("onLoadComplete"), heard);
    }

    @Test
    public void withoutTheAppLayoutExpandOpensADialogThatGivesTheViewBack() throws Exception {
        // With the app's layout off, expand moves the ad view into an AdDialog instead.
        Adman adman = adman(1, false);
        WebView web = loadUntilReady(adman);
        adman.start("standard_320x50");
        AdView adView = (AdView) web.getParent();

        page(web, "{'type':'onExpand','width':300,'height':250}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AdDialog && dialog.isShowing());
        assertNotSame(adman, adView.getParent());
        // The dialog keeps the page's 300 unscaled because the default density scales by 1, and
        // after collapse the desired width goes back to 0.
        assertEquals(300, adView.getDesiredWidth());
        AdTitle title = find(dialog.getWindow().getDecorView(), AdTitle.class);
        assertEquals("{'method':'collapse','data':{}}",
                sent(web, () -> {
                    // Closing the dialog's title bar sends collapse to the page, and idling the
                    // looper runs the posted dismissal before the checks.
                    find(title, CloseButton.class).performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                }));
        assertFalse(dialog.isShowing());
        assertSame(adman, adView.getParent());
        assertEquals(0, adView.getDesiredWidth());

        // An expand with zero size still opens a new dialog, and the page's own onCollapse closes
        // it and gives the view back.
        page(web, "{'type':'onExpand','width':0,'height':0}");
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, second);
        page(web, "{'type':'onCollapse'}");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isShowing());
        assertSame(adman, adView.getParent());

        page(web, "{'type':'onExpand','width':0,'height':0}");
        Dialog third = ShadowDialog.getLatestDialog();
        // onCloseClick while expanded only collapses the dialog: nothing goes to the page, and
        // onClose is heard.
        assertNull("closing collapses, the ad goes on", sent(web, () -> page(web, "{'type':'onCloseClick'}")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(third.isShowing());
        assertSame(adman, adView.getParent());
        assertEquals(List.of("onLoadComplete", "onClose"), heard);

        page(web, "{'type':'onExpand','width':0,'height':0}");
        Dialog fourth = ShadowDialog.getLatestDialog();
        // Stop while expanded sends stop and also dismisses the dialog.
        assertEquals("{'method':'stop','data':{}}", sent(web, adman::stop));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fourth.isShowing());
        assertSame("stopping while expanded gives the view back too", adman, adView.getParent());
    }

    @Test
    public void aSectionsDebugUrlShowsTheInfoButton() throws Exception {
        Adman adman = adman(1, true);
        loadUntilReady(adman);
        adman.start("standard_300x250");
        // The 300x250 banner has a debug URL, so its info button is shown and opens that URL; the
        // 320x50 banner gets no button.
        find(adman, AdInfoButton.class).performClick();
        assertEquals(server.getHost() + "debug/standard",
                shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());

        adman.start("standard_320x50");
        assertNull(find(adman, AdInfoButton.class));
    }

    @Test
    public void destroyEndsIt() throws Exception {
        Adman adman = adman(1, true);
        WebView web = loadUntilReady(adman);
        adman.start("standard_320x50");
        int requests = server.getAdRequests().size();

        adman.destroy();
        // Destroy drops both clients, so page events can no longer reach the SDK, and takes the
        // WebView out of the layout.
        assertTrue(shadowOf(web).wasDestroyCalled());
        assertNull("the page can no longer reach the SDK", shadowOf(web).getWebChromeClient());
        assertNull(shadowOf(web).getWebViewClient());
        assertNull(find(adman, WebView.class));
        // After destroy no command reaches the page, and load makes no ad request, as the
        // unchanged request count shows.
        assertNull(sent(web, () -> {
            adman.start("standard_320x50");
            adman.pause();
            adman.stop();
            adman.load();
        }));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(requests, server.getAdRequests().size());
        assertEquals(List.of("onLoadComplete"), heard);
    }

    // The app's part: an Adman in the Activity, native ads off, the listener set.
    private Adman adman(int slot, boolean appLayout) {
        AdmanParams params = new AdmanParams(slot);
        // Only these formats count. Any other format asked for at start, such as standard_728x90,
        // ends in onNoAd.
        params.addFormats(new String[]{"standard_320x50", "standard_300x250", "showcase_apps"});
        params.setUseAppLayout(appLayout);
        params.setAppwallTitle("Ads");
        Adman adman = new Adman(activity);
        activity.setContentView(adman);
        adman.init(params);
        adman.setListener(recorder(heard));
        return adman;
    }

    // The page's part: once it has its HTML it finishes loading and says it is ready.
    private WebView loadUntilReady(Adman adman) throws Exception {
        adman.load();
        WebView web = find(adman, WebView.class);
        // Waits for the HTML, which is loaded only after the ad answer comes back on the worker
        // thread. onPageFinished then sends init, and onReady makes the ad ready and brings
        // onLoadComplete.
        waitFor(() -> shadowOf(web).getLastLoadData() != null);
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        page(web, "{'type':'onReady'}");
        return web;
    }

    // A console message of the page; single quotes stand for double ones.
    private static void page(WebView web, String event) {
        // Swapping the quotes turns the test's single-quoted text into the JSON the SDK parses.
        shadowOf(web).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage(event.replace('\'', '"'), "", 1, ConsoleMessage.MessageLevel.LOG));
    }

    // The JS call the SDK sent the page while the action ran (double quotes as single), or null.
    private static String sent(WebView web, Runnable action) {
        // "none" marks the URL, so an unchanged value means the action sent nothing. When one
        // action sends several calls, only the last one is seen.
        web.loadUrl("none");
        action.run();
        String url = shadowOf(web).getLastLoadedUrl();
        // Cuts the prefix and the closing parenthesis, then swaps the quotes back so that results
        // compare with single-quoted literals.
        return url.equals("none") ? null : url.substring(CALL.length(), url.length() - 1).replace('"', '\'');
    }
}
