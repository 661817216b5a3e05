/*
 * Builds and fills the body's texts in three steps: the constructor only creates the child views,
 * setupLayout styles and adds them once, and setBanner fills them for each banner. The rating row
 * holds a fixed-size stars view beside a votes count, and the domain line sits under it. Title and
 * description are always shown, while the rating row and the domain are switched per banner.
 */
package ru.pelraro.android.mytarget.core.ui.views.fspromo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.pelraro.android.adman.core.ui.views.StarsRatingView;
import ru.pelraro.android.adman.nativeads.banners.NavigationType;
import ru.pelraro.android.mytarget.core.models.banners.Banner;
import ru.pelraro.android.mytarget.core.utils.UiUtils;

/**
 * The portrait text block between header and footer: title, description, and the rating with its
 * votes for "store" banners or the domain for the others. The promo view sets this layout's own
 * orientation, gravity, padding and params.
 */
@SuppressLint("ViewConstructor")
class FSPromoBodyLayout extends LinearLayout {
    private final UiUtils utils;
    private final boolean tablet;
    private final TextView titleView;
    private final TextView descriptionView;
    private final LinearLayout storeInfoLayout;
    private final StarsRatingView ratingView;
    private final TextView votesView;
    private final TextView domainView;

    /**
     * utils converts the dp values used in setupLayout; tablet picks the larger text sizes.
     */
    FSPromoBodyLayout(Context context, UiUtils utils, boolean tablet) {
        super(context);
        this.utils = utils;
        this.tablet = tablet;
        titleView = new TextView(context);
        descriptionView = new TextView(context);
        storeInfoLayout = new LinearLayout(context);
        ratingView = new StarsRatingView(context);
        votesView = new TextView(context);
        domainView = new TextView(context);
    }

    /**
     * Builds the children. Except on small screens, where the icon stays inside the header, the
     * title starts low enough to clear the lower half of the icon hanging over this block.
     */
    void setupLayout(boolean smallScreen) {
        // Title sizes are 24, 16 or 20 sp for a tablet, a small screen or any other screen, and a
        // tablet ignores smallScreen; the description is always 4 sp smaller, so 20, 12 or 16 sp.
        int textSize = tablet ? 24 : smallScreen ? 16 : 20;

        titleView.setTextColor(0xff000000);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        // The title keeps at most two lines and the description two on small screens or four
        // otherwise, each ending in an ellipsis.
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = smallScreen ? 0 : utils.dpToPx(16);
        titleView.setLayoutParams(titleParams);

        descriptionView.setTextColor(0xff555555);
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize - 4);
        descriptionView.setGravity(Gravity.CENTER_HORIZONTAL);
        descriptionView.setMaxLines(smallScreen ? 2 : 4);
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams descriptionParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descriptionParams.topMargin = utils.dpToPx(4);
        descriptionView.setLayoutParams(descriptionParams);

        storeInfoLayout.setOrientation(HORIZONTAL);
        storeInfoLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams storeInfoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        storeInfoParams.topMargin = utils.dpToPx(8);
        storeInfoLayout.setLayoutParams(storeInfoParams);
        // The stars get a fixed box of 73 by 12 dp instead of wrapping their content.
        ratingView.setLayoutParams(new LayoutParams(utils.dpToPx(73), utils.dpToPx(12)));
        votesView.setTextColor(0xff999999);
        votesView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams votesParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        votesParams.leftMargin = utils.dpToPx(4);
        votesView.setLayoutParams(votesParams);
        storeInfoLayout.addView(ratingView);
        storeInfoLayout.addView(votesView);

        domainView.setTextColor(0xff999999);
        domainView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        domainView.setSingleLine();
        LayoutParams domainParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        domainParams.topMargin = utils.dpToPx(8);
        domainView.setLayoutParams(domainParams);

        // The children must be added only once: a second setupLayout would add views that already
        // have this layout as parent, which throws IllegalStateException.
        addView(titleView);
        addView(descriptionView);
        addView(storeInfoLayout);
        addView(domainView);
    }

    /**
     * Store banners show the rating row only with votes and a positive rating; the others show
     * the domain.
     */
    void setBanner(Banner banner) {
        // setBanner also works before setupLayout, because every child view exists from the
        // constructor.
        titleView.setText(banner.getTitle());
        descriptionView.setText(banner.getDescription());

        boolean store = NavigationType.STORE.equals(banner.getNavigationType());
        // A store banner with 120 votes and rating 4.5 shows the row; with 0 votes or rating 0 the
        // row is hidden, and since the domain is hidden for store banners too, nothing appears
        // below the description.
        if (store && banner.getVotes() != 0 && banner.getRating() > 0) {
            ratingView.setRating(banner.getRating());
            votesView.setText(String.valueOf(banner.getVotes()));
            storeInfoLayout.setVisibility(View.VISIBLE);
        } else {
            storeInfoLayout.setVisibility(View.GONE);
        }

        // A non-store banner always shows the domain line, even when its text is empty or null.
        if (store) {
            domainView.setVisibility(View.GONE);
        } else {
            domainView.setText(banner.getDomain());
            domainView.setVisibility(View.VISIBLE);
        }
    }
}
