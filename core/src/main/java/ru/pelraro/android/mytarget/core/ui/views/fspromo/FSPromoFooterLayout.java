/*
 * Handles the disclaimer text in the bottom band in three steps: setupLayout creates its params
 * and adds it hidden, setBanner shows it only for a non-empty disclaimer, and updateLayout moves
 * it below the part of the band the CTA button covers. updateLayout needs setupLayout first,
 * because it edits the params created there.
 */
package ru.pelraro.android.mytarget.core.ui.views.fspromo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ru.pelraro.android.mytarget.core.models.banners.Banner;
import ru.pelraro.android.mytarget.core.utils.UiUtils;

/**
 * The portrait band at the bottom, colored by the promo view. It shows the disclaimer in the part
 * the CTA button leaves free.
 */
@SuppressLint("ViewConstructor")
class FSPromoFooterLayout extends FrameLayout {
    private final UiUtils utils;
    private final boolean tablet;
    private final TextView disclaimerView;
    /**
     * Kept so that updateLayout can change the margin and height of this same params object later.
     */
    private LayoutParams disclaimerParams;

    FSPromoFooterLayout(Context context, UiUtils utils, boolean tablet) {
        super(context);
        this.utils = utils;
        this.tablet = tablet;
        disclaimerView = new TextView(context);
    }

    void setupLayout() {
        disclaimerView.setTextColor(0xff888888);
        disclaimerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tablet ? 14 : 12);
        disclaimerView.setGravity(Gravity.CENTER);
        disclaimerView.setEllipsize(TextUtils.TruncateAt.END);
        disclaimerView.setPadding(utils.dpToPx(16), 0, utils.dpToPx(16), 0);
        disclaimerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        disclaimerView.setLayoutParams(disclaimerParams);
        disclaimerView.setVisibility(View.GONE);
        addView(disclaimerView);
    }

    void setBanner(Banner banner) {
        // TextUtils.isEmpty is true for both null and "", so either one hides the view.
        if (TextUtils.isEmpty(banner.getDisclaimer())) {
            disclaimerView.setVisibility(View.GONE);
        } else {
            disclaimerView.setText(banner.getDisclaimer());
            disclaimerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fits the disclaimer below the CTA button, which the promo view lets reach into this band:
     * 56dp on small screens, otherwise the half of the button under the body's edge (26dp of a
     * 52dp button, 38dp of a tablet's 64dp one).
     */
    void updateLayout(int footerHeight, boolean smallScreen) {
        // The ternary binds before the subtraction: small screens take dpToPx(56) whole, other
        // screens take dpToPx(64) or dpToPx(52) minus dpToPx(26).
        int ctaOverlap = smallScreen ? utils.dpToPx(56) : (tablet ? utils.dpToPx(64) : utils.dpToPx(52)) - utils.dpToPx(26);
        disclaimerParams.topMargin = ctaOverlap;
        // The disclaimer fills the rest of the band: a 182 px band with a 52 px overlap leaves it
        // 130 px.
        disclaimerParams.height = footerHeight - ctaOverlap;
        disclaimerView.setLayoutParams(disclaimerParams);
    }
}
