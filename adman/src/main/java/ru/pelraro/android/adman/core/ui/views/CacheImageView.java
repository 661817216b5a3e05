/*
 * Fills image views from the in-memory and disk image caches without any network access, and lets
 * callers reserve a size for a view whose image is not there yet. setImageUrl decides whether a
 * drawable exists. onMeasure then uses either the placeholder size or the normal ImageView
 * measure, and onDraw paints the border over the image.
 */
package ru.pelraro.android.adman.core.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import ru.pelraro.android.adman.core.utils.DiskImageCache;
import ru.pelraro.android.adman.core.utils.ImageCache;

/**
 * ImageView that shows images the engines have already fetched into the caches, with an optional
 * border and a placeholder size used while it has no drawable.
 */
public class CacheImageView extends ImageView {

    private final Paint borderPaint = new Paint();
    /**
     * Zero, the initial value, means no border is drawn.
     */
    private int borderWidth;

    private int placeholderWidth;
    private int placeholderHeight;

    public CacheImageView(Context context) {
        super(context);

        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Shows the bitmap cached for the URL, reading the memory cache first and then the disk cache,
     * synchronously. A disk hit is copied into the memory cache. A miss clears the image, so a
     * rebound view never keeps the previous URL's bitmap.
     */
    public void setImageUrl(String url) {
        Bitmap bitmap = ImageCache.getCache().get(url);
        if (bitmap == null) {
            bitmap = DiskImageCache.openCache(getContext()).get(url);
            if (bitmap != null) {
                // Promotes the disk hit so the next bind of the same URL is served from memory
                // without decoding the file again.
                ImageCache.getCache().put(url, bitmap);
            }
        }
        if (bitmap != null) {
            setImageBitmap(bitmap);
        } else {
            setImageDrawable(null);
        }
    }

    /**
     * Draws a border of borderWidth px inside the view's bounds. Only invalidates, since it is
     * called from inside onMeasure.
     */
    public void setBorder(int borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
        invalidate();
    }

    /**
     * Measured width, in px, while the view has no drawable.
     */
    public void setPlaceholderWidth(int width) {
        placeholderWidth = width;
        requestLayout();
    }

    /**
     * Measured height, in px, while the view has no drawable.
     */
    public void setPlaceholderHeight(int height) {
        placeholderHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The placeholder applies only while there is no drawable and at least one side is
        // positive. resolveSize lets the parent's spec win: a 48 px placeholder measures 100 under
        // EXACTLY 100, 30 under AT_MOST 30 and 48 under UNSPECIFIED. A zero side measures 0 unless
        // the spec forces a size.
        if (getDrawable() == null && (placeholderWidth > 0 || placeholderHeight > 0)) {
            setMeasuredDimension(resolveSize(placeholderWidth, widthMeasureSpec),
                    resolveSize(placeholderHeight, heightMeasureSpec));
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (borderWidth > 0) {
            // The stroke is centred on its path, so the path is inset by half the width to keep
            // the whole border inside the view.
            float inset = borderWidth / 2f;
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, borderPaint);
        }
    }
}
