/*
 * Draws a fixed-size translucent circle with an "i" and opens its URL when tapped. The size is
 * computed once in the constructor and used both for measuring and for the glyph's text size.
 * onAttachedToWindow adds the corner rules once the view holds its parent's params. The click
 * listener reads url at tap time, so setUrl may come before or after attaching.
 */
package ru.pelraro.android.adman.core.ui.views.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Small round "i" button that opens its URL (a section's debug page) in a browser. In a
 * RelativeLayout it puts itself at the parent's top-right corner.
 */
public class AdInfoButton extends View {

    private static final int SIZE_DP = 24;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;

    private String url;

    public AdInfoButton(Context context) {
        super(context);

        // 24 dp in whole pixels, e.g. 36 px at density 1.5 (36.5 truncated).
        size = (int) (SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);

        circlePaint.setColor(0x99000000);
        textPaint.setColor(0xffffffff);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
        // The glyph scales with the button: 70% of 36 px is about 25 px.
        textPaint.setTextSize(size * 0.7f);

        setOnClickListener(clickListener);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Added with plain WRAP_CONTENT params, which have no rules, so it would sit top-left.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) params;
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Setting the params back makes the parent lay the view out again with the new rules.
            setLayoutParams(relativeParams);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed square; resolveSize still lets an EXACTLY spec, or an AT_MOST spec below size,
        // from the parent override it.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is half the shorter side, so the circle stays inside a view that is not
        // square.
        canvas.drawCircle(cx, cy, Math.min(cx, cy), circlePaint);
        // Centres the glyph vertically around cy.
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText("i", cx, baseline, textPaint);
    }

    /**
     * Field initializers run after super() and before the rest of the constructor, so this
     * listener already exists when the constructor registers it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Context context = getContext();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Outside an Activity a new task is required to start one.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    };
}
