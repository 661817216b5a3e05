/*
 * Coordinates one ad session. It receives data and playback commands through executors registered
 * per command type, drives the ad engines, and turns their callbacks into calls on the Adman
 * listener. On START it gathers the pool's ad engines and attaches one shared listener to them.
 * READY hands the loaded AdmanDB to every engine's init, and once each engine has answered, the
 * listener hears load complete, no ad or load error. Start then picks the engine for the requested
 * section, and pause, resume and stop act on that engine only while status says started.
 */
package ru.pelraro.android.adman.core.engines;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.android.adman.Adman;
import ru.pelraro.android.adman.AdmanParams;
import ru.pelraro.android.adman.Tracer;
import ru.pelraro.android.adman.core.async.Sender;
import ru.pelraro.android.adman.core.engines.commands.AdmanPauseCommand;
import ru.pelraro.android.adman.core.engines.commands.AdmanResumeCommand;
import ru.pelraro.android.adman.core.engines.commands.AdmanStartCommand;
import ru.pelraro.android.adman.core.engines.commands.AdmanStopCommand;
import ru.pelraro.android.adman.core.engines.commands.DataActionCommand;
import ru.pelraro.android.adman.core.engines.commands.EngineActionCommand;
import ru.pelraro.android.adman.core.engines.commands.EngineCommand;
import ru.pelraro.android.adman.core.engines.executors.EngineCommandExecutor;
import ru.pelraro.android.adman.core.enums.Engines;
import ru.pelraro.android.adman.core.models.AdmanDB;
import ru.pelraro.android.adman.core.models.banners.Banner;
import ru.pelraro.android.adman.core.models.sections.Section;
import ru.pelraro.android.adman.core.models.sections.ShowcaseSection;
import ru.pelraro.android.adman.core.utils.AdmanStatus;

public class AdmanEngine extends AbstractEngine
{
    private Adman adman;
    private AdmanParams admanParams;
    /**
     * Holds the ready, started and paused flags that gate start, pause, resume and stop; reset on
     * no data, load errors and failed init rounds.
     */
    private AdmanStatus status = new AdmanStatus();

    private AdmanDB db;
    /**
     * Filled by the START executor from the pool; null until that command has run.
     */
    private ArrayList<AdEngine> adEngines;
    /**
     * Engine chosen by the last successful start; playback, click and close callbacks are compared
     * with it by identity, so reports from any other engine are ignored.
     */
    private AdEngine currentAdEngine;
    /**
     * Number of engines whose init answer is still outstanding in the current round; each onInit
     * or onInitError lowers it by one.
     */
    private int initCount;
    /**
     * Set when any engine fails init in the current round, so the callback that closes the round
     * reports a load error instead of finishing.
     */
    private boolean isInitError;

    /**
     * Field initialisers run before this body, so every executor field is already non-null when it
     * is mapped to its command type here.
     */
    public AdmanEngine(Adman adman, AdmanParams admanParams)
    {
        super(Engines.ADMAN_ENGINE, adman.getContext());

        this.adman = adman;
        this.admanParams = admanParams;

        addExecutor(EngineActionCommand.START, startEngineExecutor);
        addExecutor(DataActionCommand.READY, dataReadyExecutor);
        addExecutor(DataActionCommand.NO_DATA, noDataExecutor);
        addExecutor(DataActionCommand.ERROR, loadErrorExecutor);
        addExecutor(AdmanStartCommand.TYPE, startExecutor);
        addExecutor(AdmanStopCommand.TYPE, stopExecutor);
        addExecutor(AdmanPauseCommand.TYPE, pauseExecutor);
        addExecutor(AdmanResumeCommand.TYPE, resumeExecutor);
    }

    @Override
    public void destroy()
    {
        // Guarded so a repeated destroy does nothing; the shared listener is detached from each ad
        // engine before the list is dropped.
        if (!isDestroyed())
        {
            super.destroy();
            adman = null;
            admanParams = null;
            status = null;

            db = null;
            for (AdEngine engine : adEngines)
            {
                engine.setListener(null);
            }
            adEngines.clear();
            adEngines = null;
            currentAdEngine = null;
        }
    }

    private EngineCommandExecutor startEngineExecutor = new EngineCommandExecutor()
    {
        @Override
        public void execute(EngineCommand command)
        {
            // The cast requires the pool to be an AdmanEnginesPool; START is sent by that pool
            // only after its engines are registered.
            adEngines = ((AdmanEnginesPool)getPool()).getRegisteredAdEngines();

            for (AdEngine engine : adEngines)
            {
                engine.setListener(adEngineListener);
            }
        }
    };

    private EngineCommandExecutor dataReadyExecutor = new EngineCommandExecutor()
    {
        @Override
        public void execute(EngineCommand command)
        {
            DataActionCommand dataCommand = (DataActionCommand) command;

            db = dataCommand.getData();

            // A refresh with an engine already playing only pushes the new data into that engine;
            // any other READY starts a full init round over all ad engines.
            if (dataCommand.isDataForUpdate() && currentAdEngine != null)
            {
                currentAdEngine.updateData(db);
            }
            else
            {
                // The count is set before any init call, so callbacks, even ones made during init,
                // count down from the full total; with no ad engines it starts at zero and no
                // callback arrives to finish the round.
                initCount = adEngines.size();
                isInitError = false;
                for (AdEngine engine : adEngines)
                {
                    engine.init(admanParams, db);
                }
            }
        }
    };

    private EngineCommandExecutor noDataExecutor = new EngineCommandExecutor()
    {
        @Override
        public void execute(EngineCommand command)
        {
            // Clearing status makes start refuse until a later init round succeeds.
            status.reset();

            if(adman.getListener() != null)
            {
                adman.getListener().onNoAd();
            }
        }
    };

    private EngineCommandExecutor loadErrorExecutor = new EngineCommandExecutor()
    {
        @Override
        public void execute(EngineCommand command)
        {
            // Same reset as for no data, but the listener hears a load error instead.
            status.reset();

            if(adman.getListener() != null)
            {
                adman.getListener().onLoadError();
            }
        }
    };

    private EngineCommandExecutor startExecutor = new EngineCommandExecutor()
    {
        @Override
        public void execute(EngineCommand command)
        {
            // Start is refused until an init round has finished without error.
            if (status.isReady())
            {
                AdmanStartCommand startCommand = (AdmanStartCommand) command;

                boolean isNoAd = false;

                if (db != null)
                {
                    String format = startCommand.getFormat();
                    // The command's format is used as the section key; a missing section, missing
                    // data, an empty banner list or no matching engine all end in one onNoAd
                    // below.
                    Section section = db.getSection(format);

                    if (section != null)
                    {
                        ArrayList<Banner> banners = section.getBanners();
                        Banner[] excludeBanners = startCommand.getExcludeBanners();
                        if(excludeBanners != null)
                        {
                            // Excluded banners are removed before the size check, so a section
                            // whose banners are all excluded reports no ad.
                            for(Banner banner : excludeBanners)
                            {
                                banners.remove(banner);
                            }
                        }

                        if (banners.size() > 0)
                        {
                            // Started is set before the engine lookup and reverted below when no
                            // engine matches.
                            status.setStarted(true);

                            currentAdEngine = getAdEngineForSection(section);
                            if (currentAdEngine != null)
                            {
                                currentAdEngine.start(section, excludeBanners);
                            }
                            else
                            {
                                // Nothing was started, so pause and stop have no engine to reach.
                                status.setStarted(false);
                                isNoAd = true;
                            }
                        }
                        else
                        {
                            isNoAd = true;
                        }
                    }
                    else
                    {
                        isNoAd = true;
                    }
                }
                else
                {
                    isNoAd = true;
                }

                if(isNoAd)
                {
                    Tracer.d("no ad to show");
                    if(adman.getListener() != null)
                    {
                        adman.getListener().onNoAd();
                    }
                }
            }
            else
            {
                Tracer.d("not ready");
            }
        }
    };

    private EngineCommandExecutor pauseExecutor = new EngineCommandExecutor()
    {
        @Override
        public void execute(EngineCommand command)
        {
            // Only a started, unpaused session is paused; a second pause is logged and ignored, so
            // the engine's pause runs once per pause and resume pair.
            if (status.isStarted())
            {
                if (!status.isPaused())
                {
                    status.setPaused(true);
                    currentAdEngine.pause();
                }
                else
                {
                    Tracer.d("already paused");
                }
            }
            else
            {
                Tracer.d("not started");
            }

        }
    };

    private EngineCommandExecutor resumeExecutor = new EngineCommandExecutor()
    {
        @Override
        public void execute(EngineCommand command)
        {
            // Mirrors pause: only a started, paused session is resumed, and a resume without a
            // prior pause is only logged.
            if (status.isStarted())
            {
                if (status.isPaused())
                {
                    status.setPaused(false);
                    currentAdEngine.resume();
                }
                else
                {
                    Tracer.d("already started");
                }
            }
            else
            {
                Tracer.d("not started");
            }

        }
    };

    private EngineCommandExecutor stopExecutor = new EngineCommandExecutor()
    {
        @Override
        public void execute(EngineCommand command)
        {
            if (status.isStarted())
            {
                // Both flags are cleared before the engine's stop, so a pause or resume arriving
                // afterwards is refused as not started.
                status.setPaused(false);
                status.setStarted(false);
                currentAdEngine.stop();
            }
            else
            {
                Tracer.d("not started");
            }
        }
    };

    private void initFinish()
    {
        // Ready is set even when no listener is attached, so start works without one.
        status.setReady(true);
        if (adman.getListener() != null)
        {
            if (db != null)
            {
                int bannersCount = 0;

                ArrayList<Section> sections = db.getSections();

                ArrayList<String> notifications = new ArrayList<String>();
                // The sum covers every section; for example, sections holding 0 and 3 banners give
                // 3 and a load-complete call, while a total of 0 gives onNoAd.
                for (Section section : sections)
                {
                    bannersCount += section.getBannersCount();
                    if (section instanceof ShowcaseSection && ((ShowcaseSection)section).isHasNotification())
                    {
                        notifications.add(section.getName());
                    }
                }

                if (bannersCount == 0)
                {
                    adman.getListener().onNoAd();
                }
                else
                {
                    adman.getListener().onLoadComplete();
                }
            }
            else
            {
                adman.getListener().onNoAd();
            }
        }
    }

    private AdEngine getAdEngineForSection(Section section)
    {
        // The section type is mapped to an ad engine type using the params, and the first
        // registered engine with that type is returned; null means start reports no ad.
        String type = Engines.getAdTypeForSection(section.getType(), admanParams);
        for(AdEngine engine : adEngines)
        {
            if(engine.getType().equals(type))
            {
                return engine;
            }
        }

        return null;
    }

    /**
     * One listener instance is shared by all ad engines; the engine argument tells which one is
     * calling.
     */
    private AdEngine.AdEngineListener adEngineListener = new AdEngine.AdEngineListener()
    {
        @Override
        public void onInit(AdEngine engine)
        {
            initCount--;

            // The answer that brings the count to zero closes the round; for example, with two
            // engines where the first reported onInitError, the second's onInit reaches zero here
            // and reports a load error.
            if(initCount == 0)
            {
                if (isInitError)
                {
                    status.reset();
                    if(adman.getListener() != null)
                    {
                        adman.getListener().onLoadError();
                    }
                }
                else
                {
                    initFinish();
                }
            }
        }

        @Override
        public void onInitError(AdEngine engine)
        {
            // Counted like onInit; the flag is recorded first so whichever callback comes last
            // sees the failure.
            initCount--;

            isInitError = true;
            
            if(initCount == 0)
            {
                status.reset();
                if(adman.getListener() != null)
                {
                    adman.getListener().onLoadError();
                }
            }
        }

        @Override
        public void onNoAd(AdEngine engine)
        {
            // Only the current engine can end the session this way; started is cleared and the
            // engine stopped before the listener hears no ad.
            if (engine == currentAdEngine)
            {
                status.setStarted(false);
                engine.stop();

                if (adman.getListener() != null)
                {
                    adman.getListener().onNoAd();
                }
            }
        }

        @Override
        public void onAdStart(String[] bannerIds, String format, AdEngine engine)
        {
            // Shows are recorded by banner ids and format only for the current engine and only
            // while data is loaded.
            if (engine == currentAdEngine && db != null)
            {
                db.adShowsHandler(bannerIds, format, getContext());
            }
        }

        @Override
        public void onAdStart(Banner banner, Section section, AdEngine engine)
        {
            if (engine == currentAdEngine && db != null)
            {
                db.adShowsHandler(banner, getContext());
            }
        }

        @Override
        public void onComplete(AdEngine engine)
        {
            // Clears both flags without stopping the engine, so the next start begins from a clean
            // state.
            if (engine == currentAdEngine)
            {
                status.setStarted(false);
                status.setPaused(false);

                if (adman.getListener() != null)
                {
                    adman.getListener().onComplete();
                }
            }
        }

        @Override
        public void onAdClick(String internalBannerId, String format, AdEngine engine)
        {
            if (engine == currentAdEngine)
            {
                if (db != null)
                {
                    Banner banner = null;

                    // Every section is passed to handleNotification with the clicked id, while the
                    // banner itself is looked up only in the section whose name equals the format;
                    // if several match, the last one wins.
                    ArrayList<Section> sections = db.getSections();
                    for(Section section : sections)
                    {
                        db.handleNotification(admanParams, section, internalBannerId, getContext());

                        if(section.getName().equals(format))
                        {
                            banner = section.getBanner(internalBannerId);
                        }
                    }

                    // The listener's onClick and the click handling in db run only when the banner
                    // was found.
                    if (banner != null)
                    {
                        boolean isTwoClicks = false;

                        if(adman.getListener() != null)
                        {
                            adman.getListener().onClick();
                        }

                        if(isTwoClicks)
                        {
                            db.adClickHandler(internalBannerId, format, getContext());
                        }
                        else
                        {
                            db.handleClick(banner, getContext());
                        }
                    }
                }
            }
        }

        @Override
        public void onAdClick(Banner banner, AdEngine engine)
        {
            if (engine == currentAdEngine)
            {
                // Same handling as the id-based click, with the banner supplied directly by the
                // engine.
                if (banner != null && db != null)
                {
                    boolean isTwoClicks = false;

                    if(adman.getListener() != null)
                    {
                        adman.getListener().onClick();
                    }
                    if(isTwoClicks)
                    {
                        db.adClickHandler(banner, getContext());
                    }
                    else
                    {
                        db.handleClick(banner, getContext());
                    }
                }
            }
        }

        @Override
        public void onCloseClick(AdEngine engine)
        {
            if(currentAdEngine == engine)
            {
                // The listener hears the close before the engine is stopped or collapsed.
                if(adman.getListener() != null)
                {
                    adman.getListener().onClose();
                }

                // With the app's own layout, closing ends the ad; the engine's stop reports the
                // completion. Otherwise the engine is only collapsed and status stays started.
                if(admanParams.isUseAppLayout())
                {
                    engine.stop();
                }
                else
                {
                    engine.collapse();
                }
            }
        }

        @Override
        public void onStat(List<String> urls, AdEngine engine)
        {
            // Stat urls are forwarded from any engine, not only the current one.
            Sender.addStat(urls, getContext());
        }

        @Override
        public void onError(AdEngine engine)
        {
            if (engine == currentAdEngine)
            {
                // The stop goes through the command path rather than calling the stop executor
                // directly; DataEngine also registers for this command type.
                sendCommand(new AdmanStopCommand());
                if(adman.getListener() != null)
                {
                    adman.getListener().onError();
                }
            }
        }

        // Size and expand or collapse notifications need no action at this level.
        @Override
        public void onExpand(int width, int height, AdEngine engine)
        {
        }

        @Override
        public void onCollapse(AdEngine engine)
        {
        }

        @Override
        public void onRequestSize(int width, int height, AdEngine engine)
        {
        }

        @Override
        public void onRequestNewAds(AdEngine engine)
        {
            if(engine == currentAdEngine)
            {
                // Requests a LOAD marked as an update; DataEngine answers with READY flagged as an
                // update only when banners came back, and the READY executor then calls updateData
                // on the current engine instead of running a new init round.
                sendCommand(new DataActionCommand(DataActionCommand.LOAD, true));
            }
        }
    };

}
