/*
 * Shows a showcase section's banners in a full-size ListView and reports each banner to a
 * visibility listener the first time its row is on screen. setSection filters out excluded
 * banners, installs a fresh adapter and resets the record of reported banners. countVisibleBanners
 * then runs on window attach, on each global layout while attached, and on each scroll callback.
 * Row clicks reach the click listener as the row's ShowcaseBannerView.
 */
package ru.pelraro.android.adman.core.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import ru.pelraro.android.adman.core.models.banners.Banner;
import ru.pelraro.android.adman.core.models.banners.ShowcaseBanner;
import ru.pelraro.android.adman.core.models.sections.Section;
import ru.pelraro.android.adman.core.models.sections.ShowcaseSection;
import ru.pelraro.android.adman.core.providers.FingerprintDataProvider;

public class ShowcaseSectionLayout extends FrameLayout 
		implements OnGlobalLayoutListener, OnItemClickListener, OnScrollListener {
	public interface BannerVisibilityListener {
		public void onBannersShown(List<Banner> banners);
	}
	
	/**
	 * Ids of banners already reported in the current section; only presence is checked. It is
	 * replaced in setSection, so a new section is reported afresh.
	 */
	private HashMap<String, Boolean> viewMap = new HashMap<String, Boolean>();
	private BannerVisibilityListener bannerVisibilityListener;
	private BannerClickListener bannerClickListener;
	private ShowcaseSection currentSection;
	private ViewTreeObserver viewTreeObserver;
	private ListView listView;
	
	public interface BannerClickListener {
		public void onBannerClick(ShowcaseBannerView bannerView);
	}
	
	public ShowcaseSectionLayout(Context context) {
		super(context);
		initLayout(context);
		setVerticalFadingEdgeEnabled(false);
		setBackgroundColor(Color.WHITE);
	}
	
	private void initLayout(Context context) {
		float scale = FingerprintDataProvider.getInstance().getDeviceParamsDataProvider().getDensity();
		listView = new ListView(context);
		listView.setDivider(new ColorDrawable(Color.LTGRAY));
		// The divider is the display density rounded to whole pixels: density 1.5 gives 2 px, and
		// 0.75 gives 1 px.
		listView.setDividerHeight(Math.round(scale));
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	/**
	 * Any Section that is not a ShowcaseSection throws ClassCastException here. Exclusion uses
	 * List.contains, so Banner.equals decides a match; a null or empty array excludes nothing.
	 */
	public void setSection(Section section, Banner[] bannersToExclude) {
		currentSection = (ShowcaseSection)section;
		ArrayList<ShowcaseBanner> banners = currentSection.getBanners();
		ArrayList<ShowcaseBanner> filteredBanners = new ArrayList<ShowcaseBanner>();
		List<Banner> bannersExcludedList = new ArrayList<Banner>();
		viewMap = new HashMap<String, Boolean>();
		
		if (bannersToExclude != null && bannersToExclude.length > 0) {
			bannersExcludedList = Arrays.asList(bannersToExclude);
		}
		
		for (ShowcaseBanner banner : banners) {
			if (!bannersExcludedList.contains(banner)) {
				filteredBanners.add(banner);
			}
		}
		
		listView.setAdapter(new ShowcaseAdapter(this.getContext(), filteredBanners));
	}
	
	public class ShowcaseAdapter extends ArrayAdapter<ShowcaseBanner> {
		public ShowcaseAdapter(Context context, ArrayList<ShowcaseBanner> objects) {
			super(context, 0 , objects);
		}
		
		/**
		 * Builds a ShowcaseBannerView only when there is nothing to recycle, then rebinds it
		 * either way, so a recycled row shows this position's banner and the current section.
		 */
		public View getView(int position, View view, ViewGroup parent) {
			ShowcaseBanner banner = getItem(position);
			
			if (view == null) {
				view = new ShowcaseBannerView(banner, currentSection, getContext());
			}
			
			ShowcaseBannerView bannerView = (ShowcaseBannerView)view;
			bannerView.updateBannerAndSection(banner, currentSection);
			
			return view;
		}
	}
	
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		countVisibleBanners();
		
		
		viewTreeObserver = getViewTreeObserver();
		if (viewTreeObserver.isAlive()) {
			viewTreeObserver.addOnGlobalLayoutListener(this);
		}
	}
	
	/**
	 * The next attach registers again.
	 */
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
			viewTreeObserver.removeGlobalOnLayoutListener(this);
		}
	}
	
	public void onGlobalLayout() {
		countVisibleBanners();
	}
	
	/**
	 * Collects banners at the visible positions whose id is not yet in viewMap, marking each one,
	 * and sends them in one call. Example: rows 0–2 visible with new ids send three banners; after
	 * scrolling to rows 1–3, only row 3 is sent. Banners are marked even with no listener set, so
	 * they are never reported later.
	 */
	private void countVisibleBanners() {
		if (listView == null || listView.getAdapter() == null) {
			return;
		}
		
		int firstVisibleItem = listView.getFirstVisiblePosition();
		int lastVisibleItem = listView.getLastVisiblePosition();
		List<Banner> bannersToSend = new ArrayList<Banner>();
		
		for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
			ShowcaseBanner banner = (ShowcaseBanner)listView.getAdapter().getItem(i);
			if (viewMap.get(banner.getId()) == null) {
				bannersToSend.add(banner);
				viewMap.put(banner.getId(), true);
			}
		}
		
		if (bannersToSend.size() > 0 && bannerVisibilityListener != null) {
			bannerVisibilityListener.onBannersShown(bannersToSend);
		}
	}
	
	public void removeBanners() {
		// With no adapter, countVisibleBanners returns early, so scroll callbacks report nothing
		// until setSection installs a new one.
		listView.setAdapter(null);
		
		if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
			viewTreeObserver.removeGlobalOnLayoutListener(this);
		}
	}
	
	public void setBannerVisibilityListener(BannerVisibilityListener listener) {
		bannerVisibilityListener = listener;
	}
	
	public void setBannerClickListener(BannerClickListener listener) {
		bannerClickListener = listener;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast holds because ShowcaseAdapter builds every row as a ShowcaseBannerView.
		ShowcaseBannerView bannerView = (ShowcaseBannerView)view;
		if (bannerClickListener != null) {
			bannerClickListener.onBannerClick(bannerView);
		}
	}
	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		countVisibleBanners();
	}
}
