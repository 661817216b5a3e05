/*
 * Drives an Adman view with native ads on against the test server, covering standard banners,
 * teasers and showcase lists. Each test loads through load(), which installs a Recorder writing
 * short event names to heard, then starts a section and finds its views with the all/only tree
 * walkers. Show stats are checked by counting exact playbackStarted hits on the server.
 * layOutAndFlushStats first runs layout on the main looper, then waits for a marker stat, so a
 * count read afterwards includes every stat queued before it. Dialog cases read the window of the
 * latest AdDialog.
 */
package ru.pelraro.android.adman;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import ru.pelraro.android.adman.core.async.Sender;
import ru.pelraro.android.adman.core.models.banners.StandardBanner;
import ru.pelraro.android.adman.core.models.sections.StandardSection;
import ru.pelraro.android.adman.core.ui.AdDialog;
import ru.pelraro.android.adman.core.ui.views.*;
import ru.pelraro.android.adman.core.ui.views.controls.CloseButton;
import ru.pelraro.android.adman.core.utils.ImageCache;

/** The Adman view with native ads on, for standard and showcase sections. */
@RunWith(RobolectricTestRunner.class)
public class NativePathTest extends ServerTest {

    private static final String SHOWCASE = "showcase_apps";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> heard = new ArrayList<String>();
    /**
     * JUnit makes a new test instance for every test, so each test gets a fresh Adman. Some tests
     * place it inside other views before loading.
     */
    private final Adman adman = new Adman(activity);

    @Before
    public void forgetImages() {
        // ImageCache is a process-wide singleton. Emptying it makes the "fetched before
        // onLoadComplete" checks prove that this load fetched the images.
        ImageCache.getCache().evictAll();
    }

    @Test
    public void standardBannerLoadsShowsCountsClicksAndStops() throws Exception {
        activity.setContentView(adman);
        load(params(AdFormat.STANDARD_320x50));
        assertNotNull("fetched before onLoadComplete", ImageCache.getCache().get(img("standard_banner")));

        adman.start(AdFormat.STANDARD_320x50);
        StandardBannerView view = only(adman, StandardBannerView.class);
        // The banner shows its age label and the "Ad" label as visible text.
        assertTrue(texts(view).containsAll(List.of("12+", "Ad")));
        assertNotNull(only(view, CacheImageView.class).getDrawable());
        waitFor(() -> server.getHits().contains("/stat/std320-1/playbackStarted"));

        view.performClick();
        assertEquals(List.of("loaded", "click"), heard);
        waitFor(() -> server.getHits().contains("/stat/std320-1/click"));
        assertEquals(server.getHost() + "click/std320-1", opened());

        // stop removes the banner view from Adman and fires onComplete.
        adman.stop();
        assertNull(view.getParent());
        assertEquals(List.of("loaded", "click", "complete"), heard);
    }

    @Test
    public void teaserShowsItsTextsStyledByDefaultOrGivenParams() throws Exception {
        activity.setContentView(adman);
        load(params(AdFormat.STANDARD_300x250));
        adman.start(AdFormat.STANDARD_300x250);
        StandardTeaserView view = only(adman, StandardTeaserView.class);
        assertTrue(texts(view).containsAll(List.of("Sample teaser", "A plain placeholder teaser",
                "Placeholder disclaimer", "16+", "Реклама")));
        assertNotNull(only(view, CacheImageView.class).getDrawable());
        // Without custom params the title is drawn in black. A reload with params that set a red
        // title must repaint it.
        assertEquals(Color.BLACK, textView(view, "Sample teaser").getCurrentTextColor());
        adman.stop();

        AdmanParams params = params(AdFormat.STANDARD_300x250);
        NativeAdsParams style = NativeAdsParams.createDefaultParams(activity);
        style.getTitleTextParams().textColor = Color.RED;
        params.setNativeAdsParams(style);
        // The same Adman is loaded again; load clears heard before doing so.
        load(params);
        adman.start(AdFormat.STANDARD_300x250);
        assertEquals(Color.RED, textView(only(adman, StandardTeaserView.class), "Sample teaser").getCurrentTextColor());
    }

    @Test
    public void showStatsGoOutOnceMoreThanHalfIsOnScreenAndNotAfterStop() throws Exception {
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        // A 10000 px filler above the Adman puts it below the visible part of the scroll view at
        // the start.
        column.addView(new View(activity), ViewGroup.LayoutParams.MATCH_PARENT, 10000);
        column.addView(adman, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(column);
        activity.setContentView(scroll);
        load(params(AdFormat.STANDARD_320x50));

        adman.start(AdFormat.STANDARD_320x50);
        layOutAndFlushStats();
        adman.stop();
        layOutAndFlushStats();
        // The banner was off screen while started and was then stopped, so it was never counted.
        assertEquals("off screen, then removed", 0, shows("std320-1"));

        adman.start(AdFormat.STANDARD_320x50);
        layOutAndFlushStats();
        int height = only(adman, StandardBannerView.class).getHeight();
        // This puts the viewport's bottom edge at 10000 + h/3. With h=50 that is 16 of 50 rows of
        // the banner in view, which is below half.
        scroll.scrollTo(0, 10000 + height / 3 - scroll.getHeight());
        layOutAndFlushStats();
        assertEquals("a third on screen", 0, shows("std320-1"));

        // With h=50, 33 of 50 rows are in view, which is more than half, so one show is sent.
        // Showing the banner fully afterwards does not send a second one.
        scroll.scrollTo(0, 10000 + 2 * height / 3 - scroll.getHeight());
        layOutAndFlushStats();
        assertEquals(1, shows("std320-1"));
        scroll.scrollTo(0, 10000);
        layOutAndFlushStats();
        assertEquals(1, shows("std320-1"));
    }

    @Test
    public void aSectionWithoutAnEngineIsNoAdAndLeavesNothingToPauseOrStop() throws Exception {
        // NATIVE_ADS loads but has no engine. start reports noAd, pause and stop do nothing, and
        // no log report is sent.
        AdmanParams params = params(AdFormat.STANDARD_320x50);
        params.addFormat(AdFormat.NATIVE_ADS);
        load(params);
        adman.start(AdFormat.NATIVE_ADS);
        adman.pause();
        adman.stop();
        layOutAndFlushStats();
        assertEquals(List.of("loaded", "noAd"), heard);
        assertEquals(List.of(), server.getLogBodies());
    }

    /**
     * This test passes if nothing throws: params are set before any section, a view with no banner
     * is measured, and a banner without an image is measured.
     */
    @Test
    public void standardViewsTakeParamsBeforeABannerAndABannerWithoutAnImage() {
        new StandardTeaserView(activity).setNativeAdsParams(NativeAdsParams.createDefaultParams(activity));
        StandardBannerView view = new StandardBannerView(activity);
        view.setNativeAdsParams(NativeAdsParams.createDefaultParams(activity));
        view.measure(0, 0);
        StandardSection section = new StandardSection(AdFormat.STANDARD_728x90, -1);
        section.addBanner(new StandardBanner("no-image", "banner"));
        view.setStandardSection(section);
        view.measure(0, 0);
    }

    @Test
    public void standardBannerWithoutImageIsALoadError() throws Exception {
        // The view is never attached here. The 728x90 banner has no image, so load ends in
        // onLoadError instead of onLoadComplete.
        adman.init(params(AdFormat.STANDARD_728x90));
        adman.setListener(new Recorder());
        adman.load();
        waitFor(() -> !heard.isEmpty());
        assertEquals(List.of("loadError"), heard);
    }

    @Test
    public void showcaseListsCountsClicksAndStops() throws Exception {
        activity.setContentView(adman);
        load(params(SHOWCASE));
        // Every icon the rows use, including the bubble and status badge, is in memory before
        // onLoadComplete.
        for (String icon : List.of("app1_icon", "app2_icon", "app3_icon", "coins_icon", "showcase_bubble", "showcase_status_new")) {
            assertNotNull(icon + " fetched before onLoadComplete", ImageCache.getCache().get(img(icon)));
        }

        adman.start(SHOWCASE);
        ShowcaseSectionLayout layout = only(adman, ShowcaseSectionLayout.class);
        assertEquals(View.VISIBLE, layout.getVisibility());
        List<ShowcaseBannerView> rows = rows(layout);
        assertEquals(3, rows.size());
        assertTrue(texts(rows.get(0)).containsAll(List.of("Sample app one", "First placeholder app", "120")));
        assertTrue(texts(rows.get(1)).containsAll(List.of("Sample app two", "50")));
        // Rows show different numbers of images depending on their banner's data; shownImages
        // counts only images that are visible and hold a drawable.
        assertEquals("icon and bubble", 2, shownImages(rows.get(0)));
        assertEquals("icon, coins and status", 3, shownImages(rows.get(1)));
        assertEquals("icon only", 1, shownImages(rows.get(2)));
        // For-each gives a fresh id per iteration, so the lambda can capture it. Each row is
        // counted exactly once.
        for (String id : List.of("app-1", "app-2", "app-3")) {
            waitFor(() -> shows(id) == 1);
        }

        // Clicking a row clears its notification. The bubble image hides, and the banner's flag
        // turns false.
        only(layout, ListView.class).performItemClick(rows.get(0), 0, 0);
        assertEquals(List.of("loaded", "click"), heard);
        assertEquals("bubble gone", 1, shownImages(rows.get(0)));
        assertFalse(rows.get(0).getBanner().isHasNotification());
        waitFor(() -> server.getHits().contains("/stat/app-1/click"));
        assertEquals(server.getHost() + "click/app-1", opened());

        adman.stop();
        assertEquals(List.of("loaded", "click", "complete"), heard);
        // Unlike the standard banner, stop hides the showcase layout instead of removing it.
        assertEquals(View.INVISIBLE, layout.getVisibility());
    }

    @Test
    public void onlyRowsOnScreenAreCountedAndEachOnce() throws Exception {
        // At 40 px tall only the first row is on screen, so only app-1 is counted.
        activity.setContentView(adman, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
        load(params(SHOWCASE));
        adman.start(SHOWCASE);
        waitFor(() -> shows("app-1") == 1);
        layOutAndFlushStats();
        assertEquals(0, shows("app-2") + shows("app-3"));

        // Growing Adman to full height brings the other rows on screen. Each one is counted once,
        // and app-1 is not counted again.
        adman.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        adman.requestLayout();
        waitFor(() -> shows("app-2") == 1 && shows("app-3") == 1);
        layOutAndFlushStats();
        assertEquals(List.of(1, 1, 1), List.of(shows("app-1"), shows("app-2"), shows("app-3")));
    }

    @Test
    public void withoutAppLayoutTheListOpensInATitledDialogWhoseCloseEndsTheAd() throws Exception {
        activity.setContentView(adman);
        AdmanParams params = params(SHOWCASE);
        // The appwall title is shown in the dialog's AdTitle.
        params.setUseAppLayout(false);
        params.setAppwallTitle("All apps");
        load(params);

        adman.start(SHOWCASE);
        shadowOf(Looper.getMainLooper()).idle();
        AdDialog dialog = (AdDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View window = dialog.getWindow().getDecorView();
        AdTitle title = only(window, AdTitle.class);
        assertTrue(texts(title).contains("All apps"));
        assertEquals(3, rows(only(window, ShowcaseSectionLayout.class)).size());

        // The close button inside the title dismisses the dialog. Recorder only has complete to
        // record, since it does not override onClose.
        only(title, CloseButton.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("loaded", "complete"), heard);
    }

    /**
     * Maps each callback to a short name in heard. Callbacks it does not override are never
     * recorded.
     */
    private class Recorder extends AdmanListener {
        @Override public void onLoadComplete() { heard.add("loaded"); }
        @Override public void onLoadError() { heard.add("loadError"); }
        @Override public void onNoAd() { heard.add("noAd"); }
        @Override public void onClick() { heard.add("click"); }
        @Override public void onComplete() { heard.add("complete"); }
    }

    /** Native ads on, with one section's format, as a new user would ask. */
    private static AdmanParams params(String format) {
        AdmanParams params = new AdmanParams(1, "token");
        params.setUseNativeAds(true);
        params.addFormat(format);
        return params;
    }

    /** init, load and wait for onLoadComplete; clears what was heard before. */
    private void load(AdmanParams params) throws Exception {
        adman.init(params);
        adman.setListener(new Recorder());
        // heard is cleared after the listener is swapped but before load, so only this load's
        // callbacks are checked.
        heard.clear();
        adman.load();
        waitFor(() -> !heard.isEmpty());
        assertEquals(List.of("loaded"), heard);
    }

    private static String img(String name) {
        return server.getHost() + "img/" + name + ".png";
    }

    private static int shows(String bannerId) {
        // Exact equality is used, so a hit with extra query text would not be counted.
        return Collections.frequency(server.getHits(), "/stat/" + bannerId + "/playbackStarted");
    }

    /** Lays the window out again, then waits until every stat queued so far has been sent. */
    private void layOutAndFlushStats() throws Exception {
        // Idling the main looper runs the layout and any posts that queue show stats.
        adman.getRootView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        // The nanoTime suffix makes each marker unique, so a marker from an earlier flush cannot
        // satisfy this wait. substring(1) drops the leading slash because the host already ends
        // with one, as img() shows.
        String mark = "/stat/flush-" + System.nanoTime();
        Sender.addStat(List.of(server.getHost() + mark.substring(1)), activity);
        waitFor(() -> server.getHits().contains(mark));
    }

    private static String opened() {
        // This takes the most recent activity start. It throws if no activity was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
    }

    private static List<ShowcaseBannerView> rows(ShowcaseSectionLayout layout) {
        // Idling first lets the ListView create its row views before they are collected.
        shadowOf(Looper.getMainLooper()).idle();
        return all(layout, ShowcaseBannerView.class);
    }

    private static int shownImages(View row) {
        return (int) all(row, CacheImageView.class).stream().filter(i -> i.isShown() && i.getDrawable() != null).count();
    }

    private static List<String> texts(View root) {
        // Only visible TextViews count, so hidden labels are left out of the checks.
        return all(root, TextView.class).stream().filter(View::isShown)
                .map(v -> v.getText().toString()).collect(Collectors.toList());
    }

    private static TextView textView(View root, String text) {
        // get() throws if no TextView has exactly this text.
        return all(root, TextView.class).stream().filter(v -> v.getText().toString().equals(text)).findFirst().get();
    }

    /**
     * Fails with the type's simple name unless exactly one match exists, which keeps later lookups
     * unambiguous.
     */
    private static <T> T only(View root, Class<T> type) {
        List<T> found = all(root, type);
        assertEquals(type.getSimpleName(), 1, found.size());
        return found.get(0);
    }

    /**
     * Walks the tree depth-first, root first, so a root of the given type is included in the
     * result.
     */
    private static <T> List<T> all(View view, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(all(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }
}
