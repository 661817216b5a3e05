/*
 * Shows a full-screen image with a close button, picking a landscape or portrait bitmap from the
 * shape of the space offered on each measure pass. setImages stores the bitmaps and close icon and
 * requests layout; onMeasure then calls updateImage, which picks and scales a bitmap and writes
 * its size into the image's layout params before RelativeLayout measures the children. The close
 * button is tied to the image by the fixed image id.
 */
package ru.pelraro.android.adman.core.ui.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ru.pelraro.android.adman.core.ui.views.controls.CloseButton;

public class FSView extends RelativeLayout {

    private CloseButton closeButton;

    private ImageView imageView;
    private RelativeLayout.LayoutParams imageViewParams;
    private RelativeLayout.LayoutParams closeButtonParams;

    private Bitmap horizontal;
    private Bitmap vertical;

    private final float density;
    /**
     * The close button's RIGHT_OF and ABOVE rules point at this id, so it must stay the id set on
     * the image view.
     */
    private final int imageId = 256;

    public CloseButton getCloseButton() {
        return closeButton;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public FSView(Context context) {
        super(context);
        this.setBackgroundColor(Color.TRANSPARENT);

        closeButton = new CloseButton(context);
        closeButton.setVisibility(INVISIBLE);

        imageView = new ImageView(getContext());
        imageView.setId(imageId);
        imageViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageViewParams.addRule(CENTER_IN_PARENT);

        imageView.setLayoutParams(imageViewParams);

        addView(imageView);

        density = context.getResources().getDisplayMetrics().density;

        // Negative margins pull the close button onto the image's top-right corner
        closeButtonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeButtonParams.leftMargin = -closeButton.getMeasuredWidth();
        closeButtonParams.bottomMargin = -closeButton.getMeasuredWidth();

        closeButtonParams.addRule(RIGHT_OF, imageId);
        closeButtonParams.addRule(ABOVE, imageId);

        closeButton.setLayoutParams(closeButtonParams);
        addView(closeButton);
    }

    /**
     * A null closeIcon bitmap keeps the previous bitmap and margins; visibility still follows
     * allowClose.
     */
    public void setImages(Bitmap horizontal, Bitmap vertical, Bitmap closeIcon, boolean allowClose) {
        this.horizontal = horizontal;
        this.vertical = vertical;

        if (allowClose) {
            this.closeButton.setVisibility(VISIBLE);
        } else {
            this.closeButton.setVisibility(INVISIBLE);
        }

        if (closeIcon != null) {
            this.closeButton.setBitmap(closeIcon);
            // Both margins use the button's width, so it shifts left and down by the same amount.
            closeButtonParams.leftMargin = -this.closeButton.getMeasuredWidth();
            closeButtonParams.bottomMargin = -this.closeButton.getMeasuredWidth();
        }
        requestLayout();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A new layout runs onMeasure again, which lets updateImage pick the bitmap that suits the
        // new orientation.
        requestLayout();
    }

    private void updateImage(int width, int height) {
        if (horizontal == null && vertical == null)
            return;

        // A zero height with a positive width gives Infinity and picks horizontal; zero for both
        // gives NaN and picks vertical.
        final float ratio = ((float) width / height);
        Bitmap image = ratio > 1f ? horizontal : vertical;

        // The early return above ensures at least one bitmap is non-null here.
        if (image == null) {
            image = horizontal != null ? horizontal : vertical;
        }

        int newWidth = image.getWidth();
        int newHeight = image.getHeight();

        // Scale down to fit the available space, keeping the aspect ratio
        if ((newWidth > width) || (newHeight > height)) {

            // Dividing by the larger overflow makes the limiting side fit exactly: 1200x800 in
            // 600x1000 gives ratios 2 and 0.8, so 600x400.
            float bitmapRatio = Math.max(((float) image.getWidth()) / width, ((float) image.getHeight()) / height);
            newWidth = (int) (newWidth / bitmapRatio);
            newHeight = (int) (newHeight / bitmapRatio);
        }
        imageView.setImageBitmap(image);
        // These params are the image view's own object, so the new size takes effect in this same
        // measure pass.
        imageViewParams.width = newWidth;
        imageViewParams.height = newHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // Must run before super.onMeasure, which measures the image with the params set here.
        updateImage(w, h);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
