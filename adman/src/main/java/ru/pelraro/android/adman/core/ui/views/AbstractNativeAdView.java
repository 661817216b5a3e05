/*
 * Supplies a fixed native-ad layout built entirely in code, so subclasses only decide what to show
 * and how to load images. Construction reads the screen density once and builds the whole child
 * tree; nothing is added or removed here later. Children are exposed as protected fields. The CTA
 * and disclaimer layout params are also kept as fields, so subclasses can change their rules
 * directly.
 */
package ru.pelraro.android.adman.core.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.pelraro.android.adman.core.models.banners.NativeAdBanner;

/**
 * Base view of a native ad. The constructor builds every child with a default layout: the
 * advertising and age labels on top; the icon (id 258) with the labels column (title, then
 * domain) beside it; below them the main image, a second title, the description, a second domain
 * line, the rating row (stars and votes), the CTA button and the disclaimer. The rating row, CTA
 * button and disclaimer are direct children, so a subclass may move them elsewhere in setupView.
 * setBanner fills the view: it stores the banner, then calls setupView and loadImages.
 */
public abstract class AbstractNativeAdView extends RelativeLayout {

    /**
     * Ids exist only so RelativeLayout rules can point at these children; the icon's id is also
     * used by subclasses.
     */
    private static final int AGE_RESTRICTION_ID = 256;
    /**
     * The ids run consecutively from 256 and must stay distinct from each other and from ids a
     * subclass gives to its own views, or RelativeLayout rules would attach to the wrong child.
     */
    private static final int ADVERTISING_ID = 257;
    protected static final int ICON_ID = 258;
    private static final int LABELS_ID = 259;
    private static final int IMAGE_ID = 260;
    private static final int TITLE2_ID = 261;
    private static final int DESCRIPTION_ID = 262;
    private static final int URL2_ID = 263;
    private static final int RATING_ID = 264;
    private static final int CTA_ID = 265;
    private static final int DISCLAIMER_ID = 266;

    /**
     * Captured once in the constructor, so a density change after construction does not affect
     * getPx.
     */
    private final float density;

    protected NativeAdBanner banner;

    protected BorderedTextView ageRestrictionLabel;
    protected TextView advertisingLabel;
    protected CacheImageView iconImageView;
    protected LinearLayout labelsLayout;
    protected TextView titleLabel;
    protected TextView urlLabel;
    protected CacheImageView imageView;
    protected TextView title2Label;
    protected TextView descriptionLabel;
    protected TextView url2Label;
    protected LinearLayout ratingLayout;
    protected StarsRatingView starsView;
    protected TextView votesLabel;
    protected Button ctaButton;
    protected TextView disclaimerLabel;

    /**
     * These are the very objects set on ctaButton and disclaimerLabel, so rules a subclass adds
     * before the first layout apply without another setLayoutParams call.
     */
    protected RelativeLayout.LayoutParams ctaParams;
    protected RelativeLayout.LayoutParams disclaimerParams;

    public AbstractNativeAdView(Context context) {
        super(context);

        density = context.getResources().getDisplayMetrics().density;

        initView(context);
    }

    private void initView(Context context) {
        advertisingLabel = new TextView(context);
        advertisingLabel.setId(ADVERTISING_ID);
        setTextStyle(advertisingLabel, 12, 0xff999999);
        RelativeLayout.LayoutParams advertisingParams = createParams(ViewGroup.LayoutParams.WRAP_CONTENT);
        advertisingParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        advertisingParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        advertisingLabel.setLayoutParams(advertisingParams);
        addView(advertisingLabel);

        ageRestrictionLabel = new BorderedTextView(context);
        ageRestrictionLabel.setId(AGE_RESTRICTION_ID);
        setTextStyle(ageRestrictionLabel, 10, 0xff999999);
        ageRestrictionLabel.setBorder(1, 0xff999999);
        RelativeLayout.LayoutParams ageRestrictionParams = createParams(ViewGroup.LayoutParams.WRAP_CONTENT);
        ageRestrictionParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // RelativeLayout resolves this rule by id during layout, so it depends on ADVERTISING_ID
        // belonging to a child of this view.
        ageRestrictionParams.addRule(RelativeLayout.RIGHT_OF, ADVERTISING_ID);
        ageRestrictionParams.leftMargin = getPx(4);
        ageRestrictionLabel.setLayoutParams(ageRestrictionParams);
        addView(ageRestrictionLabel);

        iconImageView = new CacheImageView(context);
        iconImageView.setId(ICON_ID);
        iconImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // WRAP_CONTENT makes the icon take its drawable's size; until an image is set, it takes
        // almost no space, and the labels column starts near the left edge.
        RelativeLayout.LayoutParams iconParams = createParams(ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.addRule(RelativeLayout.BELOW, ADVERTISING_ID);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        iconParams.topMargin = getPx(4);
        iconImageView.setLayoutParams(iconParams);
        addView(iconImageView);

        // The labels column holds the title and the domain, in that order.
        labelsLayout = new LinearLayout(context);
        labelsLayout.setId(LABELS_ID);
        labelsLayout.setOrientation(LinearLayout.VERTICAL);
        // A MATCH_PARENT width with RIGHT_OF makes the column fill the space from the icon's right
        // edge to the parent's right edge.
        RelativeLayout.LayoutParams labelsParams = createParams(ViewGroup.LayoutParams.MATCH_PARENT);
        labelsParams.addRule(RelativeLayout.RIGHT_OF, ICON_ID);
        labelsParams.addRule(RelativeLayout.ALIGN_TOP, ICON_ID);
        labelsParams.leftMargin = getPx(8);
        labelsLayout.setLayoutParams(labelsParams);
        addView(labelsLayout);

        titleLabel = new TextView(context);
        setTextStyle(titleLabel, 16, 0xff000000);
        titleLabel.setTypeface(Typeface.DEFAULT_BOLD);
        labelsLayout.addView(titleLabel);

        urlLabel = new TextView(context);
        setTextStyle(urlLabel, 12, 0xff999999);
        labelsLayout.addView(urlLabel);

        imageView = new CacheImageView(context);
        imageView.setId(IMAGE_ID);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // adjustViewBounds with a full-width view keeps the aspect ratio; for example, a 600x300
        // bitmap in a 300 px wide view gets about 150 px of height.
        imageView.setAdjustViewBounds(true);
        RelativeLayout.LayoutParams imageParams = createParams(ViewGroup.LayoutParams.MATCH_PARENT);
        imageParams.addRule(RelativeLayout.BELOW, ICON_ID);
        imageParams.topMargin = getPx(8);
        imageView.setLayoutParams(imageParams);
        addView(imageView);

        title2Label = new TextView(context);
        title2Label.setId(TITLE2_ID);
        setTextStyle(title2Label, 16, 0xff000000);
        title2Label.setTypeface(Typeface.DEFAULT_BOLD);
        // addBelow gives full width and a single BELOW rule, so title2, description, domain and
        // rating form a chain that each hang from the previous id; reordering them means changing
        // these anchors.
        addBelow(title2Label, IMAGE_ID);

        descriptionLabel = new TextView(context);
        descriptionLabel.setId(DESCRIPTION_ID);
        setTextStyle(descriptionLabel, 14, 0xff333333);
        addBelow(descriptionLabel, TITLE2_ID);

        url2Label = new TextView(context);
        url2Label.setId(URL2_ID);
        setTextStyle(url2Label, 12, 0xff999999);
        addBelow(url2Label, DESCRIPTION_ID);

        ratingLayout = new LinearLayout(context);
        ratingLayout.setId(RATING_ID);
        ratingLayout.setOrientation(LinearLayout.HORIZONTAL);
        starsView = new StarsRatingView(context);
        ratingLayout.addView(starsView);
        votesLabel = new TextView(context);
        setTextStyle(votesLabel, 12, 0xff999999);
        // Left padding only, to separate the votes count from the stars; 4 dp is 6 px at density
        // 1.5.
        votesLabel.setPadding(getPx(4), 0, 0, 0);
        ratingLayout.addView(votesLabel);
        addBelow(ratingLayout, URL2_ID);

        ctaButton = new Button(context);
        ctaButton.setId(CTA_ID);
        ctaParams = createParams(ViewGroup.LayoutParams.WRAP_CONTENT);
        ctaParams.addRule(RelativeLayout.BELOW, RATING_ID);
        ctaParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ctaButton.setLayoutParams(ctaParams);
        addView(ctaButton);

        disclaimerLabel = new TextView(context);
        disclaimerLabel.setId(DISCLAIMER_ID);
        setTextStyle(disclaimerLabel, 10, 0xff999999);
        disclaimerParams = createParams(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchored to the CTA, so if a subclass moves the button, the disclaimer follows unless
        // disclaimerParams is changed too.
        disclaimerParams.addRule(RelativeLayout.BELOW, CTA_ID);
        disclaimerLabel.setLayoutParams(disclaimerParams);
        addView(disclaimerLabel);
    }

    /**
     * Stores the banner, lets the subclass fill its views, then starts loading the images.
     */
    public void setBanner(NativeAdBanner banner) {
        // Assigned first so that setupView and loadImages can both read the field; calling
        // setBanner again repeats the whole sequence with the new banner.
        this.banner = banner;
        setupView(banner);
        loadImages();
    }

    public abstract void setupView(NativeAdBanner banner);

    /**
     * Called right after setupView and given no arguments, so implementations read the banner
     * field.
     */
    public abstract void loadImages();

    /**
     * Rounds to the nearest pixel; 3 dp at density 1.5 gives 5 px.
     */
    protected int getPx(int dp) {
        // Adding 0.5 before the cast rounds instead of truncating; at density 0.75, 1 dp becomes 1
        // px rather than 0.
        return (int) (dp * density + 0.5f);
    }

    private RelativeLayout.LayoutParams createParams(int width) {
        return new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void addBelow(View view, int anchorId) {
        RelativeLayout.LayoutParams params = createParams(ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, anchorId);
        view.setLayoutParams(params);
        addView(view);
    }

    private void setTextStyle(TextView view, int sizeSp, int color) {
        // Sizes are in scaled pixels, so the user's font-size setting enlarges these labels, while
        // the margins from getPx depend only on density.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
    }
}
