/*
 * An ImageView whose bitmap defaults to the built-in close icon, using the high-density variant
 * above density 1, and which measures itself again each time its bitmap changes.
 */
package ru.pelraro.android.adman.core.ui.views.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import ru.pelraro.android.adman.core.resources.AdmanRecources;

/**
 * Close button showing a bitmap, the built-in close icon until another one is set. It is measured
 * to its bitmap as soon as the bitmap is set, so getMeasuredWidth is valid before any layout pass.
 */
public class CloseButton extends ImageView {

    public CloseButton(Context context) {
        super(context);

        setBitmap(AdmanRecources.getCloseIcon(context.getResources().getDisplayMetrics().density > 1));
    }

    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
        // UNSPECIFIED in both directions lets the view take its bitmap's own size plus its current
        // padding.
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }
}
