/*
 * Picks one size of a resource by its height alone; the widths play no part.
 */
package ru.pelraro.android.mytarget.core.utils;

import java.util.List;

import ru.pelraro.android.mytarget.core.models.ScaledImage;

/**
 * Choosing among the sizes of one resource.
 */
public final class ImageUtils {
    private ImageUtils() {
    }

    /**
     * Returns the image whose height is nearest the given height in px, the first one on a tie,
     * or null for an empty list.
     */
    public static ScaledImage selectImage(List<? extends ScaledImage> images, int height) {
        ScaledImage best = null;
        for (ScaledImage image : images) {
            // The strict < keeps the earlier image on a tie: heights 240, 360 and 720 with a
            // target of 405 give distances 165, 45 and 315, so 360 wins.
            if (best == null || Math.abs(image.getHeight() - height) < Math.abs(best.getHeight() - height)) {
                best = image;
            }
        }
        return best;
    }
}
