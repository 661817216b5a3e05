/*
 * Checks that ImageUtils.selectImage returns the image whose height is nearest a target, the
 * earlier list entry on a tie, and null for an empty list.
 */
package ru.pelraro.android.mytarget.core.utils;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import ru.pelraro.android.mytarget.core.models.ScaledImage;

public class ImageUtilsTest {
    @Test
    public void selectsTheHeightNearestTheTargetFirstOnATieNullForNone() {
        ScaledImage low = new ScaledImage("low", 426, 240);
        ScaledImage mid = new ScaledImage("mid", 854, 480);
        ScaledImage high = new ScaledImage("high", 1280, 720);
        List<ScaledImage> images = Arrays.asList(high, low, mid);

        assertSame(mid, ImageUtils.selectImage(images, 400));
        // 360 is 120 from both 240 and 480, and low comes before mid in the list, so low wins.
        assertSame(low, ImageUtils.selectImage(images, 360));
        assertNull(ImageUtils.selectImage(Collections.<ScaledImage>emptyList(), 360));
    }
}
