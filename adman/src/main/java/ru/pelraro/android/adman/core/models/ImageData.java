/*
 * Describes one image for ad views: its URL, declared width and height, and the decoded bitmap,
 * which stays null until set. AbstractNativeAd shows the bitmap directly when present and
 * otherwise passes this object to ImageDownloader.
 */
package ru.pelraro.android.adman.core.models;

import android.graphics.Bitmap;

/**
 * An image's address and declared size, with its bitmap once loaded. Instances are shared and
 * changed in place by their setters.
 */
public class ImageData extends AbstractModel {

    private String url;
    private int width;
    private int height;
    private Bitmap bitmap;

    /**
     * Leaves url null and both sizes 0 until the setters run.
     */
    public ImageData() {
    }

    public ImageData(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
