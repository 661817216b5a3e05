/*
 * Builds a teaser ad as a vertical stack of two parts: a row holding the age-restriction box and
 * the advertising label, and a content area where the title, description and disclaimer stack down
 * beside an optional image. updateData fills the texts, using defaults for a missing age limit,
 * label or disclaimer, loads the image URL and then calls updateParams. updateParams applies the
 * NativeAdsParams styling and places the image left or right of the text. It also moves the label
 * row below the content for bottom positions and hides the parts the banner lacks.
 */
package ru.pelraro.android.adman.core.ui.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.pelraro.android.adman.NativeAdsParams;
import ru.pelraro.android.adman.core.models.ImageData;

public class StandardTeaserView extends AbstractStandardView {
	private LinearLayout rootLayout;
	private RelativeLayout contentLayout;
	private LinearLayout hintLayout;
	
	private TextView adsHintView;
	    
	private BorderedTextView ageRestrictionView;
	private TextView titleView;
	private TextView descriptionView;
	private TextView disclaimerView;
	
	private CacheImageView imageView;
	
	private RelativeLayout.LayoutParams titleParams;
	private RelativeLayout.LayoutParams descriptionParams;
	private RelativeLayout.LayoutParams disclaimerParams;
	private RelativeLayout.LayoutParams imageViewParams;
	private RelativeLayout.LayoutParams hintParams;
	
	/**
	 * These ids anchor the RelativeLayout rules among the children; they only need to differ from
	 * each other within this view.
	 */
	int ageRestrictionId = 0x100;
    int titleId = 0x101;
    int descriptionId = 0x102;
    int imageId = 0x103;
    int adsHintId = 0x104;
    int hintLayoutId = 0x105;
    int disclaimerId = 0x106;
    
	public StandardTeaserView(Context context) {
		super(context);
		initView(context);
	}
	
	public void initView(Context context) {
		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		
		ageRestrictionView = new BorderedTextView(context);
		ageRestrictionView.setId(ageRestrictionId);
		
		adsHintView = new TextView(context);
		adsHintView.setId(adsHintId);
		
		hintLayout = new LinearLayout(context);
		hintLayout.setOrientation(LinearLayout.HORIZONTAL);
		hintLayout.setId(hintLayoutId);
		
		// The row is full width, so the gravity set in updateParams can push the age box and label
		// to either edge.
		hintParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		hintLayout.setLayoutParams(hintParams);
		hintLayout.addView(ageRestrictionView);
		hintLayout.addView(adsHintView);
		rootLayout.addView(hintLayout);
		
		contentLayout = new RelativeLayout(context);
		
		titleView = new TextView(context);
		titleView.setId(titleId);
		
		titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleView.setLayoutParams(titleParams);
		contentLayout.addView(titleView);
		descriptionView = new TextView(context);
		descriptionView.setId(descriptionId);
		
		descriptionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Description under the title and disclaimer under the description form a column;
		// updateParams only adds the horizontal rules beside the image.
		descriptionParams.addRule(RelativeLayout.BELOW, titleId);
		descriptionView.setLayoutParams(descriptionParams);
		contentLayout.addView(descriptionView);
		
		disclaimerView = new TextView(context);
		disclaimerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		disclaimerParams.addRule(RelativeLayout.BELOW, descriptionId);
		disclaimerView.setId(disclaimerId);
		disclaimerView.setLayoutParams(disclaimerParams);
		contentLayout.addView(disclaimerView);
		
		imageView = new CacheImageView(context);
		imageView.setId(imageId);
		
		imageViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(imageViewParams);
		// The image is added after the texts yet still anchors them, because RelativeLayout
		// resolves rules by id regardless of child order.
		contentLayout.addView(imageView);
		
		rootLayout.addView(contentLayout);
		addView(rootLayout);
	}

	@Override
	protected void updateData() {
		if (standardBanner == null || standardSection == null) {
			return;
		}
		
		// When params are set, updateParams hides the age box for a banner with no restriction, so
		// this "0+" is not shown then.
		String ageRestriction = standardBanner.getAgeRestrictions() == null ? "0+" : standardBanner.getAgeRestrictions();
		String title = standardBanner.getTitle();
		String description = standardBanner.getDescription();
		String hint = standardSection.getAdvertisingLabel() != null ? standardSection.getAdvertisingLabel() : DEFAULT_ADVERTISING_LABEL;
		// The empty text only clears the previous disclaimer; with params set, updateParams hides
		// the view when the banner has none.
		String disclaimer = standardBanner.getDisclaimer() == null ? "" : standardBanner.getDisclaimer();
		
		ageRestrictionView.setText(ageRestriction);
		titleView.setText(title);
		descriptionView.setText(description);
		adsHintView.setText(hint);
		disclaimerView.setText(disclaimer);
		ImageData imageData = standardBanner.getImage();
		// Without an image URL no new image is loaded, and updateParams hides the image view in
		// that case.
		if (imageData != null && imageData.getUrl() != null) {
			imageView.setImageUrl(imageData.getUrl());
		}
		
		// Layout rules and styling are applied immediately, so each updateData leaves the view
		// configured for the new banner.
		updateParams();
	}
	
	@Override
	protected void updateParams() {
		super.updateParams();
		if (nativeAdsParams == null || standardBanner == null) {
			return;
		}
		
		imageView.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		adsHintView.setVisibility(View.VISIBLE);
		ageRestrictionView.setVisibility(View.VISIBLE);
		descriptionView.setVisibility(View.VISIBLE);
		disclaimerView.setVisibility(View.VISIBLE);
		
		NativeAdsParams.AdvertisingHintPosition hintPosition = nativeAdsParams.getAdvertisingHintPosition();
		ImageData imageData = standardBanner.getImage();
		if (imageData != null && imageData.getUrl() != null) {
			NativeAdsParams.ImageParams imageParams = nativeAdsParams.getTeaserImageParams();
			// Image height follows the picture's aspect ratio at the configured width. Example:
			// width 200 and a 400×300 image give ratio 4/3 and a height of 150.
			float ratio = (float)standardBanner.getImage().getWidth() / standardBanner.getImage().getHeight();
			// For the right position, the three texts fill the space left of the image, starting
			// at the parent's left edge, and the image is pinned right. Any other position puts
			// the texts to the image's right, with the image pinned left.
			if (imageParams.position == NativeAdsParams.ImagePosition.IMAGE_POSITION_RIGHT) {
				titleParams.addRule(RelativeLayout.LEFT_OF, imageId);
				titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				descriptionParams.addRule(RelativeLayout.LEFT_OF, imageId);
				descriptionParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				disclaimerParams.addRule(RelativeLayout.LEFT_OF, imageId);
				disclaimerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				imageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			} else {
				titleParams.addRule(RelativeLayout.RIGHT_OF, imageId);
				descriptionParams.addRule(RelativeLayout.RIGHT_OF, imageId);
				disclaimerParams.addRule(RelativeLayout.RIGHT_OF, imageId);
				imageViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}
			
			imageViewParams.setMargins(imageParams.paddingLeft, imageParams.paddingTop, imageParams.paddingRight, imageParams.paddingBottom);
			imageViewParams.width = imageParams.width;
			imageViewParams.height= Math.round(imageParams.width/ratio);
			
			if (imageParams.borderWidth > 0) {
				imageView.setBorder(imageParams.borderWidth, imageParams.borderColor);
			}
		} else {
			// Without an image URL the image is hidden, and no rules are added to the text views.
			imageView.setVisibility(View.GONE);
		}
		
		// Each text view takes its color, padding, typeface, line spacing and size from its own
		// TextParams entry.
		NativeAdsParams.TextParams titleTextParams = nativeAdsParams.getTitleTextParams();
		titleView.setTextColor(titleTextParams.textColor);
		titleView.setPadding(titleTextParams.paddingLeft, titleTextParams.paddingTop, titleTextParams.paddingRight, titleTextParams.paddingBottom);
		titleView.setTypeface(titleTextParams.typeface);
		titleView.setLineSpacing(titleTextParams.lineSpacingExtra, titleTextParams.lineSpacingMultiplier);
		titleView.setTextSize(titleTextParams.textSizeUnit, titleTextParams.textSize);
		
		NativeAdsParams.TextParams descParams = nativeAdsParams.getDescriptionTextParams();
		descriptionView.setTextColor(descParams.textColor);
		descriptionView.setPadding(descParams.paddingLeft, descParams.paddingTop, descParams.paddingRight, descParams.paddingBottom);
		descriptionView.setTypeface(descParams.typeface);
		descriptionView.setLineSpacing(descParams.lineSpacingExtra, descParams.lineSpacingMultiplier);
		descriptionView.setTextSize(descParams.textSizeUnit, descParams.textSize);
		
		NativeAdsParams.TextParams disclaimerTextParams = nativeAdsParams.getDisclaimerTextParams();
		disclaimerView.setTextColor(disclaimerTextParams.textColor);
		disclaimerView.setPadding(disclaimerTextParams.paddingLeft, disclaimerTextParams.paddingTop, disclaimerTextParams.paddingRight, disclaimerTextParams.paddingBottom);
		disclaimerView.setLineSpacing(disclaimerTextParams.lineSpacingExtra, disclaimerTextParams.lineSpacingMultiplier);
		disclaimerView.setTypeface(disclaimerTextParams.typeface);
		disclaimerView.setTextSize(disclaimerTextParams.textSizeUnit, disclaimerTextParams.textSize);
		
		NativeAdsParams.TextParams ageTextParams = nativeAdsParams.getAgeRestrictionsTextParams();
		ageRestrictionView.setTextColor(ageTextParams.textColor);
		ageRestrictionView.setPadding(ageTextParams.paddingLeft, ageTextParams.paddingTop, ageTextParams.paddingRight, ageTextParams.paddingBottom);
		// The age box border is drawn in the age text color.
		ageRestrictionView.setBorder(getPx(1), ageTextParams.textColor);
		ageRestrictionView.setTypeface(ageTextParams.typeface);
		ageRestrictionView.setTextSize(ageTextParams.textSizeUnit, ageTextParams.textSize);
		
		NativeAdsParams.TextParams hintTextParams = nativeAdsParams.getAdvertisingHintTextParams();
		adsHintView.setTextColor(hintTextParams.textColor);
		adsHintView.setPadding(hintTextParams.paddingLeft, hintTextParams.paddingTop, hintTextParams.paddingRight, hintTextParams.paddingBottom);
		adsHintView.setTypeface(hintTextParams.typeface);
		adsHintView.setTextSize(hintTextParams.textSizeUnit, hintTextParams.textSize);
		
		// Move the hint row below the content for bottom positions
		if (hintPosition == NativeAdsParams.AdvertisingHintPosition.BOTTOM_LEFT || hintPosition == NativeAdsParams.AdvertisingHintPosition.BOTTOM_RIGHT) {
			// Removing and re-adding makes the hint row the last child of the vertical root, so it
			// is laid out after the content.
			rootLayout.removeView(hintLayout);
			rootLayout.addView(hintLayout);
		}
		if (standardBanner.getAgeRestrictions() == null) {
			ageRestrictionView.setVisibility(View.GONE);
		}
		
		if (standardBanner.getDisclaimer() == null) {
			disclaimerView.setVisibility(View.GONE);
		}
		
		// LEFT or RIGHT gravity inside the full-width row moves the age box and label to that
		// edge; a position outside these four leaves the gravity unchanged.
		if (hintPosition == NativeAdsParams.AdvertisingHintPosition.TOP_LEFT || hintPosition == NativeAdsParams.AdvertisingHintPosition.BOTTOM_LEFT) {
			hintLayout.setGravity(Gravity.LEFT);
		} else if (hintPosition == NativeAdsParams.AdvertisingHintPosition.TOP_RIGHT || hintPosition == NativeAdsParams.AdvertisingHintPosition.BOTTOM_RIGHT) {
			hintLayout.setGravity(Gravity.RIGHT);
		}
	}
}
