/*
 * Small Android view helpers: converting dp and sp to pixels, checking the SDK level, deriving
 * colours, building pressed-state backgrounds and handing out view ids. From Lollipop on, the
 * background helpers wrap the same state list used on older levels in a RippleDrawable. Below API
 * 17, generateViewId draws from its own counter.
 */
package ru.pelraro.android.mytarget.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public final class UiUtils {
    /**
     * The next id for the pre-API-17 path, shared across all instances and threads.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(1);
    private final Context context;

    public UiUtils(Context context) {
        this.context = context;
    }

    public final int dpToPx(int dp) {
        // The cast truncates: at density 2.625, 15dp is 39.375px and becomes 39.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.context.getResources().getDisplayMetrics());
    }

    /**
     * Converts 16sp to pixels, so the size follows the user's font scale; the result is truncated
     * like dpToPx.
     */
    public final int getDefaultTextSize() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, this.context.getResources().getDisplayMetrics());
    }

    public static boolean isSdkAtLeast(int version) {
        return Build.VERSION.SDK_INT >= version;
    }

    /**
     * Scales the HSV value by 0.7, so pure white (value 1) becomes a grey with value 0.7; the
     * result is opaque whatever the input alpha.
     */
    private static int darken(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.7F;
        return Color.HSVToColor(hsv);
    }

    /**
     * Keeps hue, saturation and value but sets alpha to 128, about half opacity.
     */
    public static int translucent(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return Color.HSVToColor(128, hsv);
    }

    @SuppressLint({"NewApi", "deprecation"})
    public static void setPressedBackground(View view, int normalState, int pressedState) {
        ColorDrawable defaultColor = new ColorDrawable(normalState);
        ColorDrawable pressedColor = new ColorDrawable(pressedState);

        StateListDrawable stateListDrawable = new StateListDrawable();
        // The pressed entry must come before the wildcard: a StateListDrawable uses the first
        // matching state, and the wildcard matches every state.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedColor);
        stateListDrawable.addState(StateSet.WILD_CARD, defaultColor);

        if (isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            // The ripple uses the darkened pressed colour while pressed and the darkened normal
            // colour otherwise; the state list stays as the content beneath, and with a null mask
            // the ripple is bounded by that content.
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            StateSet.WILD_CARD
                    },
                    new int[]{
                            darken(pressedState),
                            darken(normalState)
                    }
            );

            view.setBackground(new RippleDrawable(colorStateList, stateListDrawable, null));
        } else if (isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            view.setBackground(stateListDrawable);
        } else {
            view.setBackgroundDrawable(stateListDrawable);
        }
    }

    @SuppressLint("NewApi")
    public static void setRoundedPressedBackground(View view, int normalState, int pressedState, int cornerRadius) {
        // A two-stop gradient of one colour gives a solid fill that can take rounded corners,
        // which a ColorDrawable cannot.
        GradientDrawable defaultColor =
                new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{normalState, normalState});
        defaultColor.setCornerRadius(cornerRadius);

        GradientDrawable pressedColor =
                new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{pressedState, pressedState});
        pressedColor.setCornerRadius(cornerRadius);

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedColor);
        stateListDrawable.addState(StateSet.WILD_CARD, defaultColor);

        if (isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            StateSet.WILD_CARD
                    },
                    new int[]{
                            darken(pressedState),
                            darken(normalState)
                    }
            );

            view.setBackground(new RippleDrawable(colorStateList, stateListDrawable, null));
        } else if (isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            view.setBackground(stateListDrawable);
        } else {
            //noinspection deprecation
            view.setBackgroundDrawable(stateListDrawable);
        }
    }

    /**
     * Returns ids in 1..0x00FFFFFF, the same range the platform method keeps to: when the counter
     * holds 0x00FFFFFF it hands out that value and wraps to 1. compareAndSet retries if another
     * thread took the value first.
     */
    public static int generateViewId() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            while (true) {
                int result = idCounter.get();
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF) {
                    newValue = 1;
                }

                if (idCounter.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        } else {
            return View.generateViewId();
        }
    }
}
