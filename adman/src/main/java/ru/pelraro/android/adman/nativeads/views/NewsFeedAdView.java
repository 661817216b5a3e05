/*
 * Lays out a native ad banner as a compact news-feed card by rearranging, showing or hiding child
 * views and layout fields inherited from AbstractNativeAdView. The getters expose those inherited
 * children so callers can restyle them. setupView reads the passed banner to choose the layout for
 * web or store navigation, styles the call-to-action button and fills the labels. loadImages
 * requests the icon for the banner field, not for the setupView argument.
 */
package ru.pelraro.android.adman.nativeads.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.pelraro.android.adman.Tracer;
import ru.pelraro.android.adman.core.models.banners.NativeAdBanner;
import ru.pelraro.android.adman.core.net.ImageDownloader;
import ru.pelraro.android.adman.core.ui.views.AbstractNativeAdView;
import ru.pelraro.android.adman.core.ui.views.StarsRatingView;
import ru.pelraro.android.adman.nativeads.banners.NavigationType;

public class NewsFeedAdView extends AbstractNativeAdView {
	public NewsFeedAdView(Context context) {
		super(context);
	}

	public TextView getAgeRestrictionView() {
		return ageRestrictionLabel;
	}
	public TextView getAdvertisingView() {
		return advertisingLabel;
	}
	public ImageView getIconImageView() {
		return iconImageView;
	}
	public TextView getTitleView() {
		return titleLabel;
	}
	public TextView getDomainView() {
		return urlLabel;
	}
	public Button getCtaButton() {
		return ctaButton;
	}
	public TextView getVotesLabel() {
		return votesLabel;
	}
	public StarsRatingView getStarsView() {
		return starsView;
	}
	public TextView getDisclaimerLabel() {
		return disclaimerLabel;
	}

	@Override
	public void setupView(NativeAdBanner banner) {
		Tracer.d("Setup banner type: " + banner.getType());

		// Banners whose navigation type is neither WEB nor STORE skip both branches, so the URL
		// label and rating block keep whatever visibility they already had.
		if (NavigationType.WEB.equals(banner.getNavigationType())) {
			url2Label.setVisibility(View.VISIBLE);
			ratingLayout.setVisibility(View.GONE);
			urlLabel.setText(banner.getDomain());
			url2Label.setText(banner.getDomain());
		} else if (NavigationType.STORE.equals(banner.getNavigationType())){
			urlLabel.setVisibility(View.GONE);

			// move the rating block into the labels column
			removeView(ratingLayout);
			labelsLayout.addView(ratingLayout, 1);

			url2Label.setVisibility(View.GONE);
			ratingLayout.setVisibility(View.VISIBLE);
			starsView.setRating(banner.getRating());
			votesLabel.setText(Integer.toString(banner.getVotes()));
		}



		// The button is detached and re-added with fresh params that anchor it below the icon at
		// the right edge. The negative top margin of getPx(23) shifts it upward.
		removeView(ctaButton);
		ctaParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ctaParams.addRule(RelativeLayout.BELOW, ICON_ID);
		ctaParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ctaParams.topMargin = -getPx(23);
		ctaButton.setLayoutParams(ctaParams);
		addView(ctaButton);

		imageView.setVisibility(View.GONE);
		url2Label.setVisibility(View.GONE);
		title2Label.setVisibility(View.GONE);
		descriptionLabel.setVisibility(View.GONE);


		// Without a bitmap, the icon slot gets a light grey fill and the icon's declared width and
		// height as placeholder size, so the card keeps its shape until loadImages supplies the
		// image.
		if (banner.getIcon().getBitmap() != null) {
			iconImageView.setImageBitmap(banner.getIcon().getBitmap());
		} else {
			iconImageView.setBackgroundColor(0xffeeeeee);
			iconImageView.setPlaceholderWidth(banner.getIcon().getWidth());
			iconImageView.setPlaceholderHeight(banner.getIcon().getHeight());

		}

		titleLabel.setText(banner.getTitle());
		advertisingLabel.setText(banner.getAdvertisingLabel());
		ctaButton.setText(banner.getCtaText());

		// create border for button default state
		GradientDrawable bgDefault = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] {0,0});
		// Both gradient colours of the default state are 0, which is fully transparent, so only
		// the grey one-pixel stroke is visible.
		bgDefault.setStroke(1, Color.GRAY);
		bgDefault.setCornerRadius(getPx(5));

		// create border for button pressed state
		GradientDrawable bgPressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] {0xffc5eaf8, 0xffc5eaf8});
		bgPressed.setStroke(1, Color.GRAY);
		bgPressed.setCornerRadius(getPx(5));

		// create button selector
		StateListDrawable bg = new StateListDrawable();
		// StateListDrawable uses the first state that matches. The pressed entry must come before
		// the wildcard, or the wildcard would match every state.
		bg.addState(new int[] {android.R.attr.state_pressed }, bgPressed);
		bg.addState(StateSet.WILD_CARD, bgDefault);
		ctaButton.setBackgroundDrawable(bg);

		// A null or empty age restriction hides the label instead of showing blank text.
		if (banner.getAgeRestrictions() != null && banner.getAgeRestrictions().length() > 0) {
			ageRestrictionLabel.setText(banner.getAgeRestrictions());
		} else {
			ageRestrictionLabel.setVisibility(View.GONE);
		}

		String disclaimer = banner.getDisclaimer();
		if (disclaimer != null && disclaimer.length() > 0) {
			removeView(disclaimerLabel);
			disclaimerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			disclaimerLabel.setLayoutParams(disclaimerParams);
			// Index 2 puts the disclaimer after the first two children, and in the STORE case one
			// of those is the rating block inserted at index 1.
			labelsLayout.addView(disclaimerLabel, 2);

			disclaimerLabel.setText(disclaimer);
		} else {

			disclaimerLabel.setVisibility(View.GONE);
		}
	}

	@Override
	public void loadImages() {
		// With no banner there is no icon to request, so the call does nothing.
		if (banner == null) {
			return;
		}
		ImageDownloader.getInstance().loadImage(banner.getIcon(), iconImageView);
	}
}
