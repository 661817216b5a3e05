// README example: under Robolectric, start the stand-in ad server, put an Adman into an Activity,
// load and start a standard section (native path), print what the listener heard and the view shows.
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.pelraro.android.adman.Adman;
import ru.pelraro.android.adman.AdmanListener;
import ru.pelraro.android.adman.AdmanParams;
import stubs.adserver.AdServerStub;

@RunWith(RobolectricTestRunner.class)
public class AdmanExample {

    /**
     * Set by onLoadComplete on the main looper and read by the wait loop in run(); it is an
     * instance field because the anonymous listener cannot assign a local.
     */
    private boolean loaded;

    @Test
    public void run() throws Exception {
        // Port 0 lets the server take a free port, so the host is read back from the server rather
        // than assumed.
        AdServerStub server = AdServerStub.start(0); // runs until the JVM ends
        System.setProperty("adman.host", server.getHost());
        System.setProperty("adman.logger.url", server.getLogUrl());

        // setup() takes the Activity through create, start and resume, which gives it a window for
        // addContentView.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Adman adman = new Adman(activity);
        activity.addContentView(adman, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        AdmanParams params = new AdmanParams(1);
        params.setUseNativeAds(true);
        params.addFormat("standard_320x50");
        adman.init(params);
        // Set before load(), so every callback of this load reaches the listener.
        adman.setListener(new AdmanListener() {
            public void onLoadComplete() { System.out.println("listener: onLoadComplete"); loaded = true; }
            public void onNoAd() { System.out.println("listener: onNoAd"); }
            public void onLoadError() { System.out.println("listener: onLoadError"); }
            public void onError() { System.out.println("listener: onError"); }
        });

        adman.load();
        // Results arrive on the main looper: idle it while the SDK's worker thread runs.
        for (int i = 0; i < 250 && !loaded; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        adman.start("standard_320x50");
        // Runs anything start() queued on the main looper before the views are printed.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("view shows:");
        print(adman);
    }

    /**
     * Walks the view tree depth first; a view that is not a TextView, ImageView or ViewGroup
     * prints nothing, and a drawable without an intrinsic size reports -1.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println("  text: " + ((TextView) view).getText());
        } else if (view instanceof ImageView) {
            Drawable picture = ((ImageView) view).getDrawable();
            System.out.println("  image: " + view.getClass().getSimpleName() + (picture == null ? ", empty"
                    : ", picture " + picture.getIntrinsicWidth() + "x" + picture.getIntrinsicHeight()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
