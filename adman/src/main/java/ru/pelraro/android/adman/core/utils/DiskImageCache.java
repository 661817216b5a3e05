/*
 * Stores and reads cached image files on disk, keyed by URL. get and put map a URL to the same
 * file through getFile. The folder is created by the first put, and each openCache call returns a
 * new handle over that same folder, so handles share no in-memory state.
 */
package ru.pelraro.android.adman.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import ru.pelraro.android.adman.Tracer;

/**
 * Image files kept in the app's cache folder, one per URL, named by the URL's MD5.
 */
public class DiskImageCache {

    private final File dir;

    public static DiskImageCache openCache(Context context) {
        return new DiskImageCache(new File(context.getCacheDir(), "adman_images"));
    }

    private DiskImageCache(File dir) {
        this.dir = dir;
    }

    /**
     * Returns null on a miss or when the file doesn't decode.
     */
    public Bitmap get(String url) {
        File file = getFile(url);
        if (file == null || !file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * Writes the stream to the URL's file through a temporary one, so readers never see half a
     * file. Returns the file, or null on failure.
     */
    public File put(InputStream is, String url) {
        File file = getFile(url);
        if (file == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return null;
        }
        // The thread id in the temp name keeps two threads writing the same URL from sharing one
        // temp file.
        File tmp = new File(dir, file.getName() + "." + Thread.currentThread().getId() + ".tmp");
        try {
            OutputStream os = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = is.read(buffer)) != -1) {
                    os.write(buffer, 0, count);
                }
            } finally {
                os.close();
            }
            // When the rename fails, control falls through, the temp file is deleted and null is
            // returned.
            if (tmp.renameTo(file)) {
                return file;
            }
        } catch (Exception e) {
            Tracer.d("disk cache write failed: " + e);
        }
        // Reached after an exception or a failed rename; any file already stored under the URL's
        // name is not touched here.
        tmp.delete();
        return null;
    }

    private File getFile(String url) {
        if (url == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            // %032x pads with leading zeros, so every name is exactly 32 hex digits, even when the
            // digest starts with zero bytes.
            return new File(dir, String.format("%032x", new BigInteger(1, digest)));
        } catch (Exception e) {
            // A null URL or a digest failure gives null, which get treats as a miss and put as a
            // failure.
            return null;
        }
    }
}
