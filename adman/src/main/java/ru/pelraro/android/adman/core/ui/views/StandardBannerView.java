/*
 * Lays out a standard banner as an age-restriction box at the top, an advertising label to its
 * right, and the banner image centered below the label. updateData copies the banner's texts and
 * image URL into these views and requests a layout. Sizing and styling from the NativeAdsParams
 * happen in updateParams, which onMeasure calls with the width offered by the parent before the
 * children are measured. The banner, section and params fields are inherited from
 * AbstractStandardView.
 */
package ru.pelraro.android.adman.core.ui.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.pelraro.android.adman.NativeAdsParams;
import ru.pelraro.android.adman.core.models.ImageData;

public class StandardBannerView extends AbstractStandardView {
	private TextView adsHintView;
	private BorderedTextView ageRestrictionView;
	private CacheImageView imageView;
	
	private RelativeLayout.LayoutParams ageRestrictionParams;
	private RelativeLayout.LayoutParams adsHintParams;
	private RelativeLayout.LayoutParams imageViewParams;
	
	/**
	 * These view ids serve only as RelativeLayout anchors between these children, so they need to
	 * differ from each other.
	 */
	private final int ageRestrictionId = 0x100;
	private final int adsHintId = 0x101;
	private final int bannerImageId = 0x102;
	
	public StandardBannerView(Context context) {
		super(context);
		initView(context);
	}
	
	public void initView(Context context) {
		
		ageRestrictionView = new BorderedTextView(context);
		ageRestrictionView.setId(ageRestrictionId);
		
		// The age box has a fixed width and is pinned to the top; the label and then the image are
		// placed relative to it.
		ageRestrictionParams = new RelativeLayout.LayoutParams(getPx(35), RelativeLayout.LayoutParams.WRAP_CONTENT);
		ageRestrictionParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		ageRestrictionView.setGravity(Gravity.CENTER);
		ageRestrictionView.setLayoutParams(ageRestrictionParams);
		addView(ageRestrictionView);
		
		adsHintView = new TextView(context);
		adsHintView.setId(adsHintId);
		
		adsHintParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adsHintParams.addRule(RelativeLayout.RIGHT_OF, ageRestrictionId);
		adsHintView.setLayoutParams(adsHintParams);
		addView(adsHintView);
		
		imageView = new CacheImageView(context);
		imageView.setId(bannerImageId);
		
		imageViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(imageViewParams);
		imageViewParams.addRule(RelativeLayout.BELOW, adsHintId);
		imageViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(imageView);
	}
	
	@Override
	public void updateData() {
		if (standardBanner == null) {
			return;
		}
		
		// Text is left unchanged when the banner has no age restriction. updateParams then hides
		// the view, and shows it again for a banner that has one.
		if (standardBanner.getAgeRestrictions() != null) {
			ageRestrictionView.setText(standardBanner.getAgeRestrictions());
		}
		
		// Falls back to the inherited default label when the section gives none.
		String adsHint = standardSection.getAdvertisingLabel() != null ? standardSection.getAdvertisingLabel() : DEFAULT_ADVERTISING_LABEL;
		adsHintView.setText(adsHint);
		ImageData imageData = standardBanner.getImage();
		// Without an image URL, the image view keeps whatever it showed before.
		if (imageData != null && imageData.getUrl() != null) {
			imageView.setImageUrl(imageData.getUrl());
		}
		
		// Sizing is not applied here: the layout request leads to onMeasure, which runs
		// updateParams for the new banner.
		requestLayout();
	}
	
	/**
	 * Sizes the image and styles both text views for the current banner; maxWidth caps an explicit
	 * image width. Example: configured width 600, maxWidth 480 and a 1200×600 image give ratio 2,
	 * so the image is 480 wide and 240 high. When params or banner are missing, it returns after
	 * the inherited update and leaves earlier values in place.
	 */
	public void updateParams(int maxWidth) {
		super.updateParams();
		if (nativeAdsParams == null || standardBanner == null) {
			return;
		}
		NativeAdsParams.ImageParams imageParams = nativeAdsParams.getBannerImageParams();
		// 0 when the banner has no image, which then keeps the height of its content.
		float ratio = standardBanner.getImage() != null ? (float)standardBanner.getImage().getWidth() / standardBanner.getImage().getHeight() : 0;
		imageViewParams.setMargins(imageParams.paddingLeft, imageParams.paddingTop, imageParams.paddingRight, imageParams.paddingBottom);
		// MATCH_PARENT makes the image fill the parent width, with its height following the content.
		if (imageParams.width == LayoutParams.MATCH_PARENT) {
			imageViewParams.width = LayoutParams.MATCH_PARENT;
			imageViewParams.height = LayoutParams.WRAP_CONTENT;
		} else {
			imageViewParams.width = maxWidth < imageParams.width ? maxWidth : imageParams.width;
			imageViewParams.height = ratio > 0 ? Math.round(imageViewParams.width / ratio) : LayoutParams.WRAP_CONTENT;
		}
		
		if (imageParams.borderWidth > 0) {
			imageView.setBorder(imageParams.borderWidth, imageParams.borderColor);
		}
		NativeAdsParams.TextParams ageTextParams = nativeAdsParams.getAgeRestrictionsTextParams();
		ageRestrictionView.setTextColor(ageTextParams.textColor);
		ageRestrictionView.setPadding(ageTextParams.paddingLeft, ageTextParams.paddingTop, ageTextParams.paddingRight, ageTextParams.paddingBottom);
		ageRestrictionView.setBorder(getPx(1), ageTextParams.textColor);
		ageRestrictionView.setTypeface(ageTextParams.typeface);
		ageRestrictionView.setTextSize(ageTextParams.textSizeUnit, ageTextParams.textSize);
		NativeAdsParams.TextParams hintTextParams = nativeAdsParams.getAdvertisingHintTextParams();
		adsHintView.setTextColor(hintTextParams.textColor);
		adsHintView.setPadding(hintTextParams.paddingLeft, hintTextParams.paddingTop, hintTextParams.paddingRight, hintTextParams.paddingBottom);
		adsHintView.setTypeface(hintTextParams.typeface);
		adsHintView.setTextSize(hintTextParams.textSizeUnit, hintTextParams.textSize);
		
		if (standardBanner.getAgeRestrictions() == null) {
			ageRestrictionView.setVisibility(View.GONE);
		} else {
			ageRestrictionView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size part of the spec is used whatever its mode, so the image cap follows the width
		// the parent offers in this pass.
		int screenWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Params must change before super.onMeasure so this same pass measures the children with
		// them.
		updateParams(screenWidth);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
}
