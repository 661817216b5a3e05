/*
 * A lazily created singleton that puts the image described by an ImageData into an ImageView. A
 * memory-cache hit is applied synchronously. On a miss, an ImageRequest is queued through Sender,
 * and on success the bitmap is cached, stored on the ImageData, and set on the view if the view
 * still exists.
 */
package ru.pelraro.android.adman.core.net;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import ru.pelraro.android.adman.core.async.Request;
import ru.pelraro.android.adman.core.async.Sender;
import ru.pelraro.android.adman.core.async.http.ImageRequest;
import ru.pelraro.android.adman.core.factories.RequestsFactory;
import ru.pelraro.android.adman.core.models.ImageData;
import ru.pelraro.android.adman.core.utils.ImageCache;

/**
 * Loads an image into a view: from the memory cache at once, otherwise in the background. The
 * bitmap is also kept in the ImageData. The view is held weakly.
 */
public class ImageDownloader {

    private static ImageDownloader instance;

    public static synchronized ImageDownloader getInstance() {
        if (instance == null) {
            instance = new ImageDownloader();
        }
        return instance;
    }

    public void loadImage(final ImageData imageData, ImageView view) {
        final String url = imageData.getUrl();
        // Without a URL nothing happens: the view keeps what it showed, and the ImageData gets no
        // bitmap.
        if (url == null) {
            return;
        }
        Bitmap cached = ImageCache.getCache().get(url);
        if (cached != null) {
            imageData.setBitmap(cached);
            view.setImageBitmap(cached);
            return;
        }
        // Only a weak reference reaches the listener, so a pending download does not keep a
        // discarded view alive; if the view was collected, the bitmap still lands in the cache and
        // the ImageData.
        final WeakReference<ImageView> reference = new WeakReference<ImageView>(view);
        ImageRequest request = RequestsFactory.getImageRequest(url);
        request.setExecuteListener(new Request.ExecuteListener() {
            @Override
            public void onExecute(Request request) {
                // On failure nothing is cached or set, so a later call for the same URL starts a
                // new download.
                if (request.isSuccess()) {
                    Bitmap bitmap = ((ImageRequest) request).getImage();
                    ImageCache.getCache().put(url, bitmap);
                    imageData.setBitmap(bitmap);
                    ImageView target = reference.get();
                    if (target != null) {
                        target.setImageBitmap(bitmap);
                    }
                }
            }
        });
        Sender.addRequest(request, view.getContext().getApplicationContext());
    }

    private ImageDownloader() {
    }
}
