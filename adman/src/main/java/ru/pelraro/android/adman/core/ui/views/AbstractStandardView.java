/*
 * Base layout for standard ad banners: it holds the first banner of a section, draws a pressed and
 * normal background with an optional border from the ad parameters, and reports when the banner
 * has been seen. Subclasses fill in their content in updateData, which setStandardSection calls
 * after it has chosen the banner. Visibility is checked on attach and after every global layout
 * until more than half of the view's height is on screen. The observer listener is then removed,
 * isViewed is set and the layout listener receives the banner; since isViewed is never cleared,
 * this happens at most once per instance.
 */
package ru.pelraro.android.adman.core.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import ru.pelraro.android.adman.NativeAdsParams;
import ru.pelraro.android.adman.Tracer;
import ru.pelraro.android.adman.core.models.banners.StandardBanner;
import ru.pelraro.android.adman.core.models.sections.StandardSection;

public abstract class AbstractStandardView extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener
{
    public interface BannerLayoutListener
    {
        void onBannersShown(StandardBanner banner);
    }

    protected static final String DEFAULT_ADVERTISING_LABEL = "Реклама";

    protected float density;
    /**
     * Set the first time the visibility threshold is met and never reset; once set, it stops any
     * further checks and reports.
     */
    protected boolean isViewed;

    protected StandardSection standardSection;
    protected StandardBanner standardBanner;

    protected ViewTreeObserver viewTreeObserver;

    private StateListDrawable drawable;
    private GradientDrawable pressedDrawable;
    private GradientDrawable normalDrawable;

    protected NativeAdsParams nativeAdsParams;

    protected BannerLayoutListener bannerLayoutListener;

    public AbstractStandardView(Context context) 
    {
        super(context);

        density = context.getResources().getDisplayMetrics().density;        
    }

    /**
     * Called by setStandardSection after standardSection and standardBanner are assigned, so
     * subclasses can build their content from them.
     */
    protected abstract void updateData();

    protected void updateParams() 
    {
        if (nativeAdsParams == null)
        {
            return;
        }

        // Both gradient stops use the same color, so each drawable paints a solid fill.
        pressedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, 
                new int[] {nativeAdsParams.getBackgroundPressedColor(), nativeAdsParams.getBackgroundPressedColor()});

        normalDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, 
                new int[] {nativeAdsParams.getBackgroundColor(), nativeAdsParams.getBackgroundColor()});

        drawable = new StateListDrawable();
        drawable.addState(new int [] {android.R.attr.state_pressed }, pressedDrawable);
        // The wildcard matches every state, so it goes after the pressed entry; a state list uses
        // the first entry that matches, so in the other order the pressed color would never show.
        drawable.addState(StateSet.WILD_CARD, normalDrawable);

        setBackgroundDrawable(drawable);

        setBorder(nativeAdsParams.getBorderWidth(), nativeAdsParams.getBorderColor());
    }

    /**
     * A section with no banners is ignored and the previous section and banner stay in place;
     * otherwise only the first banner is used.
     */
    public void setStandardSection(StandardSection standardSection) 
    {   
        if (standardSection.getBanners().isEmpty())
        {
            return;
        }

        this.standardSection = standardSection;
        this.standardBanner = standardSection.getBanners().get(0);       

        Tracer.d("Initializing " + standardBanner.toString());

        updateData();
    }

    public void setNativeAdsParams(NativeAdsParams params)
    {
        this.nativeAdsParams = params;

        updateParams();
    }

    public void setBannerLayoutListener(BannerLayoutListener bannerLayoutListener) 
    { 
        this.bannerLayoutListener = bannerLayoutListener;
    }

    protected int getPx(int dp)
    {        
        // Converts dp to pixels, rounded to the nearest: 10 dp at density 1.5 gives 15.5, which is
        // cast to 15.
        return (int)(dp * density + 0.5f);
    }

    @Override
    protected void onAttachedToWindow() 
    {
        super.onAttachedToWindow();

        // Checks at once in case the view is already more than half visible when it is attached.
        checkBannerVisible();

        viewTreeObserver = getViewTreeObserver();
        if (viewTreeObserver.isAlive()) 
        {
            viewTreeObserver.addOnGlobalLayoutListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // The next attach registers again.
        if (viewTreeObserver != null && viewTreeObserver.isAlive())
        {
            viewTreeObserver.removeGlobalOnLayoutListener(this);
        }
    }

    public void onGlobalLayout() 
    {
        checkBannerVisible();
    }

    private void checkBannerVisible() 
    {
        // A hidden view stays registered with the window's observer but never counts.
        if (isViewed || !isShown())
        {
            return;
        }

        final Rect rect = new Rect();

        // the banner counts as shown once more than half of its height is visible
        if (getLocalVisibleRect(rect) && rect.height() > (getMeasuredHeight() / 2))
        {                
            viewTreeObserver.removeGlobalOnLayoutListener(this);

            isViewed = true;

            if (bannerLayoutListener != null) 
            {
                bannerLayoutListener.onBannersShown(standardBanner);
            }
        }
    }

    /**
     * Puts the stroke on both state drawables, so it needs the drawables that updateParams builds;
     * a width of zero leaves them unchanged.
     */
    public void setBorder(int borderWidth, int borderColor)
    {  
        if (borderWidth == 0)
        {
            return;
        }

        normalDrawable.setStroke(borderWidth, borderColor);
        pressedDrawable.setStroke(borderWidth, borderColor);

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) 
    {
        super.onDraw(canvas);

        if (drawable != null)
        {
            // The background runs from the padding origin to the full width and height of the
            // view.
            drawable.setBounds(getPaddingLeft(), getPaddingTop(), getWidth(), getHeight());
            drawable.draw(canvas);
        }
    }

}
