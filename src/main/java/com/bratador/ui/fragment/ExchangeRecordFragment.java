/*
 * Shows exchange records on two swipeable pages, not paid and paid, each a pull-to-refresh list
 * with its own progress, hint and message views. onCreate(Bundle) inflates both page views with
 * the context the host passed in. onCreateView(...) then wires those pages into the pager and
 * binds tab clicks and list listeners. onActivityCreated(Bundle) starts the first request, for the
 * not-paid page, and the paid page is requested only when its tab is selected while no paid
 * records are held. Each request goes through ApiClient with a callback that is handed this
 * fragment and the starting offset.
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
import com.bratador.ui.entity.ExchangeRecordEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExchangeRecordFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set only by the four-argument constructor and used by onCreate(Bundle), every request and
     * the colour lookups in the page listener, so it has to be non-null before onCreate runs.
     */
    Context context;
    /**
     * The host's menu; the page listener adds the pager to its ignored views or removes it,
     * depending on which tab is shown.
     */
    private SlidingMenu slidingMenu;
    TextView nameView;
    TextView vipView;
    /**
     * Pager positions of the two pages, matching the order in which onCreate(Bundle) adds the
     * views to pageViews.
     */
    private static final int TAB_NOT_PAY = 0;
    private static final int TAB_PAYED = 1;
    PullToRefreshListView notPayList;
    PullToRefreshListView payedList;
    private TextView notPayTabText;
    private TextView payedTabText;
    private RelativeLayout notPayTab;
    private RelativeLayout payedTab;
    private LinearLayout notPayLine;
    private LinearLayout payedLine;
    /**
     * These views live inside the page views, not the fragment layout, and are package-private, so
     * any class in this package can reach them.
     */
    RelativeLayout notPayProgressBar;
    RelativeLayout payedProgressBar;
    RelativeLayout notPayContentHint;
    RelativeLayout payedContentHint;

    TextView notPayMsg;
    TextView payedMsg;
    private LayoutInflater inflater;
    private View notPayView;
    private View payedView;
    private ViewPager viewPager;
    /**
     * Page views in pager order: index 0 is the not-paid page and index 1 the paid page.
     */
    private List<View> pageViews = new ArrayList<View>();

    /**
     * Records held per page; while a list is empty, selecting its tab requests that page again
     * from offset 0.
     */
    List<ExchangeRecordEntity> notPayRecords = new ArrayList<ExchangeRecordEntity>();
    List<ExchangeRecordEntity> payedRecords = new ArrayList<ExchangeRecordEntity>();


    /**
     * Leaves context, slidingMenu and both text views null.
     */
    public ExchangeRecordFragment(){}
    public ExchangeRecordFragment(Context context, SlidingMenu slidingMenu, TextView nameView, TextView vipView) {
        this.context = context;
        this.slidingMenu = slidingMenu;
        this.nameView = nameView;
        this.vipView = vipView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pages are inflated here, before onCreateView(...) runs, so they exist when it looks
        // up their child views; a null root leaves them unattached until the pager adds them.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        notPayView = inflater.inflate(R.layout.vp_exchangerecord_notpay, null);
        payedView = inflater.inflate(R.layout.vp_exchangerecord_payed, null);

        // The add order fixes the positions: not paid at TAB_NOT_PAY (0), paid at TAB_PAYED (1).
        pageViews.add(notPayView);
        pageViews.add(payedView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // notPayView and payedView must already be inflated by onCreate(Bundle), since the list,
        // progress, hint and message views are looked up inside them.
        View view = inflater.inflate(R.layout.fm_exchangerecord, container, false);
        notPayTab = (RelativeLayout) view.findViewById(R.id.rl_exchangerecord_notpay);
        notPayTab.setOnClickListener(this);
        payedTab = (RelativeLayout) view.findViewById(R.id.rl_exchangerecord_payed);
        payedTab.setOnClickListener(this);
        notPayLine = (LinearLayout) view.findViewById(R.id.ll_exchangerecord_line_notpay);
        payedLine = (LinearLayout) view.findViewById(R.id.ll_exchangerecord_line_payed);
        notPayList = (PullToRefreshListView) notPayView.findViewById(R.id.exchangerecord_pulltorefresh_notpay);
        payedList = (PullToRefreshListView) payedView.findViewById(R.id.exchangerecord_pulltorefresh_payed);
        notPayTabText = (TextView) view.findViewById(R.id.tv_exchangerecord_notpay);
        payedTabText = (TextView) view.findViewById(R.id.tv_exchangerecord_payed);
        notPayProgressBar = (RelativeLayout) notPayView.findViewById(R.id.notpay_progressbar);
        payedProgressBar = (RelativeLayout) payedView.findViewById(R.id.payed_progressbar);
        // Both pages use the same ids for the hint and message views, but each lookup is scoped to
        // its own page view, so the two pairs resolve to different views.
        notPayContentHint = (RelativeLayout) notPayView.findViewById(R.id.content_pichint);
        payedContentHint = (RelativeLayout) payedView.findViewById(R.id.content_pichint);
        notPayMsg = (TextView) notPayView.findViewById(R.id.tv_msg);
        payedMsg = (TextView) payedView.findViewById(R.id.tv_msg);

        viewPager = (ViewPager) view.findViewById(R.id.vp_exchangerecord);
        // Adds each page to the pager as a child, in list order, before the adapter is set.
        for (int i = 0; i < pageViews.size(); i++) {
            viewPager.addView(pageViews.get(i));
        }
        // The adapter gets the same list, so its positions follow the order set in onCreate(Bundle).
        viewPager.setAdapter(new ViewPagerAdapter(pageViews));
        // Attached after the adapter, so it only sees page changes made from here on.
        viewPager.setOnPageChangeListener(new ExchangeRecordPageListener());
        notPayList.setOnPullEventListener(new ExchangeRecordLabelUpdateListener(this));
        // The not-paid list gets a refresh listener and the paid list a load-more listener; both
        // listeners are handed this fragment.
        notPayList.setOnRefreshListener(new ExchangeRecordRefreshListener(this));
        payedList.setOnPullEventListener(new ExchangeRecordLabelUpdateListener(this));
        payedList.setOnRefreshListener(new ExchangeRecordLoadMoreListener(this));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Runs once the views exist; only the not-paid page is loaded here, because the pager
        // opens on position 0 and ViewPager does not report that first page through
        // onPageSelected.
        loadData();
    }

    private void loadData()
    {
        loadPaying(0);
    }

    /**
     * from is not put into parameters and only reaches the callback, so loadPaying(0) sends an
     * empty map to "exchange/paying".
     */
    void loadPaying(int from)
    {
        HashMap<String, String> parameters = new HashMap<String, String>();
        ApiClient.request(context, parameters, "exchange/paying", new ExchangePayingCallback(this, from));
    }

    /**
     * Same shape as loadPaying(int), against "exchange/payed"; its first call comes from the page
     * listener, not from loadData().
     */
    void loadPayed(int from) {
        HashMap<String,String> parameters = new HashMap<String,String>();
        ApiClient.request(context, parameters, "exchange/payed", new ExchangePayedCallback(this, from));
    }

    @Override
    public void onClick(View v)
    {
        // Tab clicks only move the pager; colour, underline and loading happen in onPageSelected,
        // which ViewPager does not fire when the page asked for is already shown.
        switch (v.getId())
        {
            case R.id.rl_exchangerecord_notpay:
            {
                viewPager.setCurrentItem(TAB_NOT_PAY);
            }
            break;
            case R.id.rl_exchangerecord_payed:
            {
                viewPager.setCurrentItem(TAB_PAYED);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Highlights the selected tab and loads its records when none are loaded yet.
     */
    class ExchangeRecordPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int value) {
        }

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Positions are the TAB_ constants, so the page order from onCreate(Bundle) decides which
            // branch runs.
            switch (position) {
                case TAB_NOT_PAY: {
                    notPayTabText.setTextColor(context.getResources().getColor(R.color.red_text));
                    payedTabText.setTextColor(context.getResources().getColor(R.color.black));
                    notPayLine.setVisibility(View.VISIBLE);
                    payedLine.setVisibility(View.GONE);
                    // On the first page the pager is removed from the menu's ignored views, so a
                    // swipe there can reach the sliding menu; on the second page it is added, so
                    // swipes stay with the pager.
                    slidingMenu.removeIgnoredView(viewPager);
                    // size() is never below zero, so this is an emptiness check; for example, if a
                    // response left notPayRecords empty, reselecting the tab requests offset 0
                    // again.
                    if (notPayRecords.size() <= 0) {
                        loadPaying(0);
                    }

                }
                break;
                case TAB_PAYED: {
                    notPayTabText.setTextColor(context.getResources().getColor(R.color.black));
                    payedTabText.setTextColor(context.getResources().getColor(R.color.red_text));
                    notPayLine.setVisibility(View.GONE);
                    payedLine.setVisibility(View.VISIBLE);
                    // Adds the pager to the ignored views, so a swipe back toward the first page
                    // is handled by the pager, not the menu.
                    slidingMenu.addIgnoredView(viewPager);
                    if (payedRecords.size() <= 0) {
                        loadPayed(0);
                    }
                }
                break;
                default:
                    break;
            }
        }
    }


}
