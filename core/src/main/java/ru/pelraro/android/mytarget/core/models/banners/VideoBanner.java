/*
 * Holds the video part of a banner. The media list is created once, never replaced and starts
 * empty, and files are kept in the order they were added.
 */
package ru.pelraro.android.mytarget.core.models.banners;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.android.adman.core.models.ImageData;
import ru.pelraro.android.mytarget.core.models.ScaledImage;

/**
 * The video part of a promo banner: a preview frame, the auto-play flag and the video's media
 * files in several sizes.
 */
public class VideoBanner {
    private ImageData preview;
    private boolean autoPlay;
    private final List<ScaledImage> mediaFiles = new ArrayList<ScaledImage>();

    public ImageData getPreview() {
        return preview;
    }

    public void setPreview(ImageData preview) {
        this.preview = preview;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Returns the live list itself, so callers see later additions and can change it; its order
     * matters because ImageUtils.selectImage keeps the first of equally near sizes.
     */
    public List<ScaledImage> getMediaFiles() {
        return mediaFiles;
    }

    public void addMediaFile(ScaledImage mediaFile) {
        mediaFiles.add(mediaFile);
    }
}
