/*
 * Preloads icons for showcase sections, then shows one section's banners in a single
 * ShowcaseSectionLayout that moves between the parent layout and an AdDialog. init gathers
 * density-matched icon URLs and reports onInit or onInitError through the loader callback. start
 * binds a section to the layout and attaches the click and visibility listeners, and expand moves
 * the layout into a dialog. The dialog's destroy callback puts the layout back and reports
 * onCollapse, then onComplete, while the layout's visibility reports become onAdStart calls. The
 * view, dialog and currentSection fields are the state these paths share.
 */
package ru.pelraro.android.adman.core.engines;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.android.adman.AdmanParams;
import ru.pelraro.android.adman.Tracer;
import ru.pelraro.android.adman.core.enums.Engines;
import ru.pelraro.android.adman.core.enums.Sections;
import ru.pelraro.android.adman.core.models.AdmanDB;
import ru.pelraro.android.adman.core.models.IconStatus;
import ru.pelraro.android.adman.core.models.banners.Banner;
import ru.pelraro.android.adman.core.models.banners.ShowcaseBanner;
import ru.pelraro.android.adman.core.models.sections.Section;
import ru.pelraro.android.adman.core.models.sections.ShowcaseSection;
import ru.pelraro.android.adman.core.net.ImageLoader;
import ru.pelraro.android.adman.core.ui.AdDialog;
import ru.pelraro.android.adman.core.ui.views.ShowcaseBannerView;
import ru.pelraro.android.adman.core.ui.views.ShowcaseSectionLayout;

/**
 * Shows a showcase section. Like the fullscreen engine, the same ShowcaseSectionLayout moves
 * between the parent layout and an AdDialog.
 */
public class ShowcaseEngine extends AbstractAdEngine
        implements ShowcaseSectionLayout.BannerVisibilityListener {
    /**
     * Built once in the constructor and set to null only by destroy. start, stop and expand use it
     * without a null check, so none of them may run after destroy.
     */
    private ShowcaseSectionLayout view;
    /**
     * Non-null only while a dialog is open. stop, destroy and onDestroyListener clear it, and
     * expand replaces it.
     */
    private AdDialog dialog;

    /**
     * Set by start and cleared by stop, destroy and onDestroyListener. While it is set, a
     * completion is still owed. onBannersShown reads it for the section passed to onAdStart.
     */
    private ShowcaseSection currentSection;
    /**
     * Kept so destroy can detach the listener and cancel a load still running.
     */
    private ImageLoader loader;

    public ShowcaseEngine(RelativeLayout parent) {
        super(Engines.SHOWCASE_ENGINE, parent);
        initView();
    }

    @Override
    public void init(AdmanParams params, AdmanDB data) {
        super.init(params, data);
        // For example, a density of 2.0 picks every HD URL below and 1.0 picks the standard ones.
        float density = getContext().getResources().getDisplayMetrics().density;

        ArrayList<String> urls = new ArrayList<String>();

        List<Section> sections = data.getSections();
        // Unlike the fullscreen engine, there is no break here, so icons from every showcase
        // section are preloaded. The HD variants are used at densities above 1.
        for (Section section : sections) {
            if (section.getType().equals(Sections.SHOWCASE)) {
                if (section instanceof ShowcaseSection) {
                    ShowcaseSection showcaseSection = (ShowcaseSection)section;

                    if (density > 1) {
                        // The bubble icon URL is added for every showcase section with no null
                        // check. Any showcase section therefore makes the list non-empty and
                        // starts a load.
                        urls.add(showcaseSection.getBubbleIconHDUrl());

                        if (showcaseSection.getGotoAppIconHDUrl() != null) {
                            urls.add(showcaseSection.getGotoAppIconHDUrl());
                        }
                    } else {
                        urls.add(showcaseSection.getBubbleIconUrl());

                        if (showcaseSection.getGotoAppIconUrl() != null) {
                            urls.add(showcaseSection.getGotoAppIconUrl());
                        }
                    }

                    for (ShowcaseBanner banner : showcaseSection.getBanners()) {
                        if (density > 1) {
                            if (banner.getIconHDUrl() != null) {
                                urls.add(banner.getIconHDUrl());
                            }
                            if (banner.getCoinsIconHDUrl() != null) {
                                urls.add(banner.getCoinsIconHDUrl());
                            }
                        } else {
                            if (banner.getIconUrl() != null) {
                                urls.add(banner.getIconUrl());
                            }
                            if (banner.getCoinsIconUrl() != null) {
                                urls.add(banner.getCoinsIconUrl());
                            }
                        }
                    }

                    for (IconStatus status : showcaseSection.getIconStatuses()) {
                        if (density > 1) {
                            if (status.getIconHDUrl() != null) {
                                urls.add(status.getIconHDUrl());
                            }
                        } else {
                            if (status.getIconUrl() != null) {
                                urls.add(status.getIconUrl());
                            }
                        }
                    }
                }

            }
        }

        // load data
        if (urls.size() > 0) { // load if we have to
            // The loader reports back through loaderListener, so onInit or onInitError arrives
            // later, not from inside init.
            loader = new ImageLoader();
            loader.setListener(loaderListener);
            loader.loadImages(urls, getContext());
        }

        else if (listener != null) { // just call init otherwise
            // With no showcase sections, onInit is sent at once, before init returns.
            listener.onInit(this);
        }
    }

    @Override
    public void start(Section section, Banner[] excludeBanners) {
        // Requires a ShowcaseSection with at least one banner. Anything else gets onNoAd.
        if (section instanceof ShowcaseSection &&
                section.getBannersCount() > 0) {
            // Stored before the layout is filled, so onBannersShown can name this section in
            // onAdStart and stop knows a completion is owed.
            currentSection = (ShowcaseSection)section;
            // excludeBanners is passed on to the layout unchanged.
            view.setSection(section, excludeBanners);
            // The listeners are attached again on every start because stop and onDestroyListener
            // detach them.
            view.setBannerClickListener(bannerClickListener);
            view.setBannerVisibilityListener(this);
            view.setVisibility(View.VISIBLE);
            // Listeners receive onExpand(0, 0) in this case.
            if (!params.isUseAppLayout()) expand(0, 0);
        } else if (listener != null) {
            listener.onNoAd(this);
        }
    }

    @Override
    public void updateData(AdmanDB data) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void stop() {
        // The banners are removed and the listeners detached before collapse, so the dismissed
        // dialog's view holds no banners.
        view.setVisibility(View.INVISIBLE);
        view.removeBanners();
        // Detached so the hidden view reports no further visibility or clicks.
        view.setBannerVisibilityListener(null);
        view.setBannerClickListener(null);
        collapse();
        // Cleared at once after dismiss. A destroy callback that arrives after this point no
        // longer matches the field and is ignored, which leaves the onComplete below as the only
        // one.
        dialog = null;

        // onComplete is sent only while a section is current, so it is not reported twice.
        if (currentSection != null) {
            currentSection = null;

            if (listener != null) listener.onComplete(this);
        }
    }

    @Override
    public void expand(int width, int height) {
        // A previous dialog is dismissed first. Its later destroy callback is ignored because the
        // field is replaced below.
        if (dialog != null) collapse();
        Tracer.d("expand ad");
        // The layout may have only one parent, so it is detached before the dialog takes it.
        if (view.getParent() != null) ((ViewGroup)view.getParent()).removeView(view);
        // Unlike the fullscreen dialog, this one carries the appwall title from params.
        dialog = new AdDialog(view, params.getAppwallTitle(), params.isHideStatusbarForFullscreen());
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
    public void destroy() {
        // The isDestroyed check makes the teardown run once. Later calls do nothing.
        if (!isDestroyed()) {
            super.destroy();
            collapse();
            dialog = null;

            // The banners are cleared and the listeners detached before the view is dropped, so
            // the layout can no longer call back into this engine.
            view.removeBanners();
            view.setBannerVisibilityListener(null);
            view.setBannerClickListener(null);
            if (view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            view = null;

            currentSection = null;

            // The listener is detached before cancelling, so no onInit or onInitError arrives
            // after destroy.
            if (loader != null) {
                loader.setListener(null);
                loader.cancel();
                loader = null;
            }
        }
    }

    private ShowcaseSectionLayout.BannerClickListener bannerClickListener = new ShowcaseSectionLayout.BannerClickListener() {
        @Override
        public void onBannerClick(ShowcaseBannerView banner) {
            if (listener != null) {
                // The banner's notification is cleared before the click is reported.
                banner.removeNotification();
                // This reports the banner id and section name, unlike the fullscreen engine, which
                // passes the banner object.
                listener.onAdClick(banner.getBanner().getId(), banner.getSection().getName(), ShowcaseEngine.this);
            }
        }
    };

    @Override
    public void onBannersShown(List<Banner> banners) {
        if (listener != null) {
            if (banners.size() != 0) {
                if (banners.size() == 1) {
                    listener.onAdStart(banners.get(0), currentSection, this);
                    Tracer.d("Counting banner " + banners.get(0));
                } else {
                    List<String> ids = new ArrayList<String>();
                    for (Banner banner : banners) {
                        ids.add(banner.getId());
                    }
                    Tracer.d("Counting banners " + ids);
                    listener.onAdStart(ids.toArray(new String[banners.size()]), currentSection.getName(), this);
                }
            }
        }
    }

    private ImageLoader.LoaderListener loaderListener = new ImageLoader.LoaderListener() {
        @Override
        public void onComplete(List<String> urls) {
            // An empty result list is reported as onInitError and a non-empty one as onInit.
            if (listener != null) {
                if (urls.size() > 0) {
                    listener.onInit(ShowcaseEngine.this);
                } else {
                    listener.onInitError(ShowcaseEngine.this);
                }
            }
        }
    };

    /**
     * The layout starts invisible, fills and is centred in the parent, and is added there at once,
     * so start can show it in place without a dialog. Click listeners are attached in start, not
     * here.
     */
    private void initView() {
        view = new ShowcaseSectionLayout(getContext());
        view.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams lp =
            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(lp);
        parentView.addView(view);
    }

    private AdDialog.OnDestroyListener onDestroyListener = new AdDialog.OnDestroyListener() {
        @Override
        public void onDestroy(AdDialog adDialog) {
            Tracer.d("onDestroy AdDialog");
            // Only the current dialog is handled. Listeners are detached so the view, once back in
            // the layout, stays silent until the next start.
            if (ShowcaseEngine.this.dialog == adDialog) {
                ShowcaseEngine.this.dialog = null;
                ShowcaseEngine.this.view.setBannerVisibilityListener(null);
                ShowcaseEngine.this.view.setBannerClickListener(null);
                ViewGroup parent = (ViewGroup) ShowcaseEngine.this.view.getParent();
                if (parent != null) {
                    parent.removeView(ShowcaseEngine.this.view);
                }

                // When parentView is null, the view stays detached after the dialog closes.
                if (ShowcaseEngine.this.parentView != null) {
                    ShowcaseEngine.this.parentView.addView(ShowcaseEngine.this.view);
                }

                // Cleared before the callbacks, so a following stop does not send onComplete a
                // second time.
                ShowcaseEngine.this.currentSection = null;
                if (ShowcaseEngine.this.listener != null) {
                    // onCollapse is sent before onComplete, with the view hidden in between.
                    ShowcaseEngine.this.listener.onCollapse(ShowcaseEngine.this);

                    ShowcaseEngine.this.view.setVisibility(View.INVISIBLE);

                    ShowcaseEngine.this.listener.onComplete(ShowcaseEngine.this);
                }
            }
        }
    };
}
