/*
 * Holds one size of a resource: its URL and its width and height in px, all fixed at construction
 * and never changed afterwards.
 */
package ru.pelraro.android.mytarget.core.models;

/**
 * A resource in one of several sizes, e.g. a video media file: its address and its size in px.
 */
public class ScaledImage {
    private final String url;
    private final int width;
    private final int height;

    public ScaledImage(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        // The height is the only value ImageUtils.selectImage compares against the wanted height.
        return height;
    }
}
