/*
 * Robolectric tests drive a full FSPromoView on a real activity and check layout, video state,
 * clicks and icons through its package-visible fields and its child order. Each test builds its
 * own view from the banner fixture, often makes it the activity's content, and runs the main
 * looper so posted work happens. The heard list records callbacks in order, and assertions compare
 * it as a string.
 */
package ru.pelraro.android.mytarget.core.ui.views.fspromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.VideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.pelraro.android.adman.core.models.ImageData;
import ru.pelraro.android.adman.core.resources.AdmanRecources;
import ru.pelraro.android.mytarget.core.engines.VideoEngine;
import ru.pelraro.android.mytarget.core.models.ScaledImage;
import ru.pelraro.android.mytarget.core.models.banners.Banner;
import ru.pelraro.android.mytarget.core.models.banners.VideoBanner;
import ru.pelraro.android.mytarget.core.ui.views.VideoContainer;

/** A 720x1280 px phone at density 2: header 405 px, footer 182 px, not a small screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FSPromoViewTest {
    /**
     * JUnit makes a new instance for every test, so heard and activity start fresh each time.
     */
    private final List<String> heard = new ArrayList<String>();
    /**
     * setup drives the activity through creation to resumed, so a view set as content gets
     * attached.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void showsThePromoAndPlaysItsVideo() {
        FSPromoView view = new FSPromoView(activity);
        view.setBanner(banner(true));
        // The banner is set before the view is attached and laid out.
        activity.setContentView(view);
        idle();

        assertEquals(View.VISIBLE, view.bodyLayout.getVisibility());
        assertEquals(0xff336699, ((ColorDrawable) view.footerLayout.getBackground()).getColor());
        // In portrait the view's own CTA button sits inside container.
        assertSame(view.container, view.ctaButton.getParent());
        assertEquals("Install", view.ctaButton.getText().toString());
        assertEquals(View.VISIBLE, view.iconImage.getVisibility());
        assertEquals(View.VISIBLE, view.ageRestrictionsText.getVisibility());

        // showProgress starts the video: the header reports playing and the progress wheel
        // appears.
        view.showProgress();
        assertTrue(view.getHeaderLayout().isVideoPlaying());
        assertEquals(View.VISIBLE, wheel(view).getVisibility());
        // Half an arc and the digit 7; nothing about the drawing is asserted.
        view.setVideoSpinnerProgress(0.5f, 7);
        view.showCloseButton();
        assertEquals(View.VISIBLE, view.getCloseButton().getVisibility());

        // hideProgress stops the video, hides the wheel and brings back the header's image.
        view.hideProgress();
        assertFalse(view.getHeaderLayout().isVideoPlaying());
        assertEquals(View.GONE, wheel(view).getVisibility());
        assertEquals(View.VISIBLE, view.getHeaderLayout().imageView.getVisibility());
    }

    @Test
    public void laysOutPortraitAndLandscape() {
        Banner banner = banner(false);
        // A web banner without an age label, so the domain line and the hidden age text can be
        // checked.
        banner.setNavigationType("web");
        banner.setAgeRestrictions(null);
        FSPromoView view = new FSPromoView(activity);
        view.setBanner(banner);
        FSPromoHeaderLayout header = view.getHeaderLayout();
        View bottomBar = (View) header.textContainer.getParent();

        // An exact 720x1280 measure followed by layout sets both the measured sizes and positions
        // such as the footer's bottom.
        measure(view, 720, 1280);
        assertEquals(405, header.getMeasuredHeight());
        assertEquals(182, view.footerLayout.getMeasuredHeight());
        assertEquals(1280, view.footerLayout.getBottom());
        assertEquals(View.VISIBLE, view.ctaButton.getVisibility());
        assertEquals(View.GONE, view.ageRestrictionsText.getVisibility());
        // Portrait keeps the header's bottom bar hidden, since the body and footer carry the
        // texts.
        assertEquals(View.GONE, bottomBar.getVisibility());
        assertEquals(Gravity.CENTER_HORIZONTAL, view.bodyLayout.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        // The same view re-measured as landscape: the header takes the full height, the body,
        // footer, CTA and icon go, and the header bar shows the domain in place of the
        // description.
        measure(view, 1280, 720);
        assertEquals(720, header.getMeasuredHeight());
        assertEquals(View.GONE, view.footerLayout.getVisibility());
        assertEquals(View.GONE, view.bodyLayout.getVisibility());
        assertEquals(View.GONE, view.ctaButton.getVisibility());
        assertEquals(View.GONE, view.iconImage.getVisibility());
        assertEquals(View.VISIBLE, bottomBar.getVisibility());
        assertEquals(View.VISIBLE, header.domainView.getVisibility());
        assertEquals(View.GONE, header.descriptionView.getVisibility());
    }

    @Test
    public void aWebBannerSetAfterALandscapeMeasureShowsItsDomain() {
        FSPromoView view = new FSPromoView(activity);
        // The landscape measure comes before any banner; the domain must still show once the web
        // banner arrives.
        measure(view, 1280, 720);
        Banner banner = banner(false);
        banner.setNavigationType("web");
        view.setBanner(banner);
        idle();
        FSPromoHeaderLayout header = view.getHeaderLayout();
        assertEquals(View.VISIBLE, header.domainView.getVisibility());
        assertEquals("example.com", header.domainView.getText().toString());
        assertEquals(View.GONE, header.descriptionView.getVisibility());
    }

    @Test
    public void playsTheDirectUrlElseTheSelectedMediaFile() {
        Banner banner = banner(true);
        FSPromoView view = new FSPromoView(activity);
        view.setBanner(banner);

        view.showProgress();
        // With no direct URL a media file is chosen, and of heights 240, 360 and 720 the view
        // plays 360.mp4.
        assertEquals("http://127.0.0.1/360.mp4", shadowOf(videoView(view)).getVideoURIString());

        view.hideProgress();
        // The same banner object is changed after hideProgress; the next showProgress plays the
        // direct URL, so the URL is read at play time.
        banner.setVideoUrl("http://127.0.0.1/direct.mp4");
        view.showProgress();
        assertEquals("http://127.0.0.1/direct.mp4", shadowOf(videoView(view)).getVideoURIString());
    }

    @Test
    public void pausesResumesAndStopsTheVideo() {
        FSPromoView view = new FSPromoView(activity);
        FSPromoHeaderLayout header = view.getHeaderLayout();
        // The listener goes on the header before setBanner and attachment, and records progress,
        // completion and error by name.
        header.setVideoListener(new VideoContainer.VideoListener() {
            public void onVideoProgress(float position, float duration) { heard.add("progress"); }
            public void onVideoCompleted() { heard.add("completed"); }
            public void onVideoError(String message) { heard.add("error"); }
        });
        view.setBanner(banner(true));
        activity.setContentView(view);
        view.showProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // Exactly two reports in 250 ms: reports come at whole multiples of the check interval t,
        // so 2t is at most 250 and 3t above it, which puts t between 84 and 125 ms.
        assertEquals(2, heard.size());

        header.pauseVideo();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // Pausing removed the report task, so the count stays at 2.
        assertEquals(2, heard.size());
        assertTrue(!header.isVideoPlaying() && header.isVideoPaused());
        // A paused video shows the header's play button, and resume hides it again.
        assertEquals(View.VISIBLE, playButton(header).getVisibility());

        header.resumeVideo();
        assertTrue(header.isVideoPlaying() && !header.isVideoPaused());
        assertEquals(View.GONE, playButton(header).getVisibility());

        header.stopVideo();
        assertTrue(!header.isVideoPlaying() && !header.isVideoPaused());

        view.showProgress();
        // Completion is driven through the listener stored on the shadow; VideoContainer's
        // listener never reads the null player.
        shadowOf(videoView(view)).getOnCompletionListener().onCompletion(null);
        assertEquals("completed", heard.get(heard.size() - 1));
        // Completion runs stop before reporting, so playing is already false.
        assertFalse(header.isVideoPlaying());
    }

    @Test
    public void autoPlayBannerTellsThePlayListener() {
        final FSPromoView view = new FSPromoView(activity);
        // The play listener acts as an owner would: it records the call and starts the video, as
        // the engine's contract asks.
        view.setPlayVideoListener(new VideoEngine.PlayListener() {
            public void onPlayVideo() {
                heard.add("play");
                view.showProgress();
            }
        });
        Banner banner = banner(true);
        banner.getVideoBanner().setAutoPlay(true);
        view.setBanner(banner);
        activity.setContentView(view);
        idle();

        // Auto-play asks exactly once, even after attachment and idling.
        assertEquals("[play]", heard.toString());
        assertTrue(view.getHeaderLayout().isVideoPlaying());
        // A playing video puts the header bar in its compact form, with the text container gone.
        assertEquals(View.GONE, view.getHeaderLayout().textContainer.getVisibility());
    }

    @Test
    public void clickListenersFireOnTheirViews() {
        FSPromoView view = new FSPromoView(activity);
        view.setBanner(banner(true));
        FSPromoHeaderLayout header = view.getHeaderLayout();
        View bottomBar = (View) header.textContainer.getParent();
        // With true, bottom-bar clicks also reach the ad listener.
        view.setOnClickListener(record("ad"), true);
        view.setOnVideoClickListener(record("video"));

        view.performClick();
        view.ctaButton.performClick();
        header.ctaButton.performClick();
        bottomBar.performClick();
        header.performClick();
        playButton(header).performClick();
        view.setOnClickListener(record("ad"), false);
        // With false the bottom bar no longer reports, so this click adds nothing to the six
        // entries: four ad clicks from the view, both CTAs and the bar, then two video clicks from
        // the header and the play button.
        bottomBar.performClick();
        assertEquals("[ad, ad, ad, ad, video, video]", heard.toString());
    }

    @Test
    public void closeButtonShowsTheBannersIconScaledElseTheBuiltInOne() {
        Banner banner = banner(false);
        ImageData close = new ImageData("http://127.0.0.1/close.png", 20, 20);
        close.setBitmap(bitmap(20, 20));
        banner.setCloseIcon(close);
        FSPromoView view = new FSPromoView(activity);
        view.setBanner(banner);
        // measure(0, 0) passes unspecified specs, so the button reports its wanted size: 20 px
        // times density 2 gives 40.
        view.getCloseButton().measure(0, 0);
        assertEquals(40, view.getCloseButton().getMeasuredWidth());

        view = new FSPromoView(activity);
        view.setBanner(banner(false));
        view.getCloseButton().measure(0, 0);
        // Without a banner icon the built-in close icon is used at its own pixel width, unscaled.
        assertEquals(AdmanRecources.getCloseIcon(true).getWidth(), view.getCloseButton().getMeasuredWidth());
    }

    /**
     * Builds a store banner with every text, the colors and icon and image bitmaps; with video it
     * also adds a preview and three media files.
     */
    private static Banner banner(boolean video) {
        Banner banner = new Banner("1", "promo");
        banner.setTitle("Game");
        banner.setDescription("Play now");
        banner.setDisclaimer("Ads");
        banner.setAgeRestrictions("16+");
        banner.setRating(4.5f);
        banner.setVotes(120);
        banner.setNavigationType("store");
        banner.setDomain("example.com");
        banner.setCtaText("Install");
        banner.setCtaButtonColor(0xff00aa00);
        banner.setCtaButtonTouchColor(0xff008800);
        banner.setCtaButtonTextColor(0xffffffff);
        banner.setFooterColor(0xff336699);
        banner.setIconLink("http://127.0.0.1/icon.png");
        banner.setIconWidth(128);
        banner.setIconHeight(64);
        // Bitmaps are set in place, so the views have images to draw.
        banner.getIcon().setBitmap(bitmap(128, 64));
        banner.getImage().setBitmap(bitmap(640, 360));
        if (video) {
            VideoBanner videoBanner = new VideoBanner();
            ImageData preview = new ImageData("http://127.0.0.1/preview.png", 640, 360);
            preview.setBitmap(bitmap(640, 360));
            videoBanner.setPreview(preview);
            for (int height : new int[]{240, 360, 720}) {
                // Widths are height*16/9 in integer arithmetic: 426, 640 and 1280 px.
                videoBanner.addMediaFile(new ScaledImage("http://127.0.0.1/" + height + ".mp4", height * 16 / 9, height));
            }
            banner.setVideoBanner(videoBanner);
        }
        return banner;
    }

    /**
     * Returns a listener that appends its name to heard on every click.
     */
    private View.OnClickListener record(final String name) {
        return new View.OnClickListener() {
            public void onClick(View v) { heard.add(name); }
        };
    }

    private static Bitmap bitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    private static void measure(View view, int width, int height) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static void idle() {
        // Runs every task already due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The wheel is the view's third child, the play button the header's fourth. */
    private static View wheel(FSPromoView view) {
        return view.getChildAt(2);
    }

    private static View playButton(FSPromoHeaderLayout header) {
        return header.getChildAt(3);
    }

    private static VideoView videoView(FSPromoView view) {
        // Header child 1 is the VideoContainer, whose only child is the VideoView it adds in its
        // constructor.
        return (VideoView) ((VideoContainer) view.getHeaderLayout().getChildAt(1)).getChildAt(0);
    }
}
