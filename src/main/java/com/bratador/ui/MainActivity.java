/*
 * Hosts the app's main screen: a sliding menu lies behind the content, and each of its nine rows
 * swaps a new page fragment into R.id.content while keeping a single row highlighted. onCreate
 * builds the menu, sets the content layout, starts an update check, binds the views and shows the
 * home page. Showing the home page also sends a one-off home/first request when a master id is
 * found in the properties. The header views (name, VIP, refresh) and the menu itself reach the
 * pages through their constructors, and the back key either closes the menu or asks before
 * exiting.
 */
package com.bratador.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.update.UmengUpdateAgent;
import com.bratador.api.ApiClient;
import com.bratador.ui.base.BaseSlidingFragmentActivity;
import com.bratador.ui.fragment.AboutFragment;
import com.bratador.ui.fragment.AccountSettingFragment;
import com.bratador.ui.fragment.ExchangeRecordFragment;
import com.bratador.ui.fragment.GameCenterFragment;
import com.bratador.ui.fragment.IncomeRecordFragment;
import com.bratador.ui.fragment.MyGiftFragment;
import com.bratador.ui.fragment.MyHomeFragment;
import com.bratador.ui.fragment.MyMessageFragment;
import com.bratador.ui.fragment.TopListFragment;
import com.bratador.ui.widget.DialogFactory;
import com.bratador.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

public class MainActivity extends BaseSlidingFragmentActivity implements
        OnClickListener {
    private Context context;
    /**
     * Set in setupSlidingMenu, which onCreate calls first, so onKeyDown and onClick can use it.
     */
    private SlidingMenu slidingMenu;
    private TextView titleView;
    private TextView vipView;
    private RelativeLayout menuLayout;
    private TextView nameView;
    private RelativeLayout myhomeLayout;
    private RelativeLayout accountLayout;
    private RelativeLayout incomeLayout;
    private RelativeLayout exchangeLayout;
    private RelativeLayout messageLayout;
    private RelativeLayout topLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout mygiftLayout;
    private RelativeLayout gameLayout;
    /**
     * The row currently highlighted. showDefaultPage sets it to the home row before any click, and
     * selectMenuItem relies on it being non-null.
     */
    private RelativeLayout selectedLayout;
    private LinearLayout msgHintLayout;
    private LinearLayout homeCircle;
    private LinearLayout accountCircle;
    private LinearLayout incomeCircle;
    private LinearLayout exchangeCircle;
    private LinearLayout gameCircle;
    private LinearLayout messageCircle;
    private LinearLayout giftCircle;
    private LinearLayout topCircle;
    private LinearLayout aboutCircle;
    private RelativeLayout refreshLayout;
    /**
     * Filled once in bindViews and handed to each new MyHomeFragment. Only that page receives it.
     */
    private List<LinearLayout> circleList = new ArrayList<LinearLayout>();
    /**
     * Created with the no-argument constructor, and used here only as the target of
     * onActivityResult forwarding. The account row installs a separate instance built with the
     * header views.
     */
    private AccountSettingFragment accountFragment = new AccountSettingFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each page is built below with the host's views, so no page is restored from a saved
        // state (the system would rebuild it without them).
        super.onCreate(null);
        // The behind view is set and the menu configured before setContentView. bindViews runs
        // after both layouts are in place, because it looks views up by id.
        setupSlidingMenu();
        setContentView(R.layout.activity_main);
        context = this;
        checkUpdate();
        bindViews();
        showDefaultPage();

    }

    private void checkUpdate() {
        UmengUpdateAgent.setUpdateOnlyWifi(false); // 非Wi-Fi网络下也进行更新提醒
        UmengUpdateAgent.update(context);

    }

    private void bindViews() {
        msgHintLayout = (LinearLayout) findViewById(R.id.ll_menu_msghint);

        homeCircle = (LinearLayout) findViewById(R.id.ll_bh_circle_home);
        accountCircle = (LinearLayout) findViewById(R.id.ll_bh_circle_accountsetting);
        incomeCircle = (LinearLayout) findViewById(R.id.ll_bh_circle_incomerecord);
        exchangeCircle = (LinearLayout) findViewById(R.id.ll_bh_circle_exchangerecord);
        gameCircle = (LinearLayout) findViewById(R.id.ll_bh_circle_gamecenter);
        messageCircle = (LinearLayout) findViewById(R.id.ll_bh_circle_messagecenter);
        giftCircle = (LinearLayout) findViewById(R.id.ll_bh_circle_mygift);
        topCircle = (LinearLayout) findViewById(R.id.ll_bh_circle_toplist);
        aboutCircle = (LinearLayout) findViewById(R.id.ll_bh_circle_about);
        // The list order is fixed here: index 0 is msgHintLayout, and indices 1 to 9 follow the
        // rows from home to about.
        circleList.add(msgHintLayout);
        circleList.add(homeCircle);
        circleList.add(accountCircle);
        circleList.add(incomeCircle);
        circleList.add(exchangeCircle);
        circleList.add(gameCircle);
        circleList.add(messageCircle);
        circleList.add(giftCircle);
        circleList.add(topCircle);
        circleList.add(aboutCircle);
        titleView = (TextView) findViewById(R.id.main_tv_nav_titilename);
        nameView = (TextView) findViewById(R.id.hn_tv_name);
        vipView = (TextView) findViewById(R.id.tv_vip);
        myhomeLayout = (RelativeLayout) findViewById(R.id.bh_rl_myhome);
        myhomeLayout.setOnClickListener(this);
        accountLayout = (RelativeLayout) findViewById(R.id.bh_rl_accountsetting);
        accountLayout.setOnClickListener(this);
        exchangeLayout = (RelativeLayout) findViewById(R.id.bh_rl_exchangerecord);
        exchangeLayout.setOnClickListener(this);
        gameLayout = (RelativeLayout) findViewById(R.id.bh_rl_gamecenter);// 游戏中心
        gameLayout.setOnClickListener(this);
        messageLayout = (RelativeLayout) findViewById(R.id.bh_rl_mymessage);
        messageLayout.setOnClickListener(this);
        topLayout = (RelativeLayout) findViewById(R.id.bh_rl_toplist);
        topLayout.setOnClickListener(this);
        aboutLayout = (RelativeLayout) findViewById(R.id.bh_rl_about);
        aboutLayout.setOnClickListener(this);
        incomeLayout = (RelativeLayout) findViewById(R.id.bh_rl_incomerecord);
        incomeLayout.setOnClickListener(this);
        mygiftLayout = (RelativeLayout) findViewById(R.id.bh_rl_mygift);
        mygiftLayout.setOnClickListener(this);
        menuLayout = (RelativeLayout) findViewById(R.id.rl_menu);
        menuLayout.setOnClickListener(this);
        // refreshLayout gets no click listener in this class. Only its visibility is changed here,
        // and it is passed to the home, account and game pages.
        refreshLayout = (RelativeLayout) findViewById(R.id.rl_refresh);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super: it closes an open menu, else it shows the exit confirmation.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (slidingMenu.isMenuShowing()) {
                slidingMenu.toggle();
                return false;
            } else {
                DialogFactory.DialogBuilder builder = AppUtils.createDialog(
                        context,
                        getResources().getString(R.string.isexit),
                        getResources().getString(R.string.warmhint));
                // What happens when the user answers is left to ExitConfirmListener and
                // ExitCancelListener, both given this activity. The key event returns true at
                // once, before the user answers.
                builder.setPositiveButton(R.string.sure,
                        new ExitConfirmListener(MainActivity.this));
                builder.setNegativeButton(R.string.cancle,
                        new ExitCancelListener(MainActivity.this)).create().show();
                return true;
            }
        }
        // Every key other than back gets the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        // The result goes to the base class first, then to the accountFragment field.
        accountFragment.onActivityResult(requestCode, resultCode, dataIntent);
    }

    private void setupSlidingMenu() {
        setBehindContentView(R.layout.activity_behind_slidingmenu);
        slidingMenu = getSlidingMenu();
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        // The offset resource sets how much of the content stays visible while the menu is open.
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        // A swipe anywhere on the content can drag the menu.
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        // A scale of 0 keeps the menu still while the content slides over it.
        slidingMenu.setBehindScrollScale(0.0f);
    }

    private void showDefaultPage() {
        titleView.setText(R.string.bh_tv_myhome);
        // Home is highlighted and stored as selectedLayout directly, not through selectMenuItem,
        // because there is no previous row to reset yet. The title here is bh_tv_myhome, while a
        // later tap on the home row sets app_name instead.
        myhomeLayout.setBackgroundResource(R.drawable.menu_bg_pressed);
        selectedLayout = myhomeLayout;
        replaceFragment(
                new MyHomeFragment(context, nameView, vipView, circleList,
                        refreshLayout), R.id.content);
        // Called only from showDefaultPage, which runs only in onCreate, so reopening home from
        // the menu does not send the request again.
        loadMasterInfo();
    }

    private void loadMasterInfo() {
        String mMaster = null;
        try {
            // Any exception while loading is printed and swallowed, and mMaster stays null, so no
            // request is sent. A missing "zqh" key also leaves it null.
            Properties properties = AppUtils.loadProperties(MainActivity.class);
            if (properties != null) {
                mMaster = properties.getProperty("zqh");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mMaster != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("masterid", mMaster);
            // The request carries only masterid, and its reply goes to IgnoreResultCallback with
            // this activity.
            ApiClient.request(context, params, "home/first",
                    new IgnoreResultCallback(MainActivity.this));
        }
    }

    @Override
    public void onClick(View v) {
        // Each row highlights itself and shows refresh only for home, account and game. It sets
        // the title, calls slidingMenu.toggle() and installs a new fragment instance. No fragment state
        // carries over between switches.
        switch (v.getId()) {
            case R.id.bh_rl_myhome:
                selectMenuItem(myhomeLayout);
                refreshLayout.setVisibility(View.VISIBLE);
                titleView.setText(R.string.app_name);
                slidingMenu.toggle();
                // This is the only page given circleList.
                replaceFragment(
                        new MyHomeFragment(context, nameView, vipView,
                                circleList, refreshLayout), R.id.content);
                break;
            case R.id.bh_rl_accountsetting:
                selectMenuItem(accountLayout);
                refreshLayout.setVisibility(View.VISIBLE);
                titleView.setText(R.string.bh_tv_accountsetting);
                slidingMenu.toggle();
                replaceFragment(
                        new AccountSettingFragment(context, nameView, vipView,
                                refreshLayout), R.id.content);
                break;
            case R.id.bh_rl_incomerecord:
                selectMenuItem(incomeLayout);
                refreshLayout.setVisibility(View.GONE);
                titleView.setText(R.string.bh_tv_incomerecord);
                slidingMenu.toggle();
                // IncomeRecordFragment, ExchangeRecordFragment, MyGiftFragment and TopListFragment
                // are the four pages given slidingMenu. The other pages get only header views, and
                // AboutFragment gets just the context.
                replaceFragment(
                        new IncomeRecordFragment(context, slidingMenu, nameView,
                                vipView), R.id.content);
                break;
            case R.id.bh_rl_exchangerecord:
                selectMenuItem(exchangeLayout);
                refreshLayout.setVisibility(View.GONE);
                titleView.setText(R.string.bh_tv_exchangerecord);
                slidingMenu.toggle();
                replaceFragment(new ExchangeRecordFragment(context, slidingMenu, nameView,
                        vipView), R.id.content);
                break;
            case R.id.bh_rl_gamecenter:
                selectMenuItem(gameLayout);
                refreshLayout.setVisibility(View.VISIBLE);
                titleView.setText(R.string.bh_tv_gamecenter);
                slidingMenu.toggle();
                replaceFragment(
                        new GameCenterFragment(context, nameView, vipView,
                                refreshLayout), R.id.content);
                break;
            case R.id.bh_rl_mymessage:
                selectMenuItem(messageLayout);
                refreshLayout.setVisibility(View.GONE);
                titleView.setText(R.string.bh_tv_mymessage);
                slidingMenu.toggle();
                replaceFragment(new MyMessageFragment(context, nameView, vipView),
                        R.id.content);
                break;
            case R.id.bh_rl_mygift:
                selectMenuItem(mygiftLayout);
                refreshLayout.setVisibility(View.GONE);
                titleView.setText(R.string.bh_tv_mygift);
                slidingMenu.toggle();
                replaceFragment(new MyGiftFragment(context, slidingMenu, nameView, vipView), R.id.content);
                break;
            case R.id.bh_rl_toplist:
                selectMenuItem(topLayout);
                refreshLayout.setVisibility(View.GONE);
                titleView.setText(R.string.bh_tv_toplist);
                slidingMenu.toggle();
                replaceFragment(new TopListFragment(context, slidingMenu, nameView, vipView), R.id.content);
                break;
            case R.id.bh_rl_about:
                selectMenuItem(aboutLayout);
                refreshLayout.setVisibility(View.GONE);
                titleView.setText(R.string.bh_tv_about);
                slidingMenu.toggle();
                replaceFragment(new AboutFragment(context), R.id.content);
                break;
            // The menu button only toggles the menu; it changes neither the page nor the
            // highlight.
            case R.id.rl_menu:
                slidingMenu.toggle();
                break;
            default:
                break;
        }
    }

    private void selectMenuItem(RelativeLayout selected) {
        // Example: with home highlighted, a tap on the account row sets account to menu_bg_pressed
        // and resets home to bh_menu_item. A second tap on account skips the reset, so the row
        // stays pressed.
        selected.setBackgroundResource(R.drawable.menu_bg_pressed);
        if (selected != selectedLayout) {
            selectedLayout.setBackgroundResource(R.drawable.bh_menu_item);
        }
        selectedLayout = selected;
    }
}
