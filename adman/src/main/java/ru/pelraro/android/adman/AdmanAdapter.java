/*
 * Loads ad data from the server into an AdmanDB, then serves sections from it and passes tracking
 * calls to it. update decides whether the cached db is still usable. If it is not, update drops
 * the db and sends a single AdRequest through Sender. The result arrives in executeListener, which
 * stores the db, resends failed requests and informs the UpdateListener. init must run before
 * update, since the request is built from the params and sent with the context that init stores.
 * Section lookups, getData and the tracking handlers return null or do nothing while db is null.
 */
package ru.pelraro.android.adman;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import ru.pelraro.android.adman.core.async.Request;
import ru.pelraro.android.adman.core.async.Sender;
import ru.pelraro.android.adman.core.async.http.AdRequest;
import ru.pelraro.android.adman.core.factories.RequestsFactory;
import ru.pelraro.android.adman.core.models.AdmanDB;
import ru.pelraro.android.adman.core.models.banners.Banner;
import ru.pelraro.android.adman.core.models.sections.FullscreenSection;
import ru.pelraro.android.adman.core.models.sections.Section;
import ru.pelraro.android.adman.core.models.sections.ShowcaseSection;
import ru.pelraro.android.adman.core.providers.FingerprintDataProvider;

public final class AdmanAdapter implements IAdmanAdapter {

    public interface UpdateListener {

        /**
         * Обновление прошло успешно.
         */
        void onUpdate();

        /**
         * Обновление прошло с ошибкой.
         *
         * @param error описание ошибки
         */
        void onError(String error);
    }

    /**
     * Created on the first getInstance call and kept from then on; destroy does not clear it.
     */
    private static AdmanAdapter instance;

    private Context context;
    private AdmanParams params;
    /**
     * Loaded data. It is null until a request finishes and after destroy, and it becomes null as
     * soon as update decides to reload, so hasData turns false the moment a reload starts.
     */
    private AdmanDB db;

    /**
     * Weak, so the adapter does not keep the listener alive; the caller must hold its own strong
     * reference, otherwise callbacks find it gone and are skipped.
     */
    private WeakReference<UpdateListener> updateListenerWeakReference;
    private boolean isDestroyed;
    /**
     * The request in flight, or null. update starts a new request only while this is null, so
     * repeated update calls during one load share a single request.
     */
    private AdRequest adRequest;

    public static AdmanAdapter getInstance() {
        if(instance == null) {
            instance = new AdmanAdapter();
        }

        return instance;
    }

    @Override
    public boolean isDestroyed() {
        return isDestroyed;
    }

    public AdmanDB getDB() {
        return db;
    }

    public UpdateListener getUpdateListener() {
        UpdateListener res = null;

        if (updateListenerWeakReference != null)
            res = updateListenerWeakReference.get();

        return res;
    }

    public void setUpdateListener(UpdateListener updateListener) {
        // Cleared first, so passing null removes the current listener.
        this.updateListenerWeakReference = null;

        if (updateListener != null)
            this.updateListenerWeakReference = new WeakReference<UpdateListener>(updateListener);
    }

    public AdmanAdapter() {
        Tracer.i("AdmanAdapter created. Version: " + AdmanVersion.VERSION);
    }

    @Override
    public void init(Context context, AdmanParams admanParams) {
        Tracer.d("adapter initialize...");

        // Keeps the application context rather than the one passed in, so an activity given here
        // is not held by the adapter.
        this.context = context.getApplicationContext();
        this.params = admanParams;

        Tracer.d("adapter initialized");
    }

    @Override
    public void update() {
        update(false);
    }

    @Override
    public void update(boolean force) {
        // Reloads when forced, when nothing is loaded, or when the db reports expiry. For example,
        // update() with fresh data just calls onUpdate, while update(true) drops even fresh data.
        // If a request is already pending, the call neither sends another nor notifies the
        // listener now; the pending request's result will.
        if (force || db == null || db.isExpired()) {
            db = null;

            if (adRequest == null) {
                adRequest = RequestsFactory.getAdRequest(params, force);
                adRequest.setExecuteListener(executeListener);
                Sender.addRequest(adRequest, context);
            }

        } else if (updateListenerWeakReference != null) {
            // Cached data is still valid, so the listener is told synchronously within this call.
            UpdateListener listener = updateListenerWeakReference.get();
            if (listener != null)
                listener.onUpdate();
        }
    }

    @Override
    public void destroy() {
        // init sets context and params again but never resets isDestroyed, so it stays true once
        // this has run.
        context = null;
        params = null;

        if (adRequest != null) {
            // Detaching the listener means a request already handed to Sender can no longer report
            // back into this adapter.
            adRequest.setExecuteListener(null);
            adRequest = null;
        }

        updateListenerWeakReference = null;
        db = null;

        isDestroyed = true;
    }

    @Override
    public ShowcaseSection getShowcaseSection(String sectionKey) {
        // Null when no data is loaded or when the section found under the key is not a
        // ShowcaseSection.
        ShowcaseSection showcaseSection = null;
        if (db != null) {
            Section section = db.getSection(sectionKey);
            if (section instanceof ShowcaseSection)
                showcaseSection = (ShowcaseSection) section;
        }
        return showcaseSection;
    }

    @Override
    public ArrayList<ShowcaseSection> getShowcaseSections() {
        // Null rather than an empty list when nothing is loaded; loaded data with no showcase
        // sections gives an empty list. getFullscreenSections behaves the same way.
        ArrayList<ShowcaseSection> showcaseSections = null;
        if (db != null) {
            showcaseSections = new ArrayList<ShowcaseSection>();
            for (Section s : db.getSections()) {
                if (s instanceof ShowcaseSection) {
                    showcaseSections.add((ShowcaseSection) s);
                }
            }
        }
        return showcaseSections;
    }

    public FullscreenSection getFullscreenSection(String sectionKey) {
        FullscreenSection fullscreenSection = null;
        if (db != null) {
            Section section = db.getSection(sectionKey);
            if (section instanceof FullscreenSection)
                fullscreenSection = (FullscreenSection) section;
        }
        return fullscreenSection;
    }

    public ArrayList<FullscreenSection> getFullscreenSections() {
        ArrayList<FullscreenSection> fullscreenSections = null;
        if (db != null) {
            fullscreenSections = new ArrayList<FullscreenSection>();
            for (Section s : db.getSections()) {
                if (s instanceof FullscreenSection) {
                    fullscreenSections.add((FullscreenSection) s);
                }
            }
        }
        return fullscreenSections;
    }

    public Map<String, String> getDeviceParams(){
        // Collects fresh device data with the stored context before reading it, so this needs init
        // to have run but does not depend on db.
        FingerprintDataProvider.getInstance().getDeviceParamsDataProvider().collectData(context);
        return FingerprintDataProvider.getInstance().getDeviceParamsDataProvider().getDeviceParams();
    }

    @Override
    public void adClickHandler(String adId) {
        // The overloads without parametersFromServer pass null for it to the db.
        if (db != null)
            db.adClickHandler(adId, null, context);
    }

    @Override
    public void adClickHandler(String adId, String parametersFromServer) {
        if (db != null)
            db.adClickHandler(adId, parametersFromServer, context);
    }

    @Override
    public void handleClick(Banner banner) {
        if (db != null)
            db.handleClick(banner, context);
    }

    @Override
    public void adShowsHandler(String adId) {
        if (db != null)
            db.adShowsHandler(adId, null, context);
    }

    @Override
    public void adShowsHandler(String adId, String parametersFromServer) {
        if (db != null)
            db.adShowsHandler(adId, parametersFromServer, context);
    }

    @Override
    public void adShowsHandler(String[] adIds) {
        if (db != null)
            db.adShowsHandler(adIds, null, context);
    }

    @Override
    public void adShowsHandler(String[] adIds, String parametersFromServer) {
        if (db != null)
            db.adShowsHandler(adIds, parametersFromServer, context);
    }

    @Override
    public void eventHandler(String eventUrl, String[] parameters) {
        if (db != null)
            db.eventHandler(eventUrl, parameters, context);
    }

    @Override
    public String getData() {
        String result = null;

        // Null when nothing is loaded or when the db holds no raw data; otherwise the raw data's
        // toString().
        if (db != null && db.getRawData() != null)
            result = db.getRawData().toString();

        return result;
    }

    @Override
    public boolean hasData() {
        return db != null;
    }

    // Delivers the result of the current ad request; a failed request is tried up to 3 times
    private Request.ExecuteListener executeListener = new Request.ExecuteListener() {
        @Override
        public void onExecute(Request request) {
            // Results from any request other than the current one are ignored.
            if (request == adRequest) {
                // db is read before success is checked, and adRequest is cleared so that a later
                // update may start a fresh request.
                db = adRequest.getDb();
                String error = adRequest.getError();

                adRequest = null;

                if (request.isSuccess()) {
                    request.setExecuteListener(null);

                    if (updateListenerWeakReference != null) {
                        UpdateListener listener = updateListenerWeakReference.get();
                        if (listener != null) {
                            // Success with a null db is still reported to the listener as an
                            // error, carrying the request's error text.
                            if (db != null)
                                listener.onUpdate();
                            else
                                listener.onError(error);
                        }
                    }

                } else if (request.getFailExecutions() < 3) {
                    // The same request is restored as current and resent, so update calls made
                    // during the retry do not start a second one.
                    adRequest = (AdRequest) request;
                    Sender.addRequest(request, context);
                } else {
                    // Once getFailExecutions() reaches 3, the request is detached and onError
                    // delivers its error text.
                    request.setExecuteListener(null);

                    if (updateListenerWeakReference != null) {
                        UpdateListener listener = updateListenerWeakReference.get();
                        if (listener != null)
                            listener.onError(error);
                    }
                }
            }
        }
    };
}
