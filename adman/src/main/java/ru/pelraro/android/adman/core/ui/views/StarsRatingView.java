/*
 * Draws a five-star rating with one Paint and one reused Path. onMeasure asks for five 12 dp stars
 * with 2 dp gaps plus padding, and onDraw recomputes the star size from the space the view
 * actually got. Each star is first painted grey in full, then painted again in the fill colour
 * under a clip that covers only the rated fraction of its width.
 */
package ru.pelraro.android.adman.core.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * Five stars drawn in code, filled from the left according to a rating on a 0..5 scale; 3.5 fills
 * three stars and half of the fourth.
 */
public class StarsRatingView extends View {

    private static final int STARS_COUNT = 5;
    private static final int STAR_SIZE_DP = 12;
    private static final int STAR_GAP_DP = 2;

    private static final int FILLED_COLOR = 0xffffb400;
    private static final int EMPTY_COLOR = 0xffd0d0d0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private final float density;

    private float rating;

    public StarsRatingView(Context context) {
        super(context);

        density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Values outside 0..5 are shown as 0 or 5 stars.
     */
    public void setRating(float rating) {
        this.rating = rating;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 this asks for 5 * 24 + 4 * 16 / 4, i.e. 5 * 24 + 4 * 4 = 136 px wide and 24
        // px high before padding.
        int starSize = (int) (STAR_SIZE_DP * density + 0.5f);
        int gap = (int) (STAR_GAP_DP * density + 0.5f);
        int width = STARS_COUNT * starSize + (STARS_COUNT - 1) * gap + getPaddingLeft() + getPaddingRight();
        int height = starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Stars keep the gap-to-size ratio and take the largest size that fits both ways.
        float gapRatio = (float) STAR_GAP_DP / STAR_SIZE_DP;
        // The row needs 5 + 4 * (2/12), about 5.67 star widths, so 136 px of width and 24 px of
        // height give a size of 24; a shorter view makes the height the limit.
        float size = Math.min(height, width / (STARS_COUNT + (STARS_COUNT - 1) * gapRatio));
        // A view with no room left after padding, zero or negative, draws nothing.
        if (size <= 0) {
            return;
        }
        float gap = size * gapRatio;
        // Centres the stars vertically when the view is taller than the star size.
        float top = getPaddingTop() + (height - size) / 2;
        float value = Math.max(0, Math.min(STARS_COUNT, rating));

        for (int i = 0; i < STARS_COUNT; i++) {
            float left = getPaddingLeft() + i * (size + gap);
            buildStar(left, top, size);

            paint.setColor(EMPTY_COLOR);
            canvas.drawPath(starPath, paint);

            // The fraction of star i to fill: with rating 3.5, stars 0 to 2 get 1, star 3 gets 0.5
            // and star 4 gets 0.
            float fill = Math.max(0, Math.min(1, value - i));
            if (fill > 0) {
                // save and restore limit the clip to this star, so the later stars are drawn
                // unclipped.
                canvas.save();
                canvas.clipRect(left, top, left + size * fill, top + size);
                paint.setColor(FILLED_COLOR);
                canvas.drawPath(starPath, paint);
                canvas.restore();
            }
        }
    }

    /**
     * Five-pointed star, point up, inside the square at (left, top) with the given side.
     */
    private void buildStar(float left, float top, float size) {
        float cx = left + size / 2;
        float cy = top + size / 2;
        float outer = size / 2;
        float inner = outer * 0.4f;

        starPath.reset();
        // Ten vertices at 36 degree steps, starting straight up at -90 degrees, alternate between
        // the outer radius and an inner radius of 0.4 times it, which gives five points and five
        // notches.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
