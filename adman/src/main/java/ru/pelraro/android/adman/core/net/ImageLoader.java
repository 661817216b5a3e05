/*
 * Deduplicates the URLs into a pending set, starts one ImageRequest per URL through Sender, and
 * records each success in the memory cache and a loaded list. Each callback removes its URL from
 * pending. The callback that empties the set hands the loaded list to finish, which stays silent
 * after cancel or when no listener is set.
 */
package ru.pelraro.android.adman.core.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import ru.pelraro.android.adman.core.async.Request;
import ru.pelraro.android.adman.core.async.Sender;
import ru.pelraro.android.adman.core.async.http.ImageRequest;
import ru.pelraro.android.adman.core.factories.RequestsFactory;
import ru.pelraro.android.adman.core.utils.ImageCache;

/**
 * Fetches a set of images into the disk and memory caches and tells the listener once, on the
 * main thread, which URLs loaded. Null and repeated URLs are skipped; an empty result means none
 * loaded.
 */
public class ImageLoader {

    public interface LoaderListener {
        void onComplete(List<String> loadedUrls);
    }

    /**
     * Read when finish runs, not when loading starts, so it may be set or replaced until the last
     * download completes.
     */
    private LoaderListener listener;
    private boolean cancelled;

    public void setListener(LoaderListener listener) {
        this.listener = listener;
    }

    public void loadImage(String url, Context context) {
        loadImages(Collections.singletonList(url), context);
    }

    public void loadImages(List<String> urls, Context context) {
        // The LinkedHashSet drops duplicates and keeps first-seen order; for example, [a, null, a,
        // b] starts two requests, a then b.
        final LinkedHashSet<String> pending = new LinkedHashSet<String>();
        for (String url : urls) {
            if (url != null) {
                pending.add(url);
            }
        }
        final List<String> loaded = new ArrayList<String>();
        // Even with nothing to load, the empty result is posted to the main looper, so the report
        // arrives after loadImages returns rather than inside it.
        if (pending.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    finish(loaded);
                }
            });
            return;
        }
        // Iterates over a copy because the callbacks remove entries from pending.
        for (final String url : new ArrayList<String>(pending)) {
            ImageRequest request = RequestsFactory.getImageRequest(url);
            request.setExecuteListener(new Request.ExecuteListener() {
                @Override
                public void onExecute(Request request) {
                    if (request.isSuccess()) {
                        ImageCache.getCache().put(url, ((ImageRequest) request).getImage());
                        loaded.add(url);
                    }
                    pending.remove(url);
                    if (pending.isEmpty()) {
                        finish(loaded);
                    }
                }
            });
            Sender.addRequest(request, context);
        }
    }

    /**
     * No callback arrives after this; downloads already under way still fill the caches.
     */
    public void cancel() {
        cancelled = true;
    }

    private void finish(List<String> loaded) {
        if (!cancelled && listener != null) {
            listener.onComplete(loaded);
        }
    }
}
