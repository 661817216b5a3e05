/*
 * Shows a native standard ad from the first banner of a standard section. init picks that banner,
 * builds a teaser or banner view to match its type, and preloads its image. onInit is reported
 * only when the loader returns at least one URL. start binds the view to the section and adds it
 * to the parent layout, and stop removes it and reports completion. init must run before start,
 * since start configures the view that init creates; the click and layout callbacks read the
 * banner set by init and the section set by start.
 */
package ru.pelraro.android.adman.core.engines;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import ru.pelraro.android.adman.AdmanParams;
import ru.pelraro.android.adman.NativeAdsParams;
import ru.pelraro.android.adman.core.enums.Banners;
import ru.pelraro.android.adman.core.enums.Engines;
import ru.pelraro.android.adman.core.enums.Sections;
import ru.pelraro.android.adman.core.models.AdmanDB;
import ru.pelraro.android.adman.core.models.banners.Banner;
import ru.pelraro.android.adman.core.models.banners.StandardBanner;
import ru.pelraro.android.adman.core.models.sections.Section;
import ru.pelraro.android.adman.core.models.sections.StandardSection;
import ru.pelraro.android.adman.core.net.ImageLoader;
import ru.pelraro.android.adman.core.ui.views.AbstractStandardView;
import ru.pelraro.android.adman.core.ui.views.StandardBannerView;
import ru.pelraro.android.adman.core.ui.views.StandardTeaserView;

public class StandardEngine extends AbstractAdEngine {
    private StandardSection standardSection;
    private StandardBanner banner;

    private AbstractStandardView standardView;
    private ImageLoader loader;

    /**
     * Receives the preload result; an empty URL list means the image did not load, so it is
     * reported as an init failure.
     */
    private ImageLoader.LoaderListener loaderListener = new ImageLoader.LoaderListener() {
        @Override
        public void onComplete(List<String> urls) {
            if (listener != null) {
                if (urls.size() > 0) {
                    listener.onInit(StandardEngine.this);
                } else {
                    listener.onInitError(StandardEngine.this);
                }
            }
        }
    };

    /**
     * Reports the banner id chosen in init with the section name stored in start, so both must
     * have run before a click arrives.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onAdClick(banner.getId(), standardSection.getName(), StandardEngine.this);
            }
        }
    };

    AbstractStandardView.BannerLayoutListener layoutListener = new AbstractStandardView.BannerLayoutListener() {
        @Override
        public void onBannersShown(StandardBanner banner) {
            if (listener != null) {
                // The callback argument shadows the field, so the qualified field reports the
                // banner picked in init rather than the argument.
                listener.onAdStart(StandardEngine.this.banner, standardSection, StandardEngine.this);
            }
        }
    };

    public StandardEngine(RelativeLayout parentView) {
        super(Engines.STANDARD_ENGINE, parentView);
    }

    @Override
    public void init(AdmanParams params, AdmanDB db) {
        super.init(params, db);

        // Each standard section with banners overwrites banner and recreates the view, so the last
        // such section wins; a standard section with no banners stops the scan and keeps whatever
        // was found before it.
        for (Section s : db.getSections()) {
            if (s.getType().equals(Sections.STANDARD) && s instanceof StandardSection) {
                List<StandardBanner> banners = ((StandardSection) s).getBanners();
                if (banners.size() != 0) {
                    banner = banners.get(0);
                    initView(banner.getType());
                } else {
                    break;
                }
            }
        }
        // No usable banner was found, so init ends with an error before any image is requested.
        if (banner == null) {
            if (listener != null) {
                listener.onInitError(this);
            }
            return;
        }
        // Without an image URL there is nothing to preload, and init reports failure.
        if (banner.getImage() != null && banner.getImage().getUrl() != null) {
            loader = new ImageLoader();
            loader.setListener(loaderListener);
            loader.loadImage(banner.getImage().getUrl(), getContext());
        } else {
            if (listener != null) {
                listener.onInitError(this);
            }
            return;
        }
    }

    private void initView(String type) {
        // Only the teaser type gets the teaser view; a null or any other type gets the banner
        // view.
        if (type != null && type.equals(Banners.TEASER)) {
            standardView = new StandardTeaserView(getContext());
        } else {
            standardView = new StandardBannerView(getContext());
        }
    }

    @Override
    public void updateData(AdmanDB db) {
        //do nothing
    }

    @Override
    public void start(Section section, Banner[] banners) {
        NativeAdsParams nativeParams = null;
        standardSection = (StandardSection) section;
        // Native ad params supplied by the caller take priority; defaults built from the context
        // are used when params or its native params are null.
        if (params != null && params.getNativeAdsParams() != null) {
            nativeParams = params.getNativeAdsParams();
        } else {
            nativeParams = NativeAdsParams.createDefaultParams(getContext());
        }

        // The ad spans the parent width and takes only the height its content needs.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        standardView.setStandardSection((StandardSection) section);
        standardView.setNativeAdsParams(nativeParams);
        standardView.setOnClickListener(clickListener);
        standardView.setBannerLayoutListener(layoutListener);
        parentView.addView(standardView, layoutParams);

    }

    @Override
    public void collapse() {

    }

    @Override
    public void destroy() {
        // Repeated destroy calls return here, so the loader is cancelled only once.
        if (isDestroyed()) {
            return;
        }
        super.destroy();
        standardSection = null;
        banner = null;
        if (loader != null) {
            // The listener is detached before cancelling so that a load finishing during teardown
            // cannot report onInit or onInitError for a destroyed engine.
            loader.setListener(null);
            loader.cancel();
            loader = null;
        }
    }

    @Override
    public void expand(int width, int height) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void stop() {
        // Banner and section stay set after stop; only destroy clears them.
        parentView.removeView(standardView);
        if (listener != null) {
            listener.onComplete(this);
        }
    }
}
