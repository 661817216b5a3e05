/*
 * Holds references to the header's views and changes only their styles and visibility. Two size
 * presets, large and small, set text sizes, line limits and the bar's bottom padding. Four state
 * methods map onto two forms: the compact form hides the text container, and the full form shows
 * it after choosing which info line is visible.
 */
package ru.pelraro.android.mytarget.core.ui.views.fspromo;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.pelraro.android.adman.core.ui.views.CacheImageView;

/**
 * Switches the header's bottom bar between its full form (icon, title row, one info line,
 * disclaimer, CTA) and its compact form over a video (icon and CTA only). The bar's own visibility
 * belongs to the header and is never changed here.
 * <p>
 * The description, the rating row and the domain share one place under the title row, so the
 * full form shows one of them: the rating row when the banner left it visible, otherwise the
 * domain when the banner left it visible with text, otherwise the description. The CTA button
 * stays as it is in every state. The layouts set only what the header's setupLayout does not set
 * after them.
 */
class HeaderStateHelper {
    private final CacheImageView iconView;
    private final TextView descriptionView;
    private final TextView disclaimerView;
    private final LinearLayout storeInfoLayout;
    private final RelativeLayout bottomContainer;
    private final RelativeLayout textContainer;
    private final TextView domainView;

    HeaderStateHelper(CacheImageView iconView, Button ctaButton, TextView descriptionView, TextView disclaimerView,
                      LinearLayout storeInfoLayout, RelativeLayout bottomContainer, RelativeLayout textContainer,
                      TextView domainView) {
        this.iconView = iconView;
        this.descriptionView = descriptionView;
        this.disclaimerView = disclaimerView;
        this.storeInfoLayout = storeInfoLayout;
        this.bottomContainer = bottomContainer;
        this.textContainer = textContainer;
        this.domainView = domainView;
    }

    /**
     * Larger text, up to two lines of description and of disclaimer, and 8dp under the bar.
     */
    void applyLargeLayout() {
        // 8dp in px, cut to an int: 16 px at density 2.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, bottomContainer.getResources().getDisplayMetrics());
        applyLayout(16, 2, px);
    }

    /**
     * Smaller text, one line of description and of disclaimer, and the given px under the bar.
     */
    void applySmallLayout(int px) {
        applyLayout(14, 1, px);
    }

    /**
     * Both presets run through here and set the same fields, so a later call fully overrides an
     * earlier one; the disclaimer gets the same line limit as the description.
     */
    private void applyLayout(int textSizeSp, int lines, int bottomPadding) {
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        descriptionView.setMaxLines(lines);
        disclaimerView.setMaxLines(lines);
        disclaimerView.setEllipsize(TextUtils.TruncateAt.END);
        domainView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        // The domain stays on one line whichever preset applies.
        domainView.setSingleLine();
        // Only the bottom padding is kept; left, top and right are set to 0.
        bottomContainer.setPadding(0, 0, 0, bottomPadding);
    }

    /**
     * The video runs, started by the engine or shown again with the bar.
     */
    void showPlayingState() {
        showCompact();
    }

    /**
     * The video was started or resumed from the view.
     */
    void showPausedState() {
        showCompact();
    }

    /**
     * Back to the image, or the video paused.
     */
    void resetState() {
        showFull();
    }

    /**
     * The bar is shown with no video active.
     */
    void showIdleState() {
        showFull();
    }

    private void showCompact() {
        // Only the text container is hidden; the info lines keep their own visibility, so a later
        // showFull can still read it.
        textContainer.setVisibility(View.GONE);
    }

    private void showFull() {
        // The rating row, the domain and the disclaimer keep the visibility the banner gave them.
        boolean storeInfo = storeInfoLayout.getVisibility() == View.VISIBLE;
        // The domain counts only while it is still visible, so once this method hides it, later
        // calls keep it hidden until other code makes it visible again. A web banner with domain
        // text shows the domain and hides the description; with an empty domain the description
        // shows instead.
        boolean domain = !storeInfo && domainView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(domainView.getText());
        domainView.setVisibility(domain ? View.VISIBLE : View.GONE);
        // For any state of the rating row, exactly one of the description, the rating row or the
        // domain ends up visible.
        descriptionView.setVisibility(storeInfo || domain ? View.GONE : View.VISIBLE);
        textContainer.setVisibility(View.VISIBLE);
    }
}
