/*
 * Builds the header of a full-screen promo. The header shows an image or a video filling the view,
 * with a translucent bar at the bottom holding an icon, a title with an age label, a store rating
 * row or a domain line, a description, an optional disclaimer and a call-to-action button. The
 * constructor only creates the child views, so setupLayout must run before updateBanner, because
 * it creates the layout params that updateBanner writes into and attaches every child.
 * updateBanner fills the views from a Banner; showVideo, pauseVideo, resumeVideo, stopVideo and
 * showImage then switch between image and video. The videoActive flag, set alongside each
 * HeaderStateHelper state change, decides whether the bar returns to its playing or idle
 * arrangement.
 */
package ru.pelraro.android.mytarget.core.ui.views.fspromo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.pelraro.android.adman.core.models.ImageData;
import ru.pelraro.android.adman.core.ui.views.CacheImageView;
import ru.pelraro.android.adman.core.ui.views.StarsRatingView;
import ru.pelraro.android.adman.nativeads.banners.NavigationType;
import ru.pelraro.android.mytarget.core.engines.VideoEngine;
import ru.pelraro.android.mytarget.core.models.banners.Banner;
import ru.pelraro.android.mytarget.core.models.ScaledImage;
import ru.pelraro.android.mytarget.core.ui.views.TextViewWithAgeView;
import ru.pelraro.android.mytarget.core.ui.views.VideoContainer;
import ru.pelraro.android.mytarget.core.ui.views.controls.IconButton;
import ru.pelraro.android.mytarget.core.utils.UiUtils;
import ru.pelraro.android.mytarget.core.utils.ImageUtils;

/**
 * Lint flags views without the standard constructors, and this class has only the three-argument
 * one, so it cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class FSPromoHeaderLayout extends RelativeLayout
{
	/**
	 * The ids are static, so they are generated once and shared by every instance. They are set on
	 * children so that RelativeLayout rules between siblings can refer to them.
	 */
	private final static int iconId = UiUtils.generateViewId();
	private final static int ageTextId = UiUtils.generateViewId();
	private final static int ctaButtonId = UiUtils.generateViewId();
	private final static int descriptionId = UiUtils.generateViewId();
	private final static int ageViewId = UiUtils.generateViewId();
	protected final CacheImageView imageView;
	private final VideoContainer videoContainer;
	private final RelativeLayout bottomContainer;
	final RelativeLayout textContainer;
	final TextView descriptionView;
	final TextViewWithAgeView ageRestrictionView;
	private final IconButton playButton;
	private final TextView disclaimerView;

	protected final LinearLayout storeInfoLayout;
	protected final StarsRatingView ratingView;
	protected final TextView votesView;
	protected final TextView domainView;
	protected final CacheImageView iconView;
	protected final Button ctaButton;

	/**
	 * The helper holds the views whose arrangement changes between the idle, playing, paused and
	 * reset states.
	 */
	private final HeaderStateHelper stateHelper;

	final UiUtils viewUtils;
	/**
	 * This field only picks the size of the drawn play icon in updateBanner. setupLayout takes its
	 * own flag for the bar arrangement.
	 */
	private final boolean useLargeLayout;
	protected LayoutParams imageParams;
	/**
	 * This is true once video has been started or shown in playing or paused state. It keeps
	 * updateBanner and showBottomBar from putting the bar back into its idle arrangement.
	 */
	private boolean videoActive;
	LayoutParams iconParams;
	LayoutParams ctaButtonParams;
	private int iconWidth;
	private int iconHeight;
	protected LinearLayout.LayoutParams ratingParams;
	protected LayoutParams storeInfoParams;
	private LayoutParams domainParams;
	private LayoutParams descriptionParams;
	private LayoutParams disclaimerParams;
	private VideoEngine.PlayListener playListener;
	
	/**
	 * The constructor creates the views but sets no params and adds no children. Until setupLayout
	 * runs, fields such as iconParams stay null.
	 */
	public FSPromoHeaderLayout(Context context, UiUtils utils, boolean isLargeLayout)
	{
		super(context);
		ageRestrictionView = new TextViewWithAgeView(context);
		imageView = new CacheImageView(context);
		bottomContainer = new RelativeLayout(context);
		descriptionView = new TextView(context);
		videoContainer = new VideoContainer(context);
		textContainer = new RelativeLayout(context);
		playButton = new IconButton(context);
		disclaimerView = new TextView(context);
		ctaButton = new Button(context);
		iconView = new CacheImageView(context);
		storeInfoLayout = new LinearLayout(context);
		ratingView = new StarsRatingView(context);
		votesView = new TextView(context);
		domainView = new TextView(context);

		stateHelper = new HeaderStateHelper(iconView, ctaButton, descriptionView, disclaimerView, storeInfoLayout, bottomContainer, textContainer, domainView);
		this.viewUtils = utils;
		this.useLargeLayout = isLargeLayout;
	}

	/**
	 * The helper's large or small arrangement is applied first, with 4 dp passed for the small
	 * one, and the remaining params are then built around it.
	 */
	final void setupLayout(boolean isLargeLayout)
	{
		if(isLargeLayout)
		{
			stateHelper.applyLargeLayout();
		}
		else
		{
			stateHelper.applySmallLayout(viewUtils.dpToPx(4));
		}

		// imageParams is kept as a field because applyOrientation later switches its
		// CENTER_IN_PARENT rule.
		imageParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// CENTER_INSIDE with adjustViewBounds and a wrap-content height makes the image view's
		// height follow the bitmap's aspect ratio at full width.
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageView.setAdjustViewBounds(true);
		imageView.setLayoutParams(imageParams);

		videoContainer.setBackgroundColor(Color.BLACK);
		videoContainer.setCheckProgressTime(100L);
		videoContainer.setVisibility(View.GONE);

		// This is translucent black (alpha 0x66), so the image or video shows through the bar.
		bottomContainer.setBackgroundColor(0x66000000);
		LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bottomParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
		bottomContainer.setLayoutParams(bottomParams);

		textContainer.setPadding(viewUtils.dpToPx(16), 0, viewUtils.dpToPx(16), 0);
		LayoutParams textContainerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// On SDK JELLY_BEAN_MR2 and later, start and end rules place the text between the icon and
		// the button. Older releases use the absolute left and right rules.
		if(UiUtils.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2))
		{
			// These rules refer to siblings: the icon and the CTA button are added to
			// bottomContainer next to textContainer at the end of setupLayout.
			textContainerParams.addRule(RelativeLayout.END_OF, iconId);
			textContainerParams.addRule(RelativeLayout.START_OF, ctaButtonId);
		}
		else
		{
			textContainerParams.addRule(RelativeLayout.RIGHT_OF, iconId);
			textContainerParams.addRule(RelativeLayout.LEFT_OF, ctaButtonId);
		}
		textContainer.setLayoutParams(textContainerParams);

		ageRestrictionView.setId(ageViewId);
		LinearLayout.LayoutParams ageRestrictionParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ageRestrictionParams.gravity = Gravity.CENTER_VERTICAL;
		ageRestrictionView.setLayoutParams(ageRestrictionParams);

		descriptionView.setId(descriptionId);
		descriptionView.setTextColor(0xffdddddd);
		descriptionView.setEllipsize(TextUtils.TruncateAt.END);
		descriptionParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The description, the domain line and the store row are all placed below the title row
		// with no rule between them. updateBanner and the state helper switch their visibility.
		descriptionParams.addRule(RelativeLayout.BELOW, ageViewId);
		descriptionView.setLayoutParams(descriptionParams);

		domainView.setTextColor(0xff999999);
		domainParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		domainView.setVisibility(View.INVISIBLE);
		domainParams.addRule(RelativeLayout.BELOW, ageViewId);
		domainView.setLayoutParams(domainParams);

		GradientDrawable disclaimerBackgroundDrawable = new GradientDrawable();
		disclaimerBackgroundDrawable.setColor(0x00000000);
		// A transparent fill with a 1 px light stroke draws the disclaimer as an outlined box.
		disclaimerBackgroundDrawable.setStroke(1, 0xffcccccc);
		disclaimerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		disclaimerParams.addRule(RelativeLayout.BELOW, descriptionId);
		disclaimerView.setPadding(viewUtils.dpToPx(4), viewUtils.dpToPx(4), viewUtils.dpToPx(4), viewUtils.dpToPx(4));
		disclaimerView.setBackgroundDrawable(disclaimerBackgroundDrawable);
		disclaimerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		disclaimerView.setTextColor(0xffCCCCCC);
		// Only updateBanner makes the disclaimer visible, and only when the banner carries
		// non-empty text.
		disclaimerView.setVisibility(View.GONE);
		disclaimerView.setLayoutParams(disclaimerParams);

		LayoutParams videoContainerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		videoContainer.setLayoutParams(videoContainerParams);

		// The CTA has a fixed height of 52 dp and is pinned to the parent's end with a 16 dp
		// margin. Its params are kept as a field for later changes.
		ctaButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, viewUtils.dpToPx(52));
		ctaButtonParams.rightMargin = viewUtils.dpToPx(16);
		ctaButtonParams.topMargin = viewUtils.dpToPx(4);
		if(UiUtils.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2))
		{
			ctaButtonParams.addRule(ALIGN_PARENT_END, TRUE);
		}
		else
		{
			ctaButtonParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
		}
		ctaButton.setLayoutParams(ctaButtonParams);

		storeInfoLayout.setOrientation(LinearLayout.HORIZONTAL);
		storeInfoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		storeInfoParams.addRule(RelativeLayout.BELOW, ageViewId);
		storeInfoLayout.setLayoutParams(storeInfoParams);
		storeInfoLayout.setVisibility(View.INVISIBLE);

		// The rating bar gets a fixed size of 73 by 12 dp, top-aligned in the horizontal store
		// row.
		ratingParams = new LinearLayout.LayoutParams(viewUtils.dpToPx(73), viewUtils.dpToPx(12));
		ratingParams.topMargin = viewUtils.dpToPx(4);
		ratingParams.gravity = Gravity.TOP;
		ratingView.setLayoutParams(ratingParams);

		LinearLayout.LayoutParams votesParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		votesParams.gravity = Gravity.CENTER_VERTICAL;
		votesView.setTextColor(0xff999999);
		votesView.setGravity(Gravity.CENTER_VERTICAL);
		votesView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		votesView.setLayoutParams(votesParams);

		iconView.setId(iconId);

		// The icon's width, height and alignment rule are filled in by updateBanner once the
		// icon's aspect ratio is known.
		iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconParams.leftMargin = viewUtils.dpToPx(16);
		ctaButton.setId(ctaButtonId);

		ctaButton.setPadding(viewUtils.dpToPx(15), 0, viewUtils.dpToPx(15), 0);
		ctaButton.setMinimumWidth(viewUtils.dpToPx(100));
		// Clearing the transformation method drops any transformation the theme applies, such as
		// all-caps, so the CTA text shows as given.
		ctaButton.setTransformationMethod(null);
		ctaButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		// The button is 100 to 200 dp wide on a single line, and longer text is ellipsized at the
		// end.
		ctaButton.setMaxWidth(viewUtils.dpToPx(200));
		ctaButton.setSingleLine();
		ctaButton.setEllipsize(TextUtils.TruncateAt.END);

		ageRestrictionView.getAgeView().setId(ageTextId);

		ageRestrictionView.getAgeView().setBorder(1, 0xff888888);
		ageRestrictionView.getAgeView().setPadding(viewUtils.dpToPx(2), 0, 0, 0);
		ageRestrictionView.getAgeView().setTextColor(0xffEEEEEE);
		ageRestrictionView.getAgeView().setBorder(1, 0xffEEEEEE, viewUtils.dpToPx(3));
		ageRestrictionView.getAgeView().setBackgroundColor(0x66000000);

		storeInfoLayout.addView(ratingView);
		storeInfoLayout.addView(votesView);
		// Both the store row and the domain line start hidden until updateBanner picks the one
		// that fits the banner's navigation type.
		storeInfoLayout.setVisibility(View.GONE);
		domainView.setVisibility(View.GONE);

		textContainer.addView(ageRestrictionView);
		textContainer.addView(storeInfoLayout);
		textContainer.addView(domainView);
		textContainer.addView(descriptionView);
		textContainer.addView(disclaimerView);

		bottomContainer.addView(textContainer);

		// Add order sets drawing order: the video is drawn over the image and the bar over both.
		// The play button that updateBanner adds later ends up on top.
		addView(imageView);
		addView(videoContainer);
		addView(bottomContainer);
		bottomContainer.addView(iconView);
		bottomContainer.addView(ctaButton);
	}

	/**
	 * setupLayout must have run first, because iconParams is written here. The banner must carry
	 * an icon, since getIcon() is dereferenced without a check. An auto-play video banner also
	 * needs setPlayVideoListener to have been called.
	 */
	final void updateBanner(Banner banner)
	{
		ratingView.setRating(banner.getRating());
		votesView.setText(String.valueOf(banner.getVotes()));

		// A video banner with a preview bitmap shows the preview, clickable, with a centred play
		// button. Without a preview, the play button is removed and the banner image is used.
		if (banner.getVideoBanner() != null)
		{
			ImageData imageData = banner.getVideoBanner().getPreview();
			if (imageData != null && imageData.getBitmap() != null)
			{
				imageView.setImageBitmap(imageData.getBitmap());
				imageView.setClickable(true);
				RelativeLayout.LayoutParams playButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				playButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				playButton.setLayoutParams(playButtonParams);

				ImageData playIcon = banner.getPlayIcon();
				if (playIcon != null && playIcon.getBitmap() != null)
				{
					playButton.setBitmap(playIcon.getBitmap(), true);
				}
				else
				{
					// With no icon supplied by the banner, a play icon is drawn at 140 dp for the
					// large layout or 96 dp otherwise.
					int size;
					if(useLargeLayout)
					{
						size = viewUtils.dpToPx(140);
					}
					else
					{
						size = viewUtils.dpToPx(96);
					}
					playButton.setBitmap(drawPlayButton(size), false);
				}

				// A view can have only one parent, and addView throws if it already has one.
				// Detaching first lets updateBanner run again for a new banner.
				if (playButton.getParent() != null)
				{
					((ViewGroup) playButton.getParent()).removeView(playButton);
				}
				addView(playButton);
			}
			else
			{
				if (playButton != null && playButton.getParent() != null)
				{
					((ViewGroup) playButton.getParent()).removeView(playButton);
				}
				if (banner.getImage() != null && banner.getImage().getBitmap() != null)
				{
					imageView.setImageBitmap(banner.getImage().getBitmap());
					imageView.setClickable(false);
				}
			}

			// videoActive is set now so the idle arrangement at the end of this method is skipped.
			// The playing arrangement is posted, so it runs after updateBanner returns.
			if (banner.getVideoBanner().isAutoPlay())
			{
				videoActive = true;
				playListener.onPlayVideo();
				post(showPlayingRunnable);
			}
		}
		else
		{
			setOnClickListener(null);
			if (playButton != null && playButton.getParent() != null)
			{
				((ViewGroup) playButton.getParent()).removeView(playButton);
			}
			if (banner.getImage() != null && banner.getImage().getBitmap() != null)
			{
				imageView.setImageBitmap(banner.getImage().getBitmap());
				imageView.setClickable(false);
			}
		}

		ageRestrictionView.getTextView().setText(banner.getTitle());
		descriptionView.setText(banner.getDescription());

		final String disclaimerText = banner.getDisclaimer();
		if(!TextUtils.isEmpty(disclaimerText))
		{
			disclaimerView.setVisibility(View.VISIBLE);
			disclaimerView.setText(disclaimerText);
		}

		iconView.setImageBitmap(banner.getIcon().getBitmap());
		ctaButton.setText(banner.getCtaText());

		// For example, a 128 by 96 icon gives a ratio of 0.75, so the icon is shown 64 dp wide and
		// 48 dp high.
		float aspectRatio = (float) banner.getIcon().getHeight() / banner.getIcon().getWidth();
		iconWidth = viewUtils.dpToPx(64);
		iconHeight = (int) (viewUtils.dpToPx(64) * aspectRatio);

		iconParams.width = iconWidth;
		iconParams.height = iconHeight;
		iconParams.topMargin = viewUtils.dpToPx(4);
		if(UiUtils.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2))
		{
			iconParams.addRule(ALIGN_PARENT_START);
		}
		else
		{
			iconParams.addRule(ALIGN_PARENT_LEFT);
		}
		iconView.setLayoutParams(iconParams);

		// A null or empty age string hides the age label instead of showing an empty box.
		if(banner.getAgeRestrictions() != null && !banner.getAgeRestrictions().equals(""))
		{
			ageRestrictionView.getAgeView().setText(banner.getAgeRestrictions());
		}
		else
		{
			ageRestrictionView.getAgeView().setVisibility(View.GONE);
		}

		int ctaBtnColor = banner.getCtaButtonColor();
		int ctaBtnHighlightColor = banner.getCtaButtonTouchColor();
		int ctaTextColor = banner.getCtaButtonTextColor();
		// The CTA gets a background with a 2 dp corner radius, using the banner's normal color and
		// its pressed color.
		UiUtils.setRoundedPressedBackground(ctaButton, ctaBtnColor, ctaBtnHighlightColor, viewUtils.dpToPx(2));
		ctaButton.setTextColor(ctaTextColor);

		// Store banners show the rating row only when there are votes and the rating is positive.
		// Other banners get the domain and no rating row.
		if (NavigationType.STORE.equals(banner.getNavigationType()))
		{
			domainView.setVisibility(View.GONE);
			storeInfoLayout.setVisibility(View.VISIBLE);
			if(banner.getVotes() != 0 && banner.getRating() > 0)
			{
				storeInfoLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				storeInfoLayout.setVisibility(View.GONE);
			}
		}
		else
		{
			storeInfoLayout.setVisibility(View.GONE);
			domainView.setText(banner.getDomain());
			domainView.setVisibility(View.VISIBLE);
		}

		// The bar, shown already in landscape, picks its info line for this banner.
		if(!videoActive)
		{
			stateHelper.showIdleState();
		}
	}

	/**
	 * resetState clears videoActive. The video container is then torn down and hidden, and the
	 * image with its play button comes back.
	 */
	final void showImage()
	{
		resetState();
		if(videoContainer != null)
		{
			videoContainer.destroy(false);
			videoContainer.setVisibility(View.GONE);
		}
		imageView.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.VISIBLE);
	}

	/**
	 * The runnable is held as a field so updateBanner can post the same instance to reach
	 * showPlayingState on the UI thread.
	 */
	private final Runnable showPlayingRunnable = new Runnable()
	{
		@Override
		public final void run()
		{
			showPlayingState();
		}
	};

	/**
	 * The playing and paused arrangements both mark video as active. Only resetState clears the
	 * flag.
	 */
	private void showPlayingState()
	{
		stateHelper.showPlayingState();
		videoActive = true;
	}

	private void showPausedState()
	{
		stateHelper.showPausedState();
		videoActive = true;
	}

	private void resetState()
	{
		stateHelper.resetState();
		videoActive = false;
	}

	/**
	 * The bar is moved to the paused arrangement only if no video state is active yet. Playback
	 * starts only when the container is neither playing nor paused, so a paused video stays paused
	 * here until resumeVideo.
	 */
	final void showVideo(Banner banner)
	{
		if(!videoActive)
		{
			showPausedState();
		}
		playButton.setVisibility(View.GONE);
		imageView.setVisibility(View.GONE);
		videoContainer.setVisibility(View.VISIBLE);

		if(!videoContainer.isPlaying())
		{
			if(!videoContainer.isPaused())
			{
				// When playback starts, the banner must have a video banner. A media file is
				// picked with selectImage and is used only when the banner has no video URL.
				ScaledImage image = ImageUtils.selectImage(banner.getVideoBanner().getMediaFiles(), 360);
				if(TextUtils.isEmpty(banner.getVideoUrl()))
				{
					videoContainer.playVideo(image);
				}
				else
				{
					videoContainer.playVideoUrl(banner.getVideoUrl());
				}
			}
		}
	}

	/**
	 * Posts the image's placement for the orientation: centred in the header in landscape, where
	 * the header fills the view, and at the top otherwise (portrait, or 0 before the first
	 * measure).
	 */
	final void applyOrientation(final int orientation)
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				if(orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					imageParams.addRule(CENTER_IN_PARENT, TRUE);
				}
				else
				{
					// 0 turns the rule off.
					imageParams.addRule(CENTER_IN_PARENT, 0);
				}
				// Setting the params again requests a new layout. Changing the rule on the field
				// alone would not re-lay out the image.
				imageView.setLayoutParams(imageParams);
			}
		});
	}

	final void hideBottomBar()
	{
		bottomContainer.setVisibility(View.GONE);
	}

	/**
	 * When video is active, the bar goes to the playing arrangement even if the video is paused.
	 * Otherwise it shows the idle arrangement.
	 */
	final void showBottomBar()
	{
		bottomContainer.setVisibility(View.VISIBLE);
		if(videoActive)
		{
			showPlayingState();
		}
		else
		{
			stateHelper.showIdleState();
			videoActive = false;
		}
	}

	/**
	 * This listener handles clicks anywhere on the bottom bar.
	 */
	final void setBottomClickListener(OnClickListener listener)
	{
		bottomContainer.setOnClickListener(listener);
	}

	/**
	 * This listener handles clicks on the play button over the preview.
	 */
	final void setPlayClickListener(OnClickListener listener)
	{
		playButton.setOnClickListener(listener);
	}

	public void setVideoListener(VideoContainer.VideoListener listener)
	{
		videoContainer.setVideoListener(listener);
	}

	/**
	 * resetState runs first, so a later showBottomBar shows the idle arrangement. The container is
	 * paused only while it is playing and not already paused.
	 */
	public final void pauseVideo()
	{
		resetState();
		if(videoContainer.isPlaying() && !videoContainer.isPaused())
		{
			videoContainer.pause();
			playButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The flag is set active first. The container resumes only when it reports paused and not
	 * playing, and the play button is then hidden.
	 */
	public final void resumeVideo()
	{
		showPausedState();
		if(!videoContainer.isPlaying() && videoContainer.isPaused())
		{
			videoContainer.resume();
			playButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Stopping leaves videoActive unchanged. Only the play button is brought back.
	 */
	public final void stopVideo()
	{
		videoContainer.stop();
		playButton.setVisibility(View.VISIBLE);
	}

	public final boolean isVideoPlaying()
	{
		return videoContainer != null && videoContainer.isPlaying();
	}

	public final boolean isVideoPaused()
	{
		return videoContainer != null && videoContainer.isPaused();
	}

	/**
	 * This listener is called by updateBanner when an auto-play video banner arrives.
	 */
	public void setPlayVideoListener(VideoEngine.PlayListener playVideoListener)
	{
		playListener = playVideoListener;
	}

	// Draws the default play icon: a translucent circle with a triangle inside
	private Bitmap drawPlayButton(int size)
	{
		// For example, at size 96: offsetV = 3 + 24 = 27 and offsetH = 12. That gives the points
		// a(36,27), b(36,69) and c(72,48), a right-pointing triangle slightly right of centre.
		int buttonOffsetV = (size / 32) + (size / 4);
		int buttonOffsetH = size / 8;

		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		Paint p = new Paint();
		p.setAntiAlias(true);

		// The circle is translucent black and fills the whole square bitmap.
		p.setColor(0x88000000);
		canvas.drawOval(new RectF(0, 0, size, size), p);

		p = new Paint();
		p.setColor(Color.TRANSPARENT);
		canvas.drawPaint(p);

		p.setStrokeWidth(4);
		p.setColor(0xff00abf2);
		// FILL_AND_STROKE with a 4 px stroke widens the triangle by 2 px on each side beyond the
		// path.
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		p.setAntiAlias(true);

		Point a = new Point(buttonOffsetH * 3, buttonOffsetV);
		Point b = new Point(buttonOffsetH * 3, size - buttonOffsetV);
		Point c = new Point(size - buttonOffsetH * 2, size / 2);

		Path path = new Path();
		path.setFillType(Path.FillType.EVEN_ODD);
		path.moveTo(a.x, a.y);
		path.lineTo(b.x, b.y);
		path.lineTo(c.x, c.y);
		path.lineTo(a.x, a.y);
		path.close();

		canvas.drawPath(path, p);
		return bitmap;
	}

	/**
	 * The listener is attached to the CTA button only, separate from the bar's click listener.
	 */
	public void setOnCtaClickListener(OnClickListener onClickListener)
	{
		ctaButton.setOnClickListener(onClickListener);
	}
}
