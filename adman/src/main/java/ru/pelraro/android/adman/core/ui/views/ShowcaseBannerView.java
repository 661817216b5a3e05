/*
 * Builds one showcase row once and rebinds it for each banner and section pair. The constructor
 * records density before initView, because every size goes through getPx and the HD choice in
 * showImage reads the same field. updateBannerAndSection then sets text, rating, coins, status and
 * bubble. Each optional part is either filled and made visible or hidden with GONE, so a recycled
 * row never shows leftovers from its previous pair. removeNotification also writes back to the
 * banner model, which keeps the bubble hidden on later binds.
 */
package ru.pelraro.android.adman.core.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.pelraro.android.adman.core.models.IconStatus;
import ru.pelraro.android.adman.core.models.banners.ShowcaseBanner;
import ru.pelraro.android.adman.core.models.sections.ShowcaseSection;

/**
 * Row of a showcase list: the banner's icon with the section's notification bubble on its corner,
 * title, description, rating and votes, and on the right the coins badge and the status icon.
 * Neither the row nor its children take clicks or focus, so the ListView gets the item click.
 * Icons are read from the caches the engine filled before the list was shown.
 */
public class ShowcaseBannerView extends RelativeLayout {

    /**
     * Ids exist only so RelativeLayout rules can point at these children.
     */
    private final int iconId = 0x100;
    private final int badgesId = 0x101;

    /**
     * Screen density, read once; it drives dp-to-px conversion and the choice between normal and
     * HD icons.
     */
    private final float density;

    private CacheImageView iconView;
    private CacheImageView bubbleView;
    private TextView titleView;
    private TextView descriptionView;
    private LinearLayout ratingLayout;
    private StarsRatingView starsView;
    private TextView votesView;
    private LinearLayout coinsLayout;
    private GradientDrawable coinsBackground;
    private CacheImageView coinsIconView;
    private TextView coinsView;
    private CacheImageView statusView;

    /**
     * Kept so list code can read the bound pair back through the getters, and so
     * removeNotification updates the same banner object that was bound.
     */
    private ShowcaseBanner banner;
    private ShowcaseSection section;

    /**
     * Only builds the row; updateBannerAndSection binds it.
     */
    public ShowcaseBannerView(ShowcaseBanner banner, ShowcaseSection section, Context context) {
        super(context);

        this.banner = banner;
        this.section = section;
        // Must be set before initView, since getPx inside it multiplies by this field.
        density = context.getResources().getDisplayMetrics().density;

        initView(context);
    }

    private void initView(Context context) {
        int padding = getPx(8);
        setPadding(padding, padding, padding, padding);

        iconView = new CacheImageView(context);
        iconView.setId(iconId);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Fixed 48 dp square, e.g. 96 px at density 2; FIT_CENTER scales any icon into it and
        // keeps its aspect ratio.
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(getPx(48), getPx(48));
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        iconView.setLayoutParams(iconParams);
        addView(iconView);

        // Badges on the right: the coins block, then the status icon.
        LinearLayout badgesLayout = new LinearLayout(context);
        badgesLayout.setId(badgesId);
        badgesLayout.setOrientation(LinearLayout.HORIZONTAL);
        badgesLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams badgesParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        badgesParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        badgesParams.addRule(RelativeLayout.CENTER_VERTICAL);
        badgesLayout.setLayoutParams(badgesParams);
        addView(badgesLayout);

        coinsLayout = new LinearLayout(context);
        coinsLayout.setOrientation(LinearLayout.HORIZONTAL);
        coinsLayout.setGravity(Gravity.CENTER_VERTICAL);
        coinsLayout.setPadding(getPx(4), getPx(2), getPx(6), getPx(2));
        // Kept as a field so each bind can recolour the rounded coins pill without creating a new
        // drawable.
        coinsBackground = new GradientDrawable();
        coinsBackground.setCornerRadius(getPx(10));
        coinsLayout.setBackgroundDrawable(coinsBackground);
        badgesLayout.addView(coinsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        coinsIconView = new CacheImageView(context);
        coinsIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        coinsLayout.addView(coinsIconView, new LinearLayout.LayoutParams(getPx(16), getPx(16)));

        coinsView = new TextView(context);
        coinsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        coinsView.setTypeface(Typeface.DEFAULT_BOLD);
        coinsView.setPadding(getPx(2), 0, 0, 0);
        coinsLayout.addView(coinsView);

        statusView = new CacheImageView(context);
        statusView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(getPx(24), getPx(24));
        // Keeps 6 dp between the coins pill and the status icon.
        statusParams.leftMargin = getPx(6);
        badgesLayout.addView(statusView, statusParams);

        // Text column between the icon and the badges.
        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the column's left edge to the icon and its right edge to the badges block, so the
        // MATCH_PARENT width shrinks to the gap between them and widens when both badges are
        // hidden.
        textParams.addRule(RelativeLayout.RIGHT_OF, iconId);
        textParams.addRule(RelativeLayout.LEFT_OF, badgesId);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textParams.leftMargin = padding;
        textParams.rightMargin = padding;
        textLayout.setLayoutParams(textParams);
        addView(textLayout);

        titleView = new TextView(context);
        titleView.setTextColor(0xff000000);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        textLayout.addView(titleView);

        descriptionView = new TextView(context);
        descriptionView.setTextColor(0xff666666);
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // The description may wrap to a second line before it is ellipsized, while the title stays
        // on one.
        descriptionView.setMaxLines(2);
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        textLayout.addView(descriptionView);

        ratingLayout = new LinearLayout(context);
        ratingLayout.setOrientation(LinearLayout.HORIZONTAL);
        ratingLayout.setGravity(Gravity.CENTER_VERTICAL);
        textLayout.addView(ratingLayout);

        starsView = new StarsRatingView(context);
        ratingLayout.addView(starsView);

        votesView = new TextView(context);
        votesView.setTextColor(0xff999999);
        votesView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        votesView.setPadding(getPx(4), 0, 0, 0);
        ratingLayout.addView(votesView);

        // Added last so it is drawn over the icon's top-right corner.
        bubbleView = new CacheImageView(context);
        bubbleView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Negative top and right margins push the 18 dp bubble 4 dp past the icon's top and right
        // edges, so it overlaps the corner instead of sitting inside it.
        RelativeLayout.LayoutParams bubbleParams = new RelativeLayout.LayoutParams(getPx(18), getPx(18));
        bubbleParams.addRule(RelativeLayout.ALIGN_TOP, iconId);
        bubbleParams.addRule(RelativeLayout.ALIGN_RIGHT, iconId);
        bubbleParams.topMargin = -getPx(4);
        bubbleParams.rightMargin = -getPx(4);
        bubbleView.setLayoutParams(bubbleParams);
        addView(bubbleView);
    }

    /**
     * Binds the row to the pair, replacing everything the previous pair showed, since rows are
     * recycled.
     */
    public void updateBannerAndSection(ShowcaseBanner banner, ShowcaseSection section) {
        this.banner = banner;
        this.section = section;

        // The icon goes through showImage, so a banner with neither icon URL hides the icon view
        // entirely.
        showImage(iconView, banner.getIconUrl(), banner.getIconHDUrl());

        titleView.setText(banner.getTitle());
        // Unlike the title, an empty or null description hides its view, so the column shrinks to
        // the title and the rating row.
        setText(descriptionView, banner.getDescription());

        // The row appears when either value is positive; a banner with rating 0 and 12 votes shows
        // five empty stars and "12".
        if (banner.getRating() > 0 || banner.getVotes() > 0) {
            starsView.setRating(banner.getRating());
            votesView.setText(Integer.toString(banner.getVotes()));
            ratingLayout.setVisibility(View.VISIBLE);
        } else {
            ratingLayout.setVisibility(View.GONE);
        }

        // Coins of zero or less hide the whole pill; otherwise its background and text colours are
        // taken from the banner on every bind.
        if (banner.getCoins() > 0) {
            coinsBackground.setColor(banner.getCoinsIconBgColor());
            coinsView.setTextColor(banner.getCoinsIconTextColor());
            coinsView.setText(Integer.toString(banner.getCoins()));
            showImage(coinsIconView, banner.getCoinsIconUrl(), banner.getCoinsIconHDUrl());
            coinsLayout.setVisibility(View.VISIBLE);
        } else {
            coinsLayout.setVisibility(View.GONE);
        }

        // Finds the first of the section's statuses whose value equals the banner's status; a null
        // banner status matches nothing. The loop requires getIconStatuses to return a non-null
        // collection.
        IconStatus iconStatus = null;
        for (IconStatus status : section.getIconStatuses()) {
            if (banner.getStatus() != null && banner.getStatus().equals(status.getValue())) {
                iconStatus = status;
                break;
            }
        }
        if (iconStatus != null) {
            showImage(statusView, iconStatus.getIconUrl(), iconStatus.getIconHDUrl());
        } else {
            // Without a match the status view is hidden, and a later match shows it again through
            // showImage.
            statusView.setVisibility(View.GONE);
        }

        // The bubble icon comes from the section, not the banner, so every flagged banner in a
        // section shows the same one.
        if (banner.isHasNotification()) {
            showImage(bubbleView, section.getBubbleIconUrl(), section.getBubbleIconHDUrl());
        } else {
            bubbleView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the bubble and clears the banner's notification flag.
     */
    public void removeNotification() {
        bubbleView.setVisibility(View.GONE);
        // Clears the flag on the model, so the next updateBannerAndSection for this banner keeps
        // the bubble hidden, even in a recycled row.
        banner.setHasNotification(false);
    }

    public ShowcaseBanner getBanner() {
        return banner;
    }

    public ShowcaseSection getSection() {
        return section;
    }

    /**
     * Shows the HD URL's image at densities above 1 and the normal one otherwise, falling back to
     * the other URL when one is missing; with neither, the view is hidden.
     */
    private void showImage(CacheImageView view, String url, String hdUrl) {
        // For example, at density 1.5 with only url set, hdUrl is null and url is used; at density
        // 1.0 with only hdUrl set, the HD image is shown rather than nothing.
        String chosen = density > 1 ? (hdUrl != null ? hdUrl : url) : (url != null ? url : hdUrl);
        if (chosen != null) {
            view.setImageUrl(chosen);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setImageDrawable(null);
            view.setVisibility(View.GONE);
        }
    }

    private void setText(TextView view, String text) {
        view.setText(text);
        // Null and "" both count as empty here.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private int getPx(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 18 dp at density 1.33 gives
        // 23.94 + 0.5, stored as 24.
        return (int) (dp * density + 0.5f);
    }
}
