/*
 * Shows the user's gifts on three swipeable pages (available, in use and expired). Each page is a
 * pull-to-refresh list with its own progress bar and empty-state hint. The page views are inflated
 * in onCreate, before onCreateView binds the tab strip and looks up widgets inside each page, so
 * that call order is required. Tab clicks move the pager. Selecting a page recolors the tabs,
 * toggles the underline and requests that page's list from ApiClient only while its backing list
 * is empty. Each list request hands this fragment and an index to its callback object.
 */
package com.bratador.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.bratador.api.ApiClient;
import com.bratador.ui.R;
import com.bratador.ui.adapter.ViewPagerAdapter;
import com.bratador.ui.base.BaseFragment;
import com.bratador.ui.entity.MyGiftEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyGiftFragment extends BaseFragment implements
       View.OnClickListener {
   /**
    * These are pager indices; the third page, expired gifts, uses the literal 2 in onClick and
    * onPageSelected, and pageViews is filled in the same 0, 1, 2 order so tabs and pages line up.
    */
   private static final int PAGE_FIRST = 0;
   private static final int PAGE_SECOND = 1;
   private TextView useTab, usingTab, usedTab;
   private ViewPager viewPager;
   /**
    * Holds the page views in pager order; it is filled once in onCreate.
    */
   private List<View> pageViews = new ArrayList<View>();
   private LayoutInflater inflater;
   private View useView, usingView, usedView;
   private RelativeLayout useTabLayout, usingTabLayout,usedTabLayout;
   private LinearLayout useLine , usingLine , usedLine;
   PullToRefreshListView useList;
   PullToRefreshListView usingList;
   PullToRefreshListView usedList;
   Context context;
   RelativeLayout usingHintLayout;
   RelativeLayout usedHintLayout;
   RelativeLayout useHintLayout;
   TextView usingMessageView;
   TextView usedMessageView;
   TextView useMessageView;
   /**
    * Each page has its own backing list, and onPageSelected treats an empty list as not yet
    * loaded.
    */
   List<MyGiftEntity> useGifts = new ArrayList<MyGiftEntity>();
   List<MyGiftEntity> usingGifts = new ArrayList<MyGiftEntity>();
   List<MyGiftEntity> usedGifts = new ArrayList<MyGiftEntity>();
   RelativeLayout useProgressBar , usingProgressBar , usedProgressBar ;
   TextView vipView;
   TextView nameView;

   public MyGiftFragment() {
      super();
   }

   /**
    * context and slidingMenu are set only by this constructor, and onCreate and onPageSelected use
    * them, so this constructor must be the one used.
    */
   public MyGiftFragment(Context context , SlidingMenu menu , TextView nameView , TextView vipView) {
      super();
      this.slidingMenu =menu;
      this.context = context;
      this.vipView = vipView;
      this.nameView = nameView;
   }

   private SlidingMenu slidingMenu;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The pages are inflated with no parent so they exist before onCreateView, whose
      // findViewById calls on useView, usingView and usedView depend on them.
      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      usedView = inflater.inflate(R.layout.vp_mygift_used, null);
      usingView = inflater.inflate(R.layout.vp_mygift_using, null);
      useView = inflater.inflate(R.layout.vp_mygift_use, null);
      pageViews.add(useView);
      pageViews.add(usingView);
      pageViews.add(usedView);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fm_mygift, container, false);
      
      useTabLayout = (RelativeLayout) view.findViewById(R.id.rl_mygift_use);
      useTabLayout.setOnClickListener(this);
      usingTabLayout = (RelativeLayout) view.findViewById(R.id.rl_mygift_using);
      usingTabLayout.setOnClickListener(this);
      usedTabLayout = (RelativeLayout) view.findViewById(R.id.rl_mygift_used);
      usedTabLayout.setOnClickListener(this);
      useLine = (LinearLayout) view.findViewById(R.id.ll_mygift_line_use);
      usingLine = (LinearLayout) view.findViewById(R.id.ll_mygift_line_using);
      usedLine = (LinearLayout) view.findViewById(R.id.ll_mygift_line_used);
      // The list, progress bar and hint lookups run on each page view, not on the fragment's own
      // layout.
      useList = (PullToRefreshListView) useView.findViewById(R.id.gift_pulltorefresh_use);
      usingList = (PullToRefreshListView) usingView.findViewById(R.id.gift_pulltorefresh_using);
      usedList = (PullToRefreshListView) usedView.findViewById(R.id.gift_pulltorefresh_used);
      useTab = (TextView) view.findViewById(R.id.tv_mygift_use);
      usingTab = (TextView) view.findViewById(R.id.tv_mygift_using);
      usedTab = (TextView) view.findViewById(R.id.tv_mygift_used);
      useProgressBar = (RelativeLayout) useView.findViewById(R.id.use_progressbar);
      usingProgressBar = (RelativeLayout) usingView.findViewById(R.id.using_progressbar);
      usedProgressBar = (RelativeLayout) usedView.findViewById(R.id.used_progressbar);
      // All three page layouts reuse the ids content_pichint and tv_msg, so each lookup is scoped
      // to its own page view to get that page's instance.
      usingHintLayout = (RelativeLayout) usingView.findViewById(R.id.content_pichint);
      usedHintLayout = (RelativeLayout) usedView.findViewById(R.id.content_pichint);
      useHintLayout = (RelativeLayout) useView.findViewById(R.id.content_pichint);
      usingMessageView = (TextView) usingView.findViewById(R.id.tv_msg);
      usedMessageView = (TextView) usedView.findViewById(R.id.tv_msg);
      useMessageView = (TextView) useView.findViewById(R.id.tv_msg);
      viewPager = (ViewPager) view.findViewById(R.id.vp_mygift);
      for (int i = 0; i < pageViews.size(); i++) {
         viewPager.addView(pageViews.get(i));
      }
      viewPager.setAdapter(new ViewPagerAdapter(pageViews));
      viewPager.setOnPageChangeListener(new PageChangeListener());

      // Each list gets its own refresh listener class and a new GiftPullListener, and all of them
      // receive this fragment.
      useList.setOnPullEventListener(new GiftPullListener(this));
      useList.setOnRefreshListener(new PresentRefreshListener(this));
      usingList.setOnPullEventListener(new GiftPullListener(this));
      usingList.setOnRefreshListener(new UsingRefreshListener(this));
      usedList.setOnPullEventListener(new GiftPullListener(this));
      usedList.setOnRefreshListener(new ExpiredRefreshListener(this));
      return view;
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // Page 0's list is requested here directly, since ViewPager does not run onPageSelected for
      // the page it opens on.
      loadInitialGifts();
   }

   private void loadInitialGifts() {
      loadGifts(0);
   }

   /**
    * 过期
    */
   void loadExpiredGifts(int index) {
      // No parameters are sent; the index goes only to ExpiredGiftCallback, and every caller in
      // this class passes 0.
      HashMap<String, String> params = new HashMap<String, String>();
      ApiClient.request(context, params, "present/expiredlist",
            new ExpiredGiftCallback(this, index));
   }

   /**
    * 使用中
    */
   void loadUsingGifts(int index) {
      HashMap<String, String> params = new HashMap<String, String>();
      ApiClient.request(context, params, "present/usinglist",
            new UsingGiftCallback(this, index));
   }

   /**
    * 礼品列表
    */
   void loadGifts(int index) {
      HashMap<String, String> params = new HashMap<String, String>();
      ApiClient.request(context, params, "present/list",
            new GiftListCallback(this, index));
   }

   /**
    * 使用礼品
    */
   void usePresent(String id) {
      // presentId is the only parameter, and PresentUsingCallback gets the fragment but no index.
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("presentId", id);
      ApiClient.request(context, params, "present/using",
            new PresentUsingCallback(this));
   }

   @Override
   public void onClick(View v) {
      // A tab click only moves the pager; highlighting and loading follow from onPageSelected once
      // the page changes.
      switch (v.getId()) {
      case R.id.rl_mygift_use:
         viewPager.setCurrentItem(PAGE_FIRST);
         break;
      case R.id.rl_mygift_using:
         viewPager.setCurrentItem(PAGE_SECOND);
         break;
      case R.id.rl_mygift_used:
         viewPager.setCurrentItem(2);
         break;
      }
   }

   class PageChangeListener implements ViewPager.OnPageChangeListener {
      @Override
      public void onPageScrollStateChanged(int state) {
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
         // Highlights the chosen tab in red_text, sets the others black, shows only its underline,
         // and loads its list if empty. Example: swiping to index 1 while usingGifts holds 5 items
         // only restyles the tabs; with 0 items it also calls loadUsingGifts(0).
         switch (position) {
         case PAGE_FIRST:
            useTab.setTextColor(getResources().getColor(R.color.red_text));
            usingTab.setTextColor(getResources().getColor(R.color.black));
            usedTab.setTextColor(getResources().getColor(R.color.black));
            useLine.setVisibility(View.VISIBLE);
            usingLine.setVisibility(View.GONE);
            usedLine.setVisibility(View.GONE);
            // On the first page the pager is removed from SlidingMenu's ignored views, so a swipe
            // there can open the menu; on the other two pages it is ignored, so horizontal swipes
            // go to the pager instead.
            slidingMenu.removeIgnoredView(viewPager);
            if (useGifts.size() <= 0) loadGifts(0);
            break;
         case PAGE_SECOND:
            useTab.setTextColor(getResources().getColor(R.color.black));
            usingTab.setTextColor(getResources().getColor(R.color.red_text));
            usedTab.setTextColor(getResources().getColor(R.color.black));
            useLine.setVisibility(View.GONE);
            usingLine.setVisibility(View.VISIBLE);
            usedLine.setVisibility(View.GONE);
            slidingMenu.addIgnoredView(viewPager);
            if (usingGifts.size() <= 0) loadUsingGifts(0);
            break;
         case 2:
            useTab.setTextColor(getResources().getColor(R.color.black));
            usingTab.setTextColor(getResources().getColor(R.color.black));
            usedTab.setTextColor(getResources().getColor(R.color.red_text));
            useLine.setVisibility(View.GONE);
            usingLine.setVisibility(View.GONE);
            usedLine.setVisibility(View.VISIBLE);
            slidingMenu.addIgnoredView(viewPager);
            if (usedGifts.size() <= 0) loadExpiredGifts(0);
            break;
         }
      }
   }
}
