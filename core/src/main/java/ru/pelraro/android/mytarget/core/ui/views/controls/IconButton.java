/*
 * Draws one bitmap stretched over the whole view and, when measured, asks for the bitmap's size,
 * optionally scaled by density. setBitmap stores that size and requests both layout and redraw,
 * since the wanted size may have changed.
 */
package ru.pelraro.android.mytarget.core.ui.views.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * A clickable bitmap, e.g. the close or play button. Its wrapped size is the bitmap's size.
 */
@SuppressLint("ViewConstructor")
public class IconButton extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect bounds = new Rect();
    private Bitmap bitmap;
    private int bitmapWidth;
    private int bitmapHeight;

    public IconButton(Context context) {
        super(context);
    }

    /**
     * @param scaleToDensity true for bitmaps from the server, which are sized in dp and so scaled
     *                       by the screen density; false for built-in bitmaps already sized in px
     */
    public void setBitmap(Bitmap bitmap, boolean scaleToDensity) {
        this.bitmap = bitmap;
        float scale = scaleToDensity ? getResources().getDisplayMetrics().density : 1f;
        // The scaled size is cut to an int: a 20x20 bitmap wants 40x40 px at density 2 and 30x30
        // px at density 1.5.
        bitmapWidth = (int) (bitmap.getWidth() * scale);
        bitmapHeight = (int) (bitmap.getHeight() * scale);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the wanted size for an unspecified spec, caps it at an at-most limit
        // and yields to an exact one; before any bitmap the wanted size is 0.
        setMeasuredDimension(resolveSize(bitmapWidth, widthMeasureSpec), resolveSize(bitmapHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing to draw until setBitmap is called.
        if (bitmap != null) {
            bounds.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(bitmap, null, bounds, paint);
        }
    }
}
