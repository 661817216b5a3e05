package ru.pelraro.android.adman;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.android.adman.core.resources.AdmanRecources;
import ru.pelraro.android.adman.core.ui.AdDialog;
import ru.pelraro.android.adman.core.ui.views.FSView;
import ru.pelraro.android.adman.core.ui.views.controls.AdInfoButton;
import ru.pelraro.android.adman.core.ui.views.controls.CloseButton;
import ru.pelraro.android.adman.core.utils.ImageCache;

/**
 * The fullscreen section of the Adman view (DataEngine + FullscreenEngine).
 */
@RunWith(RobolectricTestRunner.class)
public class FullscreenTest extends ServerTest {

    /**
     * setup() drives the activity through create, start and resume, so an Adman added as its
     * content view can be laid out and shown.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> heard = new ArrayList<String>();

    @Before
    public void emptyMemoryCache() {
        // The memory cache outlives a test; each one starts as a fresh app does.
        ImageCache.getCache().evictAll();
    }

    @Test
    public void loadsShowsOpensTheTappedBannerAndCloses() throws Exception {
        // Only onLoadComplete arrives before start.
        Adman adman = loadedAdman(true);
        assertEquals(List.of("onLoadComplete"), heard);

        adman.start("fullscreen");
        FSView view = find(adman, FSView.class);
        // The view is laid out at 320x470, but assertSize checks the bitmap, which keeps the
        // fetched image's 320x480 pixels.
        layOut(view, 320, 470);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertSize(320, 480, view.getImageView());
        CloseButton close = view.getCloseButton();
        assertEquals(View.VISIBLE, close.getVisibility());
        // At the default density the close icon is 30x30. Under xhdpi it becomes 60x60, as the
        // next test shows.
        assertSize(30, 30, close);
        // The close button is aligned to the image's right and top edges, not to the view's.
        assertEquals("at the image's top right corner", view.getImageView().getRight(), close.getRight());
        assertEquals(view.getImageView().getTop(), close.getTop());
        // A show stat for the banner is sent once it is on screen.
        waitFor(() -> server.getHits().contains("/stat/fs-1/playbackStarted"));

        view.getImageView().performClick();
        // Tapping the image starts an activity with the banner's click URL.
        assertEquals(server.getHost() + "click/fs-1",
                shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        waitFor(() -> server.getHits().contains("/stat/fs-1/click"));

        close.performClick();
        // Closing fires onClose and then onComplete, after the earlier onClick.
        assertEquals(List.of("onLoadComplete", "onClick", "onClose", "onComplete"), heard);
        assertEquals(View.INVISIBLE, view.getVisibility());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aboveDensityOneTheHdImagesAndIconAreFetchedAndShownByOrientation() throws Exception {
        Adman adman = loadedAdman(true);
        String img = server.getHost() + "img/fullscreen_";
        for (String name : new String[]{"portrait_hd", "landscape_hd", "close_hd"}) {
            assertNotNull(name, ImageCache.getCache().get(img + name + ".png"));
        }
        for (String name : new String[]{"portrait", "landscape", "close"}) {
            assertNull(name, ImageCache.getCache().get(img + name + ".png"));
        }

        adman.start("fullscreen");
        FSView view = find(adman, FSView.class);
        // The image is picked by the view's shape: 640x940 (taller than wide) shows the 640x960
        // portrait image, and 940x640 shows the 960x640 landscape one.
        layOut(view, 640, 940);
        assertSize(640, 960, view.getImageView());
        assertSize(60, 60, view.getCloseButton());
        layOut(view, 940, 640);
        assertSize(960, 640, view.getImageView());
    }

    @Test
    public void withoutTheAppLayoutTheAdOpensInADialogAndDismissingItCompletes() throws Exception {
        // Without the app layout, start moves the FSView out of Adman and into an AdDialog.
        Adman adman = loadedAdman(false);
        adman.start("fullscreen");
        FSView view = find(adman, FSView.class);
        assertNull("moved out of the app's layout", view);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AdDialog && dialog.isShowing());
        view = find(dialog.getWindow().getDecorView(), FSView.class);
        assertEquals(View.VISIBLE, view.getVisibility());

        // Back dismisses the dialog, and idling the looper runs the dismiss handling. The same
        // view returns to Adman, now invisible, and only onComplete fires, with no onClose.
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertSame(view, find(adman, FSView.class));
        assertEquals(View.INVISIBLE, view.getVisibility());
        assertEquals(List.of("onLoadComplete", "onComplete"), heard);

        // Each start opens a new dialog. Closing with the button fires onClose and then
        // onComplete, and the view comes back again.
        adman.start("fullscreen");
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, second);
        view.getCloseButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isShowing());
        assertSame(view, find(adman, FSView.class));
        assertEquals(List.of("onLoadComplete", "onComplete", "onClose", "onComplete"), heard);
    }

    @Test
    public void imagesLeftOnlyOnDiskAreShownOnceReadInTheBackground() throws Exception {
        Adman adman = loadedAdman(true);
        // Evicting after load leaves the images only on disk, so start shows no drawable at first.
        ImageCache.getCache().evictAll();

        adman.start("fullscreen");
        FSView view = find(adman, FSView.class);
        assertNull(view.getImageView().getDrawable());
        // Layout runs inside the poll so each attempt measures again after the background read may
        // have set the image.
        waitFor(() -> {
            layOut(view, 320, 470);
            return view.getImageView().getDrawable() != null;
        });
        assertSize(320, 480, view.getImageView());
        assertEquals(View.VISIBLE, view.getCloseButton().getVisibility());
        assertSize(30, 30, view.getCloseButton());
    }

    @Test
    public void theBuiltInCloseIconStandsInForTheBannersOwn() throws Exception {
        // The fullscreen_plain banner has no close image of its own, so the button shows the
        // bitmap from getCloseIcon(false).
        Adman adman = loadedAdman(1, true, "fullscreen_plain");
        adman.start("fullscreen_plain");
        FSView view = find(adman, FSView.class);
        layOut(view, 320, 470);
        assertSize(320, 480, view.getImageView());
        assertEquals(View.VISIBLE, view.getCloseButton().getVisibility());
        Bitmap icon = ((BitmapDrawable) view.getCloseButton().getDrawable()).getBitmap();
        assertTrue(icon.sameAs(AdmanRecources.getCloseIcon(false)));
    }

    @Test
    public void aSectionsDebugUrlShowsTheInfoButton() throws Exception {
        Adman adman = loadedAdman(true);
        adman.start("fullscreen");
        // The section's debug URL opens in an activity when the info button is tapped.
        find(adman, AdInfoButton.class).performClick();
        assertEquals(server.getHost() + "debug/fullscreen",
                shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void anImageWithoutASizeIsLeftOutAndTheOtherOrientationStandsIn() throws Exception {
        // slot 2's landscape entry has a width and height of 0
        Adman adman = loadedAdman(2, true, AdFormat.FULLSCREEN);
        assertEquals(List.of("onLoadComplete"), heard);
        adman.start("fullscreen");
        FSView view = find(adman, FSView.class);
        // A landscape-shaped layout still gets the 320x480 portrait bitmap, because the zero-sized
        // landscape image was dropped while the load still completed.
        layOut(view, 470, 320);
        assertSize(320, 480, view.getImageView());
    }

    @Test
    public void aBannerWithoutImagesIsNoAdOnStart() throws Exception {
        Adman adman = loadedAdman(2, true, "fullscreen_empty");
        adman.start("fullscreen_empty");
        // A banner with no images still loads, but start ends in onNoAd and the view stays
        // invisible.
        assertEquals("onNoAd", heard.get(heard.size() - 1));
        assertEquals(View.INVISIBLE, find(adman, FSView.class).getVisibility());
    }

    // The app's part: an Adman in the Activity with the fullscreen format, native ads off, loaded.
    private Adman loadedAdman(boolean appLayout) throws Exception {
        return loadedAdman(1, appLayout, AdFormat.FULLSCREEN);
    }

    /**
     * Adman is set as the content view before init. Waiting for the first callback covers the
     * image fetch, and each test then checks which callback it was.
     */
    private Adman loadedAdman(int slot, boolean appLayout, String format) throws Exception {
        AdmanParams params = new AdmanParams(slot);
        params.addFormat(format);
        params.setUseAppLayout(appLayout);
        Adman adman = new Adman(activity);
        activity.setContentView(adman);
        adman.init(params);
        adman.setListener(recorder(heard));
        adman.load();
        waitFor(() -> !heard.isEmpty());
        return adman;
    }

    /**
     * EXACTLY specs force the given size whatever the layout params say, and the layout is placed
     * at the origin.
     */
    private static void layOut(View view, int width, int height) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * This compares the bitmap's pixel size, not the view's bounds. It throws if the drawable is
     * null or is not a BitmapDrawable.
     */
    private static void assertSize(int width, int height, ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}
