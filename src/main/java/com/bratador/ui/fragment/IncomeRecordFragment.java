/*
 * Shows income records on two swipeable pages, task awards and student details, each a
 * pull-to-refresh list with its own progress, hint and message views. onCreate(Bundle) inflates
 * both page views with the host's context, and onCreateView(...) puts them into the pager and
 * binds tab clicks, hint clicks and list listeners. onActivityCreated(Bundle) loads the task-award
 * page, and the student-detail page is requested only when its tab is selected while no
 * student-detail records are held. A click on either page's content hint repeats that page's
 * request from offset 0. Each request goes through ApiClient with a callback that is handed this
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
import com.bratador.ui.entity.IncomeRecordEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IncomeRecordFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set only by the four-argument constructor and used by onCreate(Bundle), every request and
     * the colour lookups, so it has to be non-null before onCreate runs.
     */
    Context context;
    /**
     * The host's menu; the page listener adds the pager to its ignored views or removes it,
     * depending on which tab is shown.
     */
    private SlidingMenu slidingMenu;
    TextView vipView;
    TextView nameView;
    /**
     * Pager positions of the two pages, matching the order in which onCreate(Bundle) adds the
     * views to pageViews.
     */
    private static final int TAB_TASK_AWARD = 0;
    private static final int TAB_STUDENT_DETAIL = 1;
    PullToRefreshListView taskAwardList;
    PullToRefreshListView studentDetailList;
    private TextView taskAwardTab;
    private TextView studentDetailTab;
    private RelativeLayout taskAwardTabLayout;
    private RelativeLayout studentDetailTabLayout;
    private LinearLayout taskAwardLine;
    private LinearLayout studentDetailLine;
    /**
     * These views live inside the page views, not the fragment layout, and are package-private, so
     * any class in this package can reach them.
     */
    RelativeLayout taskAwardProgressBar;
    RelativeLayout studentDetailProgressBar;
    RelativeLayout taskAwardContentHint;
    RelativeLayout studentDetailContentHint;

    TextView taskAwardMsg;
    TextView studentDetailMsg;
    private LayoutInflater inflater;
    private View taskAwardView;
    private View studentDetailView;
    private ViewPager viewPager;
    /**
     * Page views in pager order: index 0 is task awards and index 1 is student details.
     */
    private List<View> pageViews = new ArrayList<View>();

    /**
     * Records held per page; while a list is empty, selecting its tab requests that page again
     * from offset 0.
     */
    List<IncomeRecordEntity> taskAwardRecords = new ArrayList<IncomeRecordEntity>();
    List<IncomeRecordEntity> studentDetailRecords = new ArrayList<IncomeRecordEntity>();


    /**
     * Leaves context, slidingMenu and both text views null.
     */
    public IncomeRecordFragment(){}
    public IncomeRecordFragment(Context context, SlidingMenu slidingMenu, TextView nameView, TextView vipView) {
        this.context = context;
        this.slidingMenu = slidingMenu;
        this.vipView = vipView;
        this.nameView = nameView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pages are inflated here, before onCreateView(...) runs, so they exist when it looks
        // up their child views; a null root leaves them unattached until the pager adds them.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        taskAwardView = inflater.inflate(R.layout.vp_incomerecord_taskaward, null);
        studentDetailView = inflater.inflate(R.layout.vp_incomerecord_studentdetail, null);

        // The add order fixes the positions: task awards at TAB_TASK_AWARD (0), student details at
        // TAB_STUDENT_DETAIL (1).
        pageViews.add(taskAwardView);
        pageViews.add(studentDetailView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // taskAwardView and studentDetailView must already be inflated by onCreate(Bundle), since the
        // list, progress, hint and message views are looked up inside them.
        View view = inflater.inflate(R.layout.fm_incomerecord, container, false);
        taskAwardTabLayout = (RelativeLayout) view.findViewById(R.id.rl_incomerecord_taskaward);
        taskAwardTabLayout.setOnClickListener(this);
        studentDetailTabLayout = (RelativeLayout) view.findViewById(R.id.rl_incomerecord_studentdetail);
        studentDetailTabLayout.setOnClickListener(this);
        taskAwardTab = (TextView) view.findViewById(R.id.tv_incomerecord_taskaward);
        studentDetailTab = (TextView) view.findViewById(R.id.tv_incomerecord_studentdetail);
        taskAwardLine = (LinearLayout) view.findViewById(R.id.ll_incomerecord_line_taskaward);
        studentDetailLine = (LinearLayout) view.findViewById(R.id.ll_incomerecord_line_studentdetail);
        taskAwardList = (PullToRefreshListView) taskAwardView.findViewById(R.id.incomerecord_pulltorefresh_taskaward);
        studentDetailList = (PullToRefreshListView) studentDetailView.findViewById(R.id.incomerecord_pulltorefresh_studentdetail);
        taskAwardProgressBar = (RelativeLayout) taskAwardView.findViewById(R.id.taskaward_progressbar);
        studentDetailProgressBar = (RelativeLayout) studentDetailView.findViewById(R.id.studentdetail_progressbar);
        // The two hints have separate ids, so onClick can tell which page to reload; both are
        // routed to this fragment's onClick.
        taskAwardContentHint = (RelativeLayout) taskAwardView.findViewById(R.id.content_pichint_taskaward);
        taskAwardContentHint.setOnClickListener(this);
        studentDetailContentHint = (RelativeLayout) studentDetailView.findViewById(R.id.content_pichint_studentdetail);
        studentDetailContentHint.setOnClickListener(this);
        // Both pages use R.id.tv_msg, but each lookup is scoped to its own page view, so the two
        // fields point at different views.
        taskAwardMsg = (TextView) taskAwardView.findViewById(R.id.tv_msg);
        studentDetailMsg = (TextView) studentDetailView.findViewById(R.id.tv_msg);

        viewPager = (ViewPager) view.findViewById(R.id.vp_incomerecord);
        // Adds each page to the pager as a child, in list order, before the adapter is set.
        for (int i = 0; i < pageViews.size(); i++) {
            viewPager.addView(pageViews.get(i));
        }
        // The adapter gets the same list, so its positions follow the order set in onCreate(Bundle).
        viewPager.setAdapter(new ViewPagerAdapter(pageViews));
        // Attached after the adapter, so it only sees page changes made from here on.
        viewPager.setOnPageChangeListener(new IncomeRecordPageListener());

        taskAwardList.setOnPullEventListener(new IncomeRecordLabelUpdateListener(this));
        // The task-award list gets a refresh listener and the student-detail list a load-more
        // listener; both listeners are handed this fragment.
        taskAwardList.setOnRefreshListener(new IncomeRecordRefreshListener(this));

        studentDetailList.setOnPullEventListener(new IncomeRecordLabelUpdateListener(this));
        studentDetailList.setOnRefreshListener(new IncomeRecordLoadMoreListener(this));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Runs once the views exist; only the task-award page is loaded here, because the pager
        // opens on position 0 and ViewPager does not report that first page through
        // onPageSelected.
        loadData();
    }

    private void loadData()
    {
        loadTaskAward(0);
    }

    /**
     * from is not put into parameters and only reaches the callback, so loadTaskAward(0) sends an
     * empty map to "income/income".
     */
    void loadTaskAward(int from)
    {
        HashMap<String, String> parameters = new HashMap<String, String>();
        ApiClient.request(context, parameters, "income/income", new IncomeRecordCallback(this, from));
    }

    /**
     * Same shape as loadTaskAward(int), against "income/apprenticelist"; its first call comes from
     * the page listener or a hint click, not from loadData().
     */
    void loadStudentDetail(int from)
    {
        HashMap<String, String> parameters = new HashMap<String, String>();
        ApiClient.request(context, parameters, "income/apprenticelist", new StudentDetailCallback(this, from));
    }

    @Override
    public void onClick(View v)
    {
        // Tab clicks only move the pager, and onPageSelected does the highlighting and lazy
        // loading; hint clicks skip that check and always request offset 0, even when records are
        // already held.
        switch (v.getId())
        {
            case R.id.rl_incomerecord_taskaward:
            {
                viewPager.setCurrentItem(TAB_TASK_AWARD);
            }
            break;
            case R.id.rl_incomerecord_studentdetail:
            {
                viewPager.setCurrentItem(TAB_STUDENT_DETAIL);
            }
            break;
            case R.id.content_pichint_taskaward:
                loadTaskAward(0);
                break;
            case R.id.content_pichint_studentdetail:
                loadStudentDetail(0);
                break;
            default:
                break;
        }
    }

    /**
     * Highlights the selected tab and loads its records when none are loaded yet.
     */
    class IncomeRecordPageListener implements ViewPager.OnPageChangeListener {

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
                case TAB_TASK_AWARD: {
                    taskAwardTab.setTextColor(context.getResources().getColor(R.color.red_text));
                    studentDetailTab.setTextColor(context.getResources().getColor(R.color.black));
                    taskAwardLine.setVisibility(View.VISIBLE);
                    studentDetailLine.setVisibility(View.GONE);
                    // On the first page the pager is removed from the menu's ignored views, so a
                    // swipe there can reach the sliding menu; on the second page it is added, so
                    // swipes stay with the pager.
                    slidingMenu.removeIgnoredView(viewPager);
                    // size() is never below zero, so this is an emptiness check; for example, if a
                    // response left taskAwardRecords empty, reselecting the tab requests offset 0
                    // again.
                    if (taskAwardRecords.size() <= 0) {
                        loadTaskAward(0);
                    }

                }
                break;
                case TAB_STUDENT_DETAIL: {
                    taskAwardTab.setTextColor(context.getResources().getColor(R.color.black));
                    studentDetailTab.setTextColor(context.getResources().getColor(R.color.red_text));
                    taskAwardLine.setVisibility(View.GONE);
                    studentDetailLine.setVisibility(View.VISIBLE);
                    // Adds the pager to the ignored views, so a swipe back toward the first page
                    // is handled by the pager, not the menu.
                    slidingMenu.addIgnoredView(viewPager);
                    // Same emptiness check for studentDetailRecords; the first selection of this
                    // tab is what makes the first "income/apprenticelist" request, unless a hint
                    // click came earlier.
                    if (studentDetailRecords.size() <= 0) {
                        loadStudentDetail(0);
                    }
                }
                break;
                default:
                    break;
            }
        }
    }


}
