/*
 * Shows two ranking pages, download and promotion, each holding a pull-to-refresh web view, in a
 * ViewPager below a two-tab bar. The pages are inflated in onCreate and wired into the pager in
 * onCreateView, and onActivityCreated requests the download list. The promotion list is requested
 * lazily, the first time page 1 is selected. Tab taps move the pager, and the page-change listener
 * keeps tab colours, underline indicators and the sliding menu's swipe handling in step with the
 * current page.
 */
package com.bratador.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.bratador.api.ApiClient;
import com.bratador.ui.R;
import com.bratador.ui.adapter.ViewPagerAdapter;
import com.bratador.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class TopListFragment extends BaseFragment implements View.OnClickListener {
	private RelativeLayout	downloadTab, promotionTab;

	private LinearLayout	downloadIndicator, promotionIndicator;

	private TextView		downloadTabText, promotionTabText;

	// the promotion list is only loaded the first time its page is shown
	private boolean			promotionPending	= true;

	/**
	 * These views are package-visible and are filled in onCreateView, so the list callbacks, which
	 * are given this fragment, can reach them.
	 */
	PullToRefreshWebView	downloadPullRefresh, promotionPullRefresh;

	TextView				promotionProgressText, downloadProgressText;

	RelativeLayout			downloadProgressBar, downloadContent, promotionProgressBar, promotionContent;

	WebView					downloadWebView, promotionWebView;

	private ViewPager		viewPager;

	private List<View>		pageViews			= new ArrayList<View>();

	private View			downloadView, promotionView;

	private LayoutInflater	inflater;

	Context					context;

	private SlidingMenu		slidingMenu;

	TextView				vipView, nameView;

	/**
	 * Leaves context and slidingMenu null; onCreate calls context.getSystemService, so it needs
	 * the four-argument constructor.
	 */
	public TopListFragment() {
	}

	/**
	 * The name and phone views belong to the host screen and are only stored here.
	 */
	public TopListFragment(Context context, SlidingMenu slidingMenu, TextView nameView, TextView vipView) {
		super();
		this.context = context;
		this.slidingMenu = slidingMenu;
		this.vipView = vipView;
		this.nameView = nameView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both pages are inflated once per fragment with no parent, so onCreateView can look up
		// their children before the pager holds them.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		downloadView = inflater.inflate(R.layout.vp_toplist_downloadlist, null);
		promotionView = inflater.inflate(R.layout.vp_toplist_promotionlist, null);
		// The add order fixes the page indices, 0 for download and 1 for promotion, which onClick
		// and onPageSelected rely on.
		pageViews.add(downloadView);
		pageViews.add(promotionView);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fm_toplist, container, false);

		downloadTab = (RelativeLayout) rootView.findViewById(R.id.rl_toplist_downloadlist);
		downloadTab.setOnClickListener(this);
		promotionTab = (RelativeLayout) rootView.findViewById(R.id.rl_toplist_promotionlist);
		promotionTab.setOnClickListener(this);

		downloadIndicator = (LinearLayout) rootView.findViewById(R.id.ll_toplist_line_downloadlist);
		promotionIndicator = (LinearLayout) rootView.findViewById(R.id.ll_toplist_line_promotionlist);

		// Page children are looked up on their own page view, not rootView; pulling is switched
		// off, so the web views act as plain containers.
		downloadPullRefresh = (PullToRefreshWebView) downloadView.findViewById(R.id.pull_refresh_webview_toplist);
		downloadPullRefresh.setPullToRefreshEnabled(false);

		promotionPullRefresh = (PullToRefreshWebView) promotionView.findViewById(R.id.pull_refresh_webview_promotionlist);
		promotionPullRefresh.setPullToRefreshEnabled(false);

		// Both pages reuse the ids tv_progressBar and mh_progressbar, so each lookup must go
		// through its own page view to get the right one.
		downloadProgressText = (TextView) downloadView.findViewById(R.id.tv_progressBar);
		promotionProgressText = (TextView) promotionView.findViewById(R.id.tv_progressBar);

		downloadContent = (RelativeLayout) downloadView.findViewById(R.id.rl_content_downloadlist);
		downloadProgressBar = (RelativeLayout) downloadView.findViewById(R.id.mh_progressbar);

		promotionContent = (RelativeLayout) promotionView.findViewById(R.id.rl_content_promotionlist);
		promotionProgressBar = (RelativeLayout) promotionView.findViewById(R.id.mh_progressbar);

		downloadTabText = (TextView) rootView.findViewById(R.id.tv_toplist_downloadlist);
		promotionTabText = (TextView) rootView.findViewById(R.id.tv_toplist_promotionlist);

		// Each page view is added to the pager and then also handed to ViewPagerAdapter with the
		// same list.
		viewPager = ((ViewPager) rootView.findViewById(R.id.vp_toplist));
		for (int i = 0; i < pageViews.size(); i++)
			viewPager.addView(pageViews.get(i));

		viewPager.setAdapter(new ViewPagerAdapter(pageViews));
		viewPager.setOnPageChangeListener(new PageChangeListener());
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only the download list is requested up front; the promotion list waits until its page is
		// selected.
		loadDownloadList();
	}

	private void loadPromotionList() {
		ApiClient.request(context, "top/spread", new TopListCallback(this));
	}

	private void loadDownloadList() {
		ApiClient.request(context, "top/download", new TopListTabCallback(this));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.rl_toplist_downloadlist:
			// A tab tap only changes the page; onPageSelected then recolours the tabs and, for
			// page 1, may start the first load.
			viewPager.setCurrentItem(0);
			break;
		case R.id.rl_toplist_promotionlist:
			viewPager.setCurrentItem(1);
			break;
		}
	}

	/**
	 * Keeps the tab bar in step with the pager; only onPageSelected does any work.
	 */
	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public void onPageSelected(int position) {
			switch(position) {
			case 0:
				downloadTabText.setTextColor(context.getResources().getColor(R.color.red_text));
				promotionTabText.setTextColor(context.getResources().getColor(R.color.black));
				downloadIndicator.setVisibility(View.VISIBLE);
				promotionIndicator.setVisibility(View.GONE);
				// Page 0 stops the sliding menu from ignoring the pager, so a swipe there can open
				// the menu; page 1 adds the pager as ignored, so swipes there stay with the pager.
				slidingMenu.removeIgnoredView(viewPager);
				break;
			case 1:
				downloadTabText.setTextColor(context.getResources().getColor(R.color.black));
				promotionTabText.setTextColor(context.getResources().getColor(R.color.red_text));
				downloadIndicator.setVisibility(View.GONE);
				promotionIndicator.setVisibility(View.VISIBLE);
				slidingMenu.addIgnoredView(viewPager);
				// The flag is cleared before the request, so returning to page 1 never requests
				// again, even if this first request fails.
				if (promotionPending) {
					promotionPending = false;
					loadPromotionList();
				}
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {}
	}
}
