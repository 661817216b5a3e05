/*
 * Layout that sizes itself to a requested width and height, and scales down while keeping their
 * aspect ratio when the parent offers less space. setDesiredSize stores the size and its ratio,
 * and onMeasure turns the parent's specs into exact specs for RelativeLayout to measure with.
 */
package ru.pelraro.android.adman.core.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout 
{

    private int desiredWidth = 0;
    private int desiredHeight = 0;
    /**
     * Width divided by height, or 0 when either desired dimension is not positive, which turns off
     * sizing by ratio.
     */
    private float aspectRatio = 0.0f;

    public int getDesiredWidth() 
    {
        return desiredWidth;
    }

    public int getDesiredHeight() 
    {
        return desiredHeight;
    }

    public AdView(Context context) 
    {
        super(context);
    }

    public void setDesiredSize(int desiredWidth, int desiredHeight) 
    {
        this.desiredWidth = desiredWidth;
        this.desiredHeight = desiredHeight;

        if (desiredWidth > 0 && desiredHeight > 0) 
        {
            aspectRatio = ((float) desiredWidth) / desiredHeight;
        } 
        else 
        {
            aspectRatio = 0.0f;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        if (aspectRatio > 0.0f && width > 0 && height > 0) 
        {
            float parentAspectRatio = ((float) width) / height;
            int resultWidth = desiredWidth;
            int resultHeight = desiredHeight;
            // shrink to fit the available space while keeping the desired aspect ratio
            if (desiredWidth > width || desiredHeight > height) 
            {
                // A parent wider than the ad's ratio fits by height, otherwise by width: desired
                // 320x50 (ratio 6.4) in 300x400 (ratio 0.75) gives width 300 and height 300 / 6.4
                // = 46.875, truncated to 46.
                if (parentAspectRatio > aspectRatio) 
                {
                    resultWidth = (int) (height * aspectRatio);
                    resultHeight = height;
                } 
                else 
                {
                    resultWidth = width;
                    resultHeight = (int) (width / aspectRatio);
                }
            }

            super.onMeasure(View.MeasureSpec.makeMeasureSpec(resultWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(resultHeight, View.MeasureSpec.EXACTLY));
        } 
        else if (width > 0 && height > 0) 
        {
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        } 
        else 
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
