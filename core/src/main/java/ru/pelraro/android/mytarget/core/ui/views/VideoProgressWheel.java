/*
 * Draws, on each invalidate, a translucent black disc, a white arc whose sweep is the progress
 * times 360 degrees, and the digit centred over both. The setters only store a value and
 * invalidate, so the next draw uses the latest pair; a progress outside 0..1 reaches drawArc
 * unchanged.
 */
package ru.pelraro.android.mytarget.core.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

/**
 * A small round video progress indicator: an arc for the progress and a number in the middle,
 * e.g. the seconds left.
 */
@SuppressLint("ViewConstructor")
public class VideoProgressWheel extends View {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint digitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final float strokeWidth;
    private float progress;
    private int digit;

    public VideoProgressWheel(Context context) {
        super(context);
        // The 2dp stroke is kept as a float in px, 4 px at density 2, and also sets the arc's
        // inset.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());

        circlePaint.setColor(0x99000000);

        arcPaint.setColor(0xffffffff);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);

        digitPaint.setColor(0xffffffff);
        digitPaint.setTextAlign(Paint.Align.CENTER);
        digitPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /**
     * @param progress the played part, from 0 (none) to 1 (all)
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setDigit(int digit) {
        this.digit = digit;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The smaller half-side keeps the disc inside a non-square view: 60x40 px gives radius 20.
        float radius = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, radius, circlePaint);

        // The arc starts at 12 o'clock and runs clockwise.
        float half = strokeWidth / 2;
        // Insetting by half the stroke keeps the whole stroke on the disc: a 48 px view with a 4
        // px stroke gets bounds from 2 to 46.
        arcBounds.set(cx - radius + half, cy - radius + half, cx + radius - half, cy + radius - half);
        // A progress of 0.5 sweeps 180 degrees, ending at 6 o'clock.
        canvas.drawArc(arcBounds, -90, 360 * progress, false, arcPaint);

        // Centers the digit vertically around its baseline.
        float baseline = cy - (digitPaint.descent() + digitPaint.ascent()) / 2;
        // ascent is negative, so with ascent -11 and descent 3 the baseline sits 4 px below the
        // centre and the glyphs straddle it evenly.
        canvas.drawText(String.valueOf(digit), cx, baseline, digitPaint);
    }
}
