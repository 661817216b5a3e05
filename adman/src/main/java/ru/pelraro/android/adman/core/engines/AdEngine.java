/*
 * Declares the ad-engine lifecycle on top of command handling: it is driven from outside through
 * init, data updates, start for a section with banners to exclude, playback control and size
 * control. The engine reports outcomes back through a single AdEngineListener. Several callbacks
 * come in two forms, one taking a banner ID and format and one taking Banner and Section objects.
 */
package ru.pelraro.android.adman.core.engines;

import java.util.List;

import ru.pelraro.android.adman.AdmanParams;
import ru.pelraro.android.adman.core.models.AdmanDB;
import ru.pelraro.android.adman.core.models.banners.Banner;
import ru.pelraro.android.adman.core.models.sections.Section;

public interface AdEngine extends Engine {

    void init(AdmanParams params, AdmanDB db);

    void updateData(AdmanDB db);

    void start(Section section, Banner[] excludeBanners);

    void pause();

    void resume();

    void stop();

    void expand(int width, final int height);

    void collapse();

    void setListener(AdEngineListener listener);

    AdEngineListener getListener();

    /**
     * Each callback passes the reporting engine, so one listener can serve several engines and
     * tell them apart.
     */
    public interface AdEngineListener {

        void onInit(AdEngine engine);

        void onNoAd(AdEngine engine);

        void onAdStart(String[] bannerIds, String format, AdEngine engine);

        void onAdStart(Banner banner, Section section, AdEngine engine);

        void onComplete(AdEngine engine);

        void onAdClick(String bannerId, String format, AdEngine engine);

        void onAdClick(Banner banner, AdEngine engine);

        void onCloseClick(AdEngine engine);

        void onStat(List<String> stats, AdEngine engine);

        void onInitError(AdEngine engine);

        void onError(AdEngine engine);

        void onExpand(int width, int height, AdEngine engine);

        void onCollapse(AdEngine engine);

        void onRequestSize(int width, int height, AdEngine engine);

        void onRequestNewAds(AdEngine engine);
    }
}
