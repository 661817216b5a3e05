/*
 * TextView that draws a rectangular border over itself with a GradientDrawable and widens its
 * measured width to make room for it. The border starts with a stroke width of zero, so nothing
 * shows until setBorder gives it one.
 */
package ru.pelraro.android.adman.core.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class BorderedTextView extends TextView
{
    private static final int INNER_PADDING_DP = 2;

    private GradientDrawable drawable;
    private int innerPadding;

    public BorderedTextView(Context context) 
    {
        super(context);

        init();
    }

    public BorderedTextView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);

        init();
    }

    public BorderedTextView(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);

        init();
    }

    private void init()
    {        
        drawable = new GradientDrawable();
        drawable.setStroke(0, 0xff333333);
        drawable.setColor(Color.TRANSPARENT);

        // 2 dp in pixels, truncated: at density 2 this is 4, and at density 1.5 it is 3.
        innerPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, INNER_PADDING_DP, getContext().getResources().getDisplayMetrics());
    }

    public void setBorder(int borderWidth, int borderColor)
    {  
        drawable.setStroke(borderWidth, borderColor);        
        invalidate();
    }

    /**
     * Same as setBorder(int, int), with the border's corners rounded by cornerRadius px.
     */
    public void setBorder(int borderWidth, int borderColor, int cornerRadius)
    {
        drawable.setStroke(borderWidth, borderColor);
        drawable.setCornerRadius(cornerRadius);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) 
    {
        super.onDraw(canvas);
        // Drawn after the text, starting innerPadding to the left of the left padding and reaching
        // the full width and height.
        drawable.setBounds(getPaddingLeft() - innerPadding, getPaddingTop(), getWidth(), getHeight());
        drawable.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only the width grows, by innerPadding on each side: text measured at 100 px with
        // innerPadding 4 reports 108, while the text itself keeps the layout that super computed.
        setMeasuredDimension(getMeasuredWidth() + innerPadding * 2, getMeasuredHeight());
    }

}
