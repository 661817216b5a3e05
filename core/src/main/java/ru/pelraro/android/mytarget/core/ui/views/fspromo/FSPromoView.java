/*
 * Builds a full-screen promo card from a header that shows an image or video, a body, a footer, an
 * icon, a call-to-action button, an age label, a close button and a progress wheel, and rearranges
 * them whenever its measured shape changes. The constructor sizes the header and footer from the
 * display, gives views fixed ids that the RelativeLayout rules point at, and attaches the
 * permanent children. setBanner then fills every part from a Banner. onMeasure compares width to
 * height: portrait moves the icon, button and age label into the container and shows the body and
 * footer, while landscape hides them and lets the header fill the view.
 */
package ru.pelraro.android.mytarget.core.ui.views.fspromo;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ru.pelraro.android.adman.core.models.ImageData;
import ru.pelraro.android.adman.core.resources.AdmanRecources;
import ru.pelraro.android.adman.core.ui.views.BorderedTextView;
import ru.pelraro.android.adman.core.ui.views.CacheImageView;
import ru.pelraro.android.mytarget.core.engines.VideoEngine;
import ru.pelraro.android.mytarget.core.models.banners.Banner;
import ru.pelraro.android.mytarget.core.ui.views.VideoProgressWheel;
import ru.pelraro.android.mytarget.core.ui.views.controls.IconButton;
import ru.pelraro.android.mytarget.core.utils.UiUtils;

public class FSPromoView extends RelativeLayout {
    /**
     * Holds the header, footer, body and divider, and in portrait also the icon, button and age
     * label; setBanner makes its height wrap-content when the banner has no picture.
     */
    protected final RelativeLayout container;

    protected final FSPromoHeaderLayout headerLayout;
    protected final FSPromoFooterLayout footerLayout;
    protected final FSPromoBodyLayout bodyLayout;

    protected final CacheImageView iconImage;
    protected final Button ctaButton;
    protected final BorderedTextView ageRestrictionsText;
    protected final IconButton closeButton;

    private final VideoProgressWheel progressWheel;

    /**
     * headerParams, iconParams and ctaParams are rebuilt by onMeasure on each orientation change,
     * so values set on them elsewhere are replaced then.
     */
    protected RelativeLayout.LayoutParams closeButtonParams;
    protected RelativeLayout.LayoutParams containerParams;
    protected RelativeLayout.LayoutParams bodyParams;
    protected RelativeLayout.LayoutParams iconParams;
    protected RelativeLayout.LayoutParams headerParams;
    protected RelativeLayout.LayoutParams ctaParams;
    protected RelativeLayout.LayoutParams progressParams;

    private final UiUtils utils;

    protected Banner banner;

    private boolean smallScreen;
    /**
     * Starts at 0, which matches neither the portrait nor the landscape constant, so the first
     * onMeasure always runs the layout branch.
     */
    private int orientation;
    private int headerHeight;
    private int footerHeight;
    /**
     * Latch for showCloseButton; nothing in this class sets it back to false.
     */
    private boolean closeButtonShown;
    /**
     * True for large and xlarge screens. Field initializers run right after super(context), so the
     * value is ready before the constructor body passes it to the header, footer and body layouts.
     */
    private boolean tablet = (getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

    /**
     * Icon box in pixels, set by setBanner and read only by onMeasure in portrait, so both stay 0
     * until a banner is set.
     */
    private int iconWidth;
    private int iconHeight;

    public FSPromoView(Context context) {
        super(context);
        utils = new UiUtils(context);

        container = new RelativeLayout(context);

        headerLayout = new FSPromoHeaderLayout(context, utils, tablet);
        footerLayout = new FSPromoFooterLayout(context, utils, tablet);
        bodyLayout = new FSPromoBodyLayout(context, utils, tablet);

        iconImage = new CacheImageView(context);
        ctaButton = new Button(context);
        ageRestrictionsText = new BorderedTextView(context);
        closeButton = new IconButton(context);

        progressWheel = new VideoProgressWheel(context);


        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        //noinspection deprecation
        wm.getDefaultDisplay().getMetrics(metrics);
        // The header gets 9/16 of the shorter side and the footer 1/7 of the longer side,
        // whichever way the device is held; integer division truncates first, so 1080x1920 gives
        // 1080/16 = 67, times 9 = 603px of header, and 1920/7 = 274px of footer.
        if (metrics.heightPixels > metrics.widthPixels) {
            headerHeight = metrics.widthPixels / 16 * 9;
            footerHeight = metrics.heightPixels / 7;
        } else {
            headerHeight = metrics.heightPixels / 16 * 9;
            footerHeight = metrics.widthPixels / 7;
        }

        // Raw pixel sides must sum to strictly less than 1280: 480x800 (sum 1280) is not small,
        // while 480x760 is.
        if (metrics.widthPixels + metrics.heightPixels < 1280) {
            smallScreen = true;
        }

        containerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.setLayoutParams(containerParams);

        bodyLayout.setupLayout(smallScreen);
        footerLayout.setupLayout();
        headerLayout.setupLayout(smallScreen);

        View divider = new View(getContext());
        divider.setBackgroundColor(0xFFAAAAAA);
        RelativeLayout.LayoutParams dividerParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);

        // The divider is 1px high and sits under the view that gets id 263 a few lines down;
        // RelativeLayout resolves ids at layout time, so the rule may name an id before it is
        // assigned.
        dividerParams.addRule(RelativeLayout.BELOW, 263);
        divider.setLayoutParams(dividerParams);

        // The BELOW, ABOVE and ALIGN_BOTTOM rules here and in onMeasure use these fixed ids: 263
        // for the header, 264 for the footer and 270 for the body.
        headerLayout.setId(263);
        headerLayout.setBackgroundColor(0xff000000);
        footerLayout.setId(264);

        iconImage.setId(257);
        ctaButton.setId(266);
        ctaButton.setPadding(utils.dpToPx(15), 0, utils.dpToPx(15), 0);
        ctaButton.setMinimumWidth(utils.dpToPx(100));
        // With a null transformation the call-to-action text is shown as given rather than through
        // a theme's caps transformation.
        ctaButton.setTransformationMethod(null);
        ctaButton.setSingleLine();
        ctaButton.setEllipsize(TextUtils.TruncateAt.END);
        ageRestrictionsText.setId(256);
        ageRestrictionsText.setBorder(1, 0xff888888);
        ageRestrictionsText.setPadding(utils.dpToPx(2), 0, 0, 0);
        ageRestrictionsText.setTextColor(0xffeeeeee);
        ageRestrictionsText.setBorder(1, 0xffeeeeee, utils.dpToPx(3));
        ageRestrictionsText.setBackgroundColor(0x66000000);

        bodyLayout.setId(270);

        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        bodyLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        if (smallScreen) {
            bodyLayout.setPadding(utils.dpToPx(4), utils.dpToPx(4), utils.dpToPx(4), utils.dpToPx(4));
        } else {
            bodyLayout.setPadding(utils.dpToPx(16), utils.dpToPx(16), utils.dpToPx(16), utils.dpToPx(16));
        }

        // The body fills the space between the header and the footer.
        bodyParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        bodyParams.addRule(RelativeLayout.BELOW, 263);
        bodyParams.addRule(RelativeLayout.ABOVE, 264);
        bodyLayout.setLayoutParams(bodyParams);

        // The wheel stays hidden until showProgress, as a 28dp square in the top-left corner with
        // 10dp margins.
        progressWheel.setVisibility(View.GONE);
        progressParams = new RelativeLayout.LayoutParams(
                utils.dpToPx(28), utils.dpToPx(28));
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        progressParams.topMargin = utils.dpToPx(10);
        progressParams.leftMargin = utils.dpToPx(10);
        progressWheel.setLayoutParams(progressParams);

        closeButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The close button is pinned to the top-right and stays hidden until showCloseButton.
        closeButton.setVisibility(View.GONE);
        closeButton.setLayoutParams(closeButtonParams);

        // Children added later draw on top, so the close button and the progress wheel stay above
        // the container's content.
        addView(container);
        addView(closeButton);
        addView(progressWheel);

        container.addView(headerLayout);
        container.addView(footerLayout);
        container.addView(bodyLayout);
        container.addView(divider);

        // A clickable view consumes touches even before any listener is set, so taps don't fall
        // through to views beneath.
        setClickable(true);

        if (tablet) {
            ctaButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f);
        } else {
            ctaButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
        }
    }

    /**
     * Expects a non-null banner with a non-null icon. iconWidth and iconHeight are read only when
     * onMeasure switches orientation, so if portrait was already laid out, the icon keeps 0x0
     * params until the orientation changes again.
     */
    public void setBanner(Banner banner) {
        this.banner = banner;

        bodyLayout.setBanner(banner);
        footerLayout.setBanner(banner);
        headerLayout.updateBanner(banner);

        ImageData videoImage = banner.getVideoBanner() != null ? banner.getVideoBanner().getPreview() : null;

        // With neither a video preview bitmap nor an image bitmap, the container shrinks to its
        // content and is centred vertically instead of filling the view.
        if ((videoImage == null || videoImage.getBitmap() == null) && (banner.getImage() == null || banner.getImage().getBitmap() == null)) {
            containerParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.setLayoutParams(containerParams);
        }

        if (banner.getCloseIcon() != null && banner.getCloseIcon().getBitmap() != null) {
            closeButton.setBitmap(banner.getCloseIcon().getBitmap(), true);
        } else {
            // The built-in icon comes in two sizes: the larger one above density 1.
            closeButton.setBitmap(AdmanRecources.getCloseIcon(getResources().getDisplayMetrics().density > 1), false);
        }

        // Requires a non-null icon. The aspect ratio keeps the icon 64dp wide: a 128x64 icon gives
        // 0.5 and a 64x32dp box. An icon width of zero makes it infinite or NaN.
        float aspectRatio = (float) banner.getIcon().getHeight() / banner.getIcon().getWidth();

        iconWidth = utils.dpToPx(64);
        iconHeight = (int) (utils.dpToPx(64) * aspectRatio);

        iconImage.setImageBitmap(banner.getIcon().getBitmap());
        ctaButton.setText(banner.getCtaText());
        footerLayout.setBackgroundColor(banner.getFooterColor());

        // Null or empty text hides the label; onMeasure relies on that empty text to keep it
        // hidden.
        if (banner.getAgeRestrictions() != null && !banner.getAgeRestrictions().equals("")) {
            ageRestrictionsText.setText(banner.getAgeRestrictions());
        } else {
            ageRestrictionsText.setVisibility(View.GONE);
        }

        int ctaNormalColor = banner.getCtaButtonColor();
        int ctaPressedColor = banner.getCtaButtonTouchColor();
        int ctaTextColor = banner.getCtaButtonTextColor();

        // The button background uses the banner's colours with 2dp corners, switching to the touch
        // colour while pressed.
        UiUtils.setRoundedPressedBackground(ctaButton, ctaNormalColor, ctaPressedColor, utils.dpToPx(2));
        ctaButton.setTextColor(ctaTextColor);

        // Passes the orientation last stored by onMeasure, which is still 0 if the view has not
        // been measured yet.
        applyOrientation();
    }

    /**
     * Switches the header to video for the current banner and shows the wheel; hideProgress
     * reverses both steps in the opposite order.
     */
    public final void showProgress() {
        headerLayout.showVideo(banner);
        progressWheel.setVisibility(View.VISIBLE);
    }

    public final void hideProgress() {
        progressWheel.setVisibility(View.GONE);
        headerLayout.showImage();
    }

    private void applyOrientation() {
        // the header posts its own layout update for the current orientation
        headerLayout.applyOrientation(orientation);
    }

    public final IconButton getCloseButton() {
        return closeButton;
    }

    /**
     * With needAddSmallBanner, the whole view and the header's bottom bar act as one clickable
     * area with a white to light-blue pressed background. Without it, the bottom bar loses its
     * listener and the background is plain white. Either way the header's call-to-action and the
     * button share the listener.
     */
    public void setOnClickListener(OnClickListener listener, boolean needAddSmallBanner) {
        if (needAddSmallBanner) {
            super.setOnClickListener(listener);
            headerLayout.setBottomClickListener(listener);
            UiUtils.setPressedBackground(this, 0xffffffff, 0xffc5eaf8);
            setClickable(true);
        } else {
            headerLayout.setBottomClickListener(null);
            setBackgroundColor(0xffffffff);
        }

        headerLayout.setOnCtaClickListener(listener);
        ctaButton.setOnClickListener(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A width-to-height ratio up to 1 counts as portrait, so a square view is portrait;
        // 1080x1920 gives 0.56 (portrait) and 1920x1080 gives 1.78 (landscape).
        int newOrientation = Configuration.ORIENTATION_PORTRAIT;

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if ((float) widthSize / heightSize > 1f) {
            newOrientation = Configuration.ORIENTATION_LANDSCAPE;
        }

        // Layout work runs only when the shape changes, so repeated measures of the same shape add
        // nothing.
        if (newOrientation != orientation) {
            orientation = newOrientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // addView throws for a view that already has a parent, so each view is detached
                // from wherever it is before being placed in the container.
                if (ctaButton.getParent() != null) {
                    ((ViewGroup) ctaButton.getParent()).removeView(ctaButton);
                }
                if (ageRestrictionsText.getParent() != null) {
                    ((ViewGroup) ageRestrictionsText.getParent()).removeView(ageRestrictionsText);
                }
                if (iconImage.getParent() != null) {
                    ((ViewGroup) iconImage.getParent()).removeView(iconImage);
                }

                headerLayout.hideBottomBar();
                footerLayout.updateLayout(footerHeight, smallScreen);

                container.addView(ctaButton);
                container.addView(ageRestrictionsText);
                container.addView(iconImage);

                ctaButton.setVisibility(View.VISIBLE);
                // The age label shows only with text, as setBanner decided.
                if (!TextUtils.isEmpty(ageRestrictionsText.getText())) {
                    ageRestrictionsText.setVisibility(View.VISIBLE);
                }
                iconImage.setVisibility(View.VISIBLE);
                footerLayout.setVisibility(View.VISIBLE);
                bodyLayout.setVisibility(View.VISIBLE);

                headerParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, headerHeight);
                headerLayout.setLayoutParams(headerParams);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, footerHeight);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, TRUE);
                footerLayout.setLayoutParams(params);

                iconParams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);

                // With ALIGN_BOTTOM to the header, a margin of minus half the icon height makes
                // the icon straddle the header's lower edge: a 64x32dp icon hangs 16dp below it.
                // On a small screen it sits 4dp above that edge instead.
                if (smallScreen) {
                    iconParams.bottomMargin = utils.dpToPx(4);
                } else {
                    iconParams.bottomMargin = -iconHeight / 2;
                }

                iconImage.setLayoutParams(iconParams);

                iconParams.addRule(RelativeLayout.ALIGN_BOTTOM, 263);
                if (UiUtils.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                    iconParams.setMarginStart(utils.dpToPx(20));
                } else {
                    iconParams.leftMargin = utils.dpToPx(20);
                }
                iconImage.setLayoutParams(iconParams);

                params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(utils.dpToPx(16), utils.dpToPx(16), utils.dpToPx(16), utils.dpToPx(4));

                if (UiUtils.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_END, TRUE);
                } else {
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, TRUE);
                }

                // On small screens the label sits above the body; otherwise it sits directly below
                // the header. Either way it is at the end edge with 16dp margins.
                if (smallScreen) {
                    params.addRule(ABOVE, 270);
                } else {
                    params.addRule(BELOW, 263);
                }
                ageRestrictionsText.setLayoutParams(params);

                int ctaHeight = tablet ? utils.dpToPx(64) : utils.dpToPx(52);

                ctaParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, ctaHeight);
                ctaParams.addRule(CENTER_HORIZONTAL, TRUE);
                // The bottom edge is first aligned with the body's bottom, then the negative
                // margin pushes it down: by 26dp normally, so it straddles the boundary between
                // body and footer, or by 56dp on small screens.
                ctaParams.addRule(ALIGN_BOTTOM, 270);
                if (smallScreen) {
                    ctaParams.bottomMargin = -utils.dpToPx(52) - utils.dpToPx(4);
                } else {
                    ctaParams.bottomMargin = -utils.dpToPx(52) / 2;
                }
                ctaButton.setLayoutParams(ctaParams);

            } else {
                // Landscape shows only the header, stretched over the whole view with its bottom
                // bar; the views moved in portrait keep the container as parent but are gone.
                footerLayout.setVisibility(View.GONE);
                bodyLayout.setVisibility(View.GONE);
                ctaButton.setVisibility(View.GONE);
                ageRestrictionsText.setVisibility(View.GONE);
                iconImage.setVisibility(View.GONE);

                headerLayout.showBottomBar();
                headerParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                headerLayout.setLayoutParams(headerParams);

                // Skipped until setBanner has stored a banner, since setBanner applies the
                // orientation itself.
                if (banner != null) {
                    applyOrientation();
                }
            }
        }

        // super runs after the children's params change, so this pass already measures the new
        // arrangement.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setPlayVideoListener(VideoEngine.PlayListener playVideoListener) {
        headerLayout.setPlayVideoListener(playVideoListener);
    }

    /**
     * The button is shown once; later calls do nothing.
     */
    public final void showCloseButton() {
        if (!closeButtonShown) {
            closeButtonShown = true;
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A video click listener goes to both the header and its play control.
     */
    public void setOnVideoClickListener(OnClickListener listener) {
        headerLayout.setOnClickListener(listener);
        headerLayout.setPlayClickListener(listener);
    }

    /**
     * Re-attaches the wheel if it was removed from this view, then updates its progress and
     * number. Visibility is untouched, so the wheel stays hidden unless showProgress was called.
     */
    public void setVideoSpinnerProgress(float progress, int digit) {
        if (progressWheel != null) {
            if (progressWheel.getParent() == null) {
                addView(progressWheel);
            }
            progressWheel.setProgress(progress);
            progressWheel.setDigit(digit);
        }
    }

    public final FSPromoHeaderLayout getHeaderLayout() {
        return headerLayout;
    }
}
