/*
 * Loads native ads from the server and checks which banner types each ad class accepts, what a
 * loaded banner carries, and how NewsFeedAdView shows promo and web banners. It also checks that
 * show and click reach the server and that clicking opens the click URL. Loading ends with one
 * listener callback posted to the main looper, which the tests wait for through waitFor. The load
 * helper returns "load" or "noAd" and checks that the listener was handed the ad itself.
 */
package ru.pelraro.android.adman.nativeads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.android.adman.ServerTest;
import ru.pelraro.android.adman.core.AbstractNativeAd;
import ru.pelraro.android.adman.core.models.banners.NativeAdBanner;
import ru.pelraro.android.adman.core.utils.ImageCache;
import ru.pelraro.android.adman.nativeads.banners.NativeCommonBanner;
import ru.pelraro.android.adman.nativeads.views.NewsFeedAdView;

/** Native ads load a banner, report shows and clicks, and NewsFeedAdView shows it. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest extends ServerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> heard = new ArrayList<String>();

    @Test
    public void commonAdLoadsShowsInANewsFeedViewAndReports() throws Exception {
        // Emptying the image cache makes the icon first arrive through the view's own fetch, which
        // the later synchronous loadIconToView check relies on.
        ImageCache.getCache().evictAll();
        NativeCommonAd ad = new NativeCommonAd(1, "token", activity);
        ad.setListener(new NativeCommonAd.NativeCommonAdListener() {
            public void onLoad(NativeCommonAd loaded) { heard.add("load " + loaded.getType()); }
            public void onNoAd(String reason, NativeCommonAd none) { heard.add("noAd " + reason); }
        });
        ad.load();
        waitFor(() -> !heard.isEmpty());
        assertEquals(List.of("load promo"), heard);
        NativeCommonBanner banner = ad.getBanner();
        assertEquals(List.of("Sample promo", "A placeholder app promo", "Install", "12+",
                        "Placeholder disclaimer", "Advertising", "store"),
                List.of(banner.getTitle(), banner.getDescription(), banner.getCtaText(), banner.getAgeRestrictions(),
                        banner.getDisclaimer(), banner.getAdvertisingLabel(), banner.getNavigationType()));
        // The rating is compared with a tolerance of 0.001, and the votes come through as 350.
        assertEquals(4.2f, banner.getRating(), 0.001f);
        assertEquals(350, banner.getVotes());

        NewsFeedAdView view = new NewsFeedAdView(activity);
        activity.setContentView(view);
        view.setBanner((NativeAdBanner) banner);
        // The view shows the vote count as text. A promo banner shows stars and hides the domain.
        assertTrue(shownTexts(view).containsAll(List.of("Sample promo", "Advertising", "Install", "12+",
                "Placeholder disclaimer", "350")));
        assertTrue(view.getStarsView().isShown());
        assertFalse(view.getDomainView().isShown());
        // The icon is fetched asynchronously, so the test waits for its drawable.
        waitFor(() -> view.getIconImageView().getDrawable() != null);

        ImageView image = new ImageView(activity);
        ImageView icon = new ImageView(activity);
        ad.loadIconToView(icon);
        // The icon is already cached from the view's fetch, so it is set at once. The image has to
        // be downloaded, so the test waits for it.
        assertNotNull("the icon the view fetched is reused at once", icon.getDrawable());
        ad.loadImageToView(image);
        waitFor(() -> image.getDrawable() != null);
        // Widths are the decoded bitmaps' pixel widths: 320 for the image and 64 for the icon.
        assertEquals(320, width(image));
        assertEquals(64, width(icon));

        // Show and click each send their stat, and the click also opens the banner's click URL.
        ad.handleShow();
        waitFor(() -> server.getHits().contains("/stat/native-promo-1/playbackStarted"));
        ad.handleClick();
        waitFor(() -> server.getHits().contains("/stat/native-promo-1/click"));
        assertEquals(server.getHost() + "click/native-promo-1",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void eachAdTakesOnlyBannersOfTheTypesItAccepts() throws Exception {
        // slot 3 holds a single teaser
        NativeTeaserAd teaserAd = new NativeTeaserAd(3, "token", activity);
        assertEquals("load", load(teaserAd));
        assertEquals("Sample teaser only", teaserAd.getBanner().getTitle());

        NativeCommonAd commonAd = new NativeCommonAd(3, "token", activity);
        assertEquals("load", load(commonAd));
        // NativeCommonAd accepts the teaser and reports its type. NativeImageAd does not accept
        // it, so it hears noAd and keeps no banner.
        assertEquals("teaser", commonAd.getType());

        NativeImageAd imageAd = new NativeImageAd(3, "token", activity);
        assertEquals("noAd", load(imageAd));
        assertNull(imageAd.getBanner());
    }

    @Test
    public void aFailingServerIsANoAd() throws Exception {
        // A failing server is reported as noAd, and no banner is kept.
        server.setFailing(true);
        NativeCommonAd ad = new NativeCommonAd(1, "token", activity);
        assertEquals("noAd", load(ad));
        assertNull(ad.getBanner());
    }

    @Test
    public void webBannerShowsItsDomainInsteadOfRatingAndHidesWhatItLacks() throws Exception {
        NativeTeaserAd ad = new NativeTeaserAd(3, "token", activity);
        load(ad);
        NewsFeedAdView view = new NewsFeedAdView(activity);
        activity.setContentView(view);
        view.setBanner((NativeAdBanner) ad.getBanner());

        List<String> texts = shownTexts(view);
        // A web banner shows its domain and a Visit label instead of stars and votes. The age and
        // disclaimer views are hidden because the banner gives neither.
        assertTrue(texts.toString(), texts.containsAll(List.of("Sample teaser only", "example.com", "Visit")));
        assertFalse(view.getStarsView().isShown());
        assertFalse(view.getVotesLabel().isShown());
        assertFalse("no age given", view.getAgeRestrictionView().isShown());
        assertFalse("no disclaimer given", view.getDisclaimerLabel().isShown());
    }

    /** Loads the ad; answers what the listener heard, checking it was handed the ad itself. */
    private String load(AbstractNativeAd<?> ad) throws Exception {
        List<String> said = new ArrayList<String>();
        ad.setListener(new AbstractNativeAd.NativeAdListener<Object>() {
            // The assertions fail the test if the listener is handed anything other than the ad
            // that was loaded.
            public void onLoad(Object loaded) { assertSame(ad, loaded); said.add("load"); }
            public void onNoAd(String reason, Object none) { assertSame(ad, none); said.add("noAd"); }
        });
        ad.load();
        waitFor(() -> !said.isEmpty());
        // Returns a comma-joined list, so a second callback would show up as "load,noAd" and fail
        // the test.
        return String.join(",", said);
    }

    private static int width(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    private static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<String>();
        // isShown is true only when the view and all its ancestors are visible and it is attached,
        // so texts inside hidden parents are left out.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
