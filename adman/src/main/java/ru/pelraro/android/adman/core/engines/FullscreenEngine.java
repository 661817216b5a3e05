/*
 * Shows a fullscreen banner ad, either inside a host RelativeLayout or in an AdDialog. init takes
 * the first banner of the first FullscreenSection and picks the portrait and landscape image that
 * best fit the screen. It then prefetches those images and a close icon through ImageLoader, and
 * loaderListener reports onInit or onInitError. start reads the images init chose, so init must
 * run first; prepareView fills the view from the memory cache or, when a bitmap is missing, from a
 * background BitmapWorkerTask. When the app layout is not used, expand moves the view into an
 * AdDialog, and onDestroyListener later returns it to the host layout and reports collapse and
 * completion.
 */
package ru.pelraro.android.adman.core.engines;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.android.adman.AdmanParams;
import ru.pelraro.android.adman.Tracer;
import ru.pelraro.android.adman.core.async.Sender;
import ru.pelraro.android.adman.core.enums.Engines;
import ru.pelraro.android.adman.core.enums.Sections;
import ru.pelraro.android.adman.core.models.AdmanDB;
import ru.pelraro.android.adman.core.models.ImageData;
import ru.pelraro.android.adman.core.models.banners.Banner;
import ru.pelraro.android.adman.core.models.banners.FullscreenBanner;
import ru.pelraro.android.adman.core.models.sections.FullscreenSection;
import ru.pelraro.android.adman.core.models.sections.Section;
import ru.pelraro.android.adman.core.net.ImageLoader;
import ru.pelraro.android.adman.core.providers.FingerprintDataProvider;
import ru.pelraro.android.adman.core.ui.AdDialog;
import ru.pelraro.android.adman.core.ui.views.FSView;
import ru.pelraro.android.adman.core.ui.views.controls.AdInfoButton;
import ru.pelraro.android.adman.core.utils.DiskImageCache;
import ru.pelraro.android.adman.core.utils.ImageCache;

public class FullscreenEngine extends AbstractAdEngine {

    /**
     * Created once in the constructor and moved between parentView and the dialog; it is null only
     * after destroy.
     */
    private FSView view;
    /**
     * The dialog currently showing the view, or null when the ad is not expanded;
     * onDestroyListener uses it to ignore callbacks from dialogs that have been replaced.
     */
    private AdDialog dialog;

    private AdInfoButton infoButton;

    /**
     * Set by init and again by start; cleared by stop, destroy and dialog destruction. The click
     * listener, the invalid-size report in findOptimalImage and prepareView's close permission all
     * read it.
     */
    private FullscreenBanner currentBanner;
    private ImageLoader loader;
    /**
     * Chosen by prepareBannerList; when only one orientation has a usable image, both fields refer
     * to that same image.
     */
    private ImageData landscapeImage, portraitImage;
    private String closeImageUrl;
    /**
     * True when display density exceeds 1, for example 1.5 or 2.0; prepareBannerList reads it to
     * prefer the HD close icon.
     */
    private boolean isHd;

    public FullscreenEngine(RelativeLayout parent) {
        super(Engines.FULLSCREEN_ENGINE, parent);
        initView();
    }

    @Override
    public void init(AdmanParams params, AdmanDB data) {
        super.init(params, data);
        // Must be set before prepareBannerList runs, because that method picks the close icon from
        // it.
        isHd = getContext().getResources().getDisplayMetrics().density > 1;

        ArrayList<String> urls = new ArrayList<String>();

        List<Section> sections = data.getSections();
        // Stops at the first section of FULLSCREEN type that is a FullscreenSection; only that
        // section's first banner is prepared.
        for (Section section : sections) {
            if (section.getType().equals(Sections.FULLSCREEN)) {
                if (section instanceof FullscreenSection) {
                    List<FullscreenBanner> banners =
                            ((FullscreenSection) section).getBanners();
                    // If that section has no banners, urls stays empty and init reports onInit at
                    // once without loading anything.
                    if (banners.iterator().hasNext()) {
                        currentBanner = banners.iterator().next();
                        urls = prepareBannerList(currentBanner);
                    }
                    break;
                }
            }
        }

        // load data
        if (urls.size() > 0) { // load if we have to
            // Only prefetches the images; the result arrives later in loaderListener, which then
            // reports onInit or onInitError.
            loader = new ImageLoader();
            loader.setListener(loaderListener);
            loader.loadImages(urls, getContext());
        }

        else if (listener != null) { // just call init otherwise
            // Nothing needs loading, so init succeeds at once; a later start then finds no image
            // and reports onNoAd.
            listener.onInit(this);
        }
    }

    /***
     * Prepares lists of urls for banner images
     */
    private ArrayList<String> prepareBannerList(FullscreenBanner banner) {
        ArrayList<String> urls = new ArrayList<String>();

        // Refreshes the stored screen size before reading it, so the size matches the current
        // display.
        FingerprintDataProvider.getInstance().getDeviceParamsDataProvider().collectScreenSize(getContext());

        int width = FingerprintDataProvider.getInstance().getDeviceParamsDataProvider().getWidth();
        int height = FingerprintDataProvider.getInstance().getDeviceParamsDataProvider().getHeight();

        // The portrait target always uses the shorter side as width. For 1080x1920 in either
        // orientation, the portrait target is 1080x1920 and the landscape target is 1920x1080.
        int dwidth = Math.min(width, height);
        int dheight = Math.max(width, height);

        portraitImage = this.findOptimalImage(banner.getPortraitImages(), dwidth, dheight);
        if (portraitImage != null) {
            urls.add(portraitImage.getUrl());
        }

        dheight = Math.min(width, height);
        dwidth = Math.max(width, height);

        landscapeImage = this.findOptimalImage(banner.getLandscapeImages(), dwidth, dheight);
        if (landscapeImage != null) {
            urls.add(landscapeImage.getUrl());
        }

        // A close icon is fetched only when at least one image was found. The HD icon is used when
        // the screen is HD and the banner has one; otherwise the normal icon is used.
        if (portraitImage != null || landscapeImage != null) {
            // load close buttons for fullscreen banner with at least 1 image
            if (isHd && banner.getCloseIconHd() != null) {
                closeImageUrl = banner.getCloseIconHd();
            } else if (banner.getCloseIcon() != null){
                closeImageUrl = banner.getCloseIcon();
            }
            urls.add(closeImageUrl);

            // if only one url use it for everything
            if (portraitImage == null) {
                // Copies the one found image to the missing orientation, so start and prepareView
                // get a URL for both orientations.
                portraitImage = landscapeImage;
            } else if (landscapeImage == null) {
                landscapeImage = portraitImage;
            }
        }

        return urls;
    }

    /***
     * Finds best image for device screen
     */
    private ImageData findOptimalImage(final List<ImageData> list, int dwidth, int dheight) {
        ImageData res = null;
        // A zero height would divide by zero in the ratio below, so there is no result.
        if (dheight == 0) {
            Tracer.i("Display height is zero");
            return res;
        }

        // Each image is scaled down to fit the display, never up, keeping its aspect ratio. The
        // image whose fitted area is largest wins.
        float dratio = (float)dwidth/dheight;

        float max_size = 0;
        float size;

        for (ImageData item : list) {
            // Images without a positive size are reported through Sender and skipped. The message
            // reads currentBanner, which init assigns before calling prepareBannerList.
            if (item.getWidth() <= 0 || item.getHeight() <= 0) {
                Sender.addMessage("Image has invalid size: w="
                        + item.getWidth() + " h=" + item.getHeight() + " in banner with id: "
                        + currentBanner.getId(),
                        this.getClass().getName(), 40, "JSONError", item.getUrl(), this.getContext());
                continue;
            }

            float w, h;
            float ratio = (float)item.getWidth()/item.getHeight();
            // A wider image is limited by display width, a taller one by height. For a 1080x1920
            // display: 1600x900 gives w=1080, h≈607, area ≈656k; 720x1280 gives 720x1280, area
            // 921,600; 1440x2560 is capped to 1080x1920, area 2,073,600.
            if(dratio < ratio) {
                w = item.getWidth();
                if (w > dwidth) {
                    w = dwidth;
                }
                h = w/ratio;
            }
            else {
                h = item.getHeight();
                if (h > dheight) {
                    h = dheight;
                }
                w = h*ratio;
            }

            size = w*h;
            if(size > max_size) {
                res = item;
                max_size = size;
            }
            else {
                // Scanning stops at the first image that does not enlarge the fitted area, so
                // later entries are never checked and the result depends on list order.
                break;
            }
        }

        return res;
    }

    /**
     * The banner comes from the given section, but the image URLs are the ones init chose. If
     * neither image exists, the listener gets onNoAd and nothing is shown.
     */
    @Override
    public void start(Section section, Banner[] excludeBanners) {
        if (section instanceof FullscreenSection) {
            FullscreenSection fullscreenSection = (FullscreenSection)section;

            ArrayList<FullscreenBanner> banners = fullscreenSection.getBanners();
            if (banners.size() > 0) {
                FullscreenBanner banner = banners.get(0);

                // init leaves both images null when the banner has none of a usable size.
                String landscapeUrl = landscapeImage != null ? landscapeImage.getUrl() : null;
                String portraitUrl = portraitImage != null ? portraitImage.getUrl() : null;

                if (landscapeUrl != null || portraitUrl != null) {
                    currentBanner = banner;
                    prepareView(landscapeUrl, portraitUrl, closeImageUrl);
                    setInfoButton(section);

                    if (listener != null) listener.onAdStart(banner, section, this);
                } else if (listener != null) {
                    listener.onNoAd(this);
                    return;
                }

                // Shows the ad in an AdDialog unless the app's own layout is used; with the app
                // layout, the view stays visible in parentView.
                if (!params.isUseAppLayout()) expand(0, 0);
            } else if (listener != null) {
                listener.onNoAd(this);
            }
        } else if (listener != null) {
            listener.onNoAd(this);
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * Any previous dialog is dismissed first. The view is detached from its current parent because
     * an Android View can have only one parent, and AdDialog is then given the view.
     */
    @Override
    public void expand(int width, int height) {
        if (dialog != null) collapse();
        Tracer.d("expand ad");
        if (view.getParent() != null) ((ViewGroup)view.getParent()).removeView(view);
        dialog = new AdDialog(view, null, params.isHideStatusbarForFullscreen());
        dialog.setOnDestroyListener(onDestroyListener);
        dialog.show();
        if (listener != null) listener.onExpand(width, height, this);
    }

    @Override
    public void collapse() {
        if (dialog != null) {
            Tracer.d("collapse ad");
            dialog.dismiss();
        }
    }

    @Override
    public void updateData(AdmanDB data) {

    }

    /**
     * Hides and clears the view and drops the dialog. onComplete fires only if a banner was
     * active, so repeated stop calls report completion once.
     */
    @Override
    public void stop() {
        view.setVisibility(View.INVISIBLE);
        view.setImages(null, null, null, false);

        collapse();
        dialog = null;

        if (currentBanner != null) {
            currentBanner = null;

            if (listener != null) listener.onComplete(this);
        }
    }

    /**
     * Guarded by isDestroyed, so repeated calls do nothing. It unhooks click listeners, detaches
     * the view and cancels the loader so its callback cannot reach a destroyed engine.
     */
    @Override
    public void destroy() {
        if (!isDestroyed()) {
            super.destroy();
            collapse();
            dialog = null;

            if (view != null) {
                view.getImageView().setOnClickListener(null);
                if (view.getCloseButton() != null) {
                    view.getCloseButton().setOnClickListener(null);
                }
                if (view.getParent() != null) {
                    ((ViewGroup)view.getParent()).removeView(view);
                }
                view = null;
            }
            currentBanner = null;

            if (loader != null) {
                loader.setListener(null);
                loader.cancel();
                loader = null;
            }
        }
    }

    /**
     * The image view and the close button share this listener; a click on any view other than the
     * image view is treated as a close.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                if (view == FullscreenEngine.this.view.getImageView()) {
                    listener.onAdClick(currentBanner, FullscreenEngine.this);
                } else {
                    listener.onCloseClick(FullscreenEngine.this);
                }
            }
        }
    };

    /**
     * A non-empty URL list counts as successful initialization and an empty one as an
     * initialization error.
     */
    private ImageLoader.LoaderListener loaderListener = new ImageLoader.LoaderListener() {
        @Override
        public void onComplete(List<String> urls) {
            if (listener != null) {
                if (urls.size() > 0) {
                    listener.onInit(FullscreenEngine.this);
                } else {
                    listener.onInitError(FullscreenEngine.this);
                }
            }
        }
    };

    /**
     * The view starts invisible, filling and centred in parentView, until prepareView shows it.
     */
    private void initView() {
        view = new FSView(getContext());
        view.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams lp =
            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(lp);
        parentView.addView(view);
        view.getImageView().setOnClickListener(clickListener);
        view.getCloseButton().setOnClickListener(clickListener);
    }

    /**
     * Holds the view only weakly, so a pending task does not keep a discarded view alive.
     * Parameters are ordered landscape, portrait, close icon.
     */
    private class BitmapWorkerTask extends AsyncTask<String, Void, Void> {
        private WeakReference<FSView> reference;
        private Bitmap horizontal, vertical, closeIcon;
        private boolean allowClose;

        public BitmapWorkerTask(FSView view, boolean allowClose) {
            reference = new WeakReference<FSView>(view);
            this.allowClose = allowClose;
        }

        @Override
        protected Void doInBackground(String... params) {
            // Each bitmap is looked up in the memory cache first, then in the disk cache; a disk
            // hit is copied into the memory cache for the next prepareView.
            try {
                // landscape image
                String landscapeUrl = params[0];
                if (landscapeUrl != null) {
                    horizontal = ImageCache.getCache().get(landscapeUrl);

                    if (horizontal == null) {
                        horizontal = DiskImageCache.openCache(getContext()).get(landscapeUrl);

                        if (horizontal != null) {
                            // put image to cache
                            ImageCache.getCache().put(landscapeUrl, horizontal);
                        }
                    }
                }

                // portrait image
                String portraitUrl = params[1];
                if (portraitUrl != null) {
                    vertical = ImageCache.getCache().get(portraitUrl);

                    if (vertical == null) {
                        vertical = DiskImageCache.openCache(getContext()).get(portraitUrl);

                        if (vertical != null) {
                            // put image to cache
                            ImageCache.getCache().put(portraitUrl, vertical);
                        }
                    }
                }

                // close icon
                String closeIconUrl = params[2];
                if (closeIconUrl != null) {
                    closeIcon = ImageCache.getCache().get(closeIconUrl);

                    if (closeIcon == null) {
                        closeIcon = DiskImageCache.openCache(getContext()).get(closeIconUrl);

                        if (closeIcon != null) {
                            // put image to cache
                            ImageCache.getCache().put(closeIconUrl, closeIcon);
                        }
                    }
                }
            } catch (Throwable tr) {
                // Any failure is only logged; bitmaps not fetched before it stay null and are
                // handed to the view as null.
                Tracer.d(tr.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void res) {
            FSView v = reference.get();
            if (v != null) {
                // Fades the view in over 300 ms from the zero alpha set in prepareView; the alpha
                // API used here exists only from API 12.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                    v.setAlpha(0);
                    v.animate().alpha(1).setDuration(300);
                }
                v.setImages(horizontal, vertical, closeIcon, allowClose);
            }
            horizontal = vertical = null;
        }
    }

    /**
     * The info button is created lazily and reused. When the section has no info URL, it is
     * removed from its parent and dropped.
     */
    private void setInfoButton(Section section) {
        if (section != null && section.getInfoUrl() != null) {
            if (infoButton == null) {
                infoButton = new AdInfoButton(getContext());
                view.addView(infoButton, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            infoButton.setUrl(section.getInfoUrl());
        } else if (infoButton != null) {
            ViewGroup parent = (ViewGroup)infoButton.getParent();
            if (parent != null) {
                parent.removeView(infoButton);
            }

            infoButton = null;
        }
    }

    /**
     * Uses bitmaps straight from the memory cache only when every requested one is present;
     * otherwise it clears the view and loads all three in a BitmapWorkerTask.
     */
    private void prepareView(String landscapeUrl, String portraitUrl,
                             final String closeIconUrl) {
        Bitmap landscape = null, portrait = null, closeIcon = null;
        boolean loadImages = false;

        if (closeIconUrl != null) {
            // get close icon from memory cache
            closeIcon = ImageCache.getCache().get(closeIconUrl);
        }

        if (landscapeUrl != null) {
            // get landscape image from memory cache
            landscape = ImageCache.getCache().get(landscapeUrl);
        }

        if (portraitUrl != null) {
            // get portrait image from memory cache
            portrait = ImageCache.getCache().get(portraitUrl);
        }

        // For example, with both URLs given, a cached landscape and an uncached portrait,
        // loadImages becomes true.
        if (landscapeUrl != null && portraitUrl != null) {
            if (landscape == null || portrait == null) {
                loadImages = true;
            }
        } else if (landscapeUrl != null) {
            if (landscape == null) {
                loadImages = true;
            }
        } else if (portraitUrl != null) {
            if (portrait == null) {
                loadImages = true;
            }
        }

        // The close icon is checked only when the images themselves are already cached, since a
        // load would fetch it anyway.
        if (!loadImages && closeIconUrl != null) {
            if (closeIcon == null) {
                loadImages = true;
            }
        }

        view.setVisibility(View.VISIBLE);
        if (loadImages) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                // Starts transparent so the fade-in in BitmapWorkerTask begins from zero. Only
                // from API 12, where that fade exists to bring the alpha back.
                view.setAlpha(0);
            }
            view.setImages(null, null, null, false);
            new BitmapWorkerTask(view, currentBanner.isAllowClose()).execute(
                    new String[] {landscapeUrl, portraitUrl, closeIconUrl});
        } else {
            view.setImages(landscape, portrait, closeIcon, currentBanner.isAllowClose());
        }
    }

    /**
     * Ignores callbacks from dialogs that expand has already replaced. The view goes back into
     * parentView so later starts can reuse it, and the listener gets onCollapse and then
     * onComplete.
     */
    private AdDialog.OnDestroyListener onDestroyListener = new AdDialog.OnDestroyListener() {
        @Override
        public void onDestroy(AdDialog adDialog) {
            Tracer.d("onDestroy AdDialog");
            if (FullscreenEngine.this.dialog == adDialog) {
                FullscreenEngine.this.dialog = null;
                ViewGroup parent = (ViewGroup) FullscreenEngine.this.view.getParent();
                if (parent != null) {
                    parent.removeView(FullscreenEngine.this.view);
                }

                if (FullscreenEngine.this.parentView != null) {
                    FullscreenEngine.this.parentView.addView(FullscreenEngine.this.view);
                }

                FullscreenEngine.this.currentBanner = null;
                if (FullscreenEngine.this.listener != null) {
                    FullscreenEngine.this.listener.onCollapse(FullscreenEngine.this);

                    FullscreenEngine.this.view.setVisibility(View.INVISIBLE);
                    FullscreenEngine.this.view.setImages(null, null, null, false);

                    FullscreenEngine.this.listener.onComplete(FullscreenEngine.this);
                }
            }
        }
    };
}
