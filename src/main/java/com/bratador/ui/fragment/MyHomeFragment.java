/*
 * Builds the home screen with four shortcut tiles, a balance display and per-tile badges.
 * refreshHome compares each tile's stored date with today's date to show or hide its badge, then
 * requests the home endpoint with a BalanceCallback. Clicking a tile hides its badge, saves
 * today's date under that tile's key and opens the tile's activity, so the badge returns on a
 * later day. showBalance either writes 0.00 directly or starts a Timer-driven BalanceAnimator.
 */
package com.bratador.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratador.api.ApiClient;
import com.bratador.ui.DailySignActivity;
import com.bratador.ui.MyExchangeActivity;
import com.bratador.ui.R;
import com.bratador.ui.StudentActivity;
import com.bratador.ui.TaskActivity;
import com.bratador.ui.base.BaseFragment;
import com.bratador.util.AppUtils;
import com.bratador.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class MyHomeFragment extends BaseFragment implements
      View.OnClickListener {
   /**
    * Because this field is static, one balance value is shared by every instance, and
    * onActivityResult redraws from it.
    */
   public static double balance = 0;
   private RelativeLayout taskButton, exchangeButton, studentButton,
         dailySignButton;
   RelativeLayout progressBar;
   LinearLayout progressContainer;
   private ImageView dailySignBadge, taskBadge, studentBadge;
   /**
    * The separator here is the full-width low line U+FF3F, not an ASCII underscore, so this key
    * differs from DAILYSIGN_DATE.
    */
   private String dailySignDateKey = "DAILYSIGN\uff3fDATE";
   private String studentDateKey = "STUDENT_DATE";
   private String taskDateKey = "TASK_DATE";
   TextView balanceView;
   int exchangeCount = 0;
   int homeCount = 0;
   int aboutCount = 0;
   int gameCount = 0;
   int userCount = 0;
   int incomeCount = 0;
   TextView taskIncomeToday;
   TextView taskIncomeTomorrow;
   TextView taskIncomeWeek;
   TextView studentAwardToday;
   TextView studentAwardTomorrow;
   TextView studentAwardWeek;
   int messageCount = 0;
   int presentCount = 0;
   String masterYesterday;
   String masterWeek;
   String masterToday;
   String missionYesterday;
   String missionWeek;
   String missionToday;
   TextView vipView;
   TextView nameView;
   List<LinearLayout> circleList;
   int topCount = 0;
   private RelativeLayout refreshLayout;
   Context context;
   double pendingBalance = 0;
   Handler handler = new Handler();
   Runnable tickRunnable = new BalanceUpdater(this);

   public MyHomeFragment() {
      super();
   }

   /**
    * context and refreshLayout are set only by this constructor and are used in onActivityCreated,
    * refreshHome and onClick, so this constructor must be the one used.
    */
   public MyHomeFragment(Context context, TextView nameView, TextView vipView,
         List<LinearLayout> circleList, RelativeLayout refreshLayout) {
      super();
      this.context = context;
      this.vipView = vipView;
      this.nameView = nameView;
      this.circleList = circleList;
      this.refreshLayout = refreshLayout;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fm_myhome, container, false);
      taskButton = (RelativeLayout) view.findViewById(R.id.rl_home_task);
      taskButton.setOnClickListener(this);
      exchangeButton = (RelativeLayout) view.findViewById(R.id.rl_home_myexchange);
      exchangeButton.setOnClickListener(this);
      studentButton = (RelativeLayout) view.findViewById(R.id.rl_home_student);
      studentButton.setOnClickListener(this);
      dailySignButton = (RelativeLayout) view.findViewById(R.id.rl_home_dailysign);
      dailySignButton.setOnClickListener(this);
      progressBar = (RelativeLayout) view.findViewById(R.id.mh_progressbar);
      progressContainer = (LinearLayout) view.findViewById(R.id.ll_mh_progressbar);
      balanceView = (TextView) view.findViewById(R.id.home_blance);
      studentBadge = (ImageView) view.findViewById(R.id.home_iv_unfinish_student);
      dailySignBadge = (ImageView) view.findViewById(R.id.home_iv_unfinish_dailysign);
      taskBadge = (ImageView) view.findViewById(R.id.home_iv_unfinish_task);
      taskIncomeToday = (TextView) view.findViewById(R.id.home_tv_taskincoming_today);
      taskIncomeTomorrow = (TextView) view.findViewById(R.id.home_tv_taskincoming_tomorrow);
      taskIncomeWeek = (TextView) view.findViewById(R.id.home_tv_taskincoming_week);
      studentAwardToday = (TextView) view.findViewById(R.id.home_tv_studentaward_today);
      studentAwardTomorrow = (TextView) view.findViewById(R.id.home_tv_studentaward_tomorow);
      studentAwardWeek = (TextView) view.findViewById(R.id.home_tv_studentaward_week);
      return view;
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      refreshHome();
      // The listener is attached after the first refresh; refreshLayout comes from the
      // constructor, not from this fragment's layout.
      refreshLayout.setOnClickListener(new HomeClickListener(this));
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(resultCode, resultCode, data);
      Logger.logInfo(new StringBuilder(String.valueOf(requestCode)).append(" ")
            .append(resultCode).toString());
      // The switch is on resultCode, not requestCode: only result 6 redraws the balance from the
      // static field, and every other result is only logged.
      switch (resultCode) {
      case 6:
         // 更新金币
         showBalance(context, balanceView, balance);
         break;
      }
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
      // 任务
      case R.id.rl_home_task:
         taskBadge.setVisibility(View.GONE);
         // Saving today's date makes refreshHome hide this badge until the date changes.
         AppUtils.putPreference(context, taskDateKey, AppUtils.getCurrentDate());
         AppUtils.startActivityWithExtras(context, TaskActivity.class, null);
         break;
      // 签到
      case R.id.rl_home_dailysign:
         dailySignBadge.setVisibility(View.GONE);
         AppUtils.putPreference(context, dailySignDateKey,
               AppUtils.getCurrentDate());
         AppUtils
               .startActivityWithExtras(context, DailySignActivity.class, null);
         break;
      // 我的学员
      case R.id.rl_home_student:
         studentBadge.setVisibility(View.GONE);
         AppUtils.putPreference(context, studentDateKey,
               AppUtils.getCurrentDate());
         AppUtils.startActivityWithExtras(context, StudentActivity.class, null);
         break;
      // 我的兑换
      case R.id.rl_home_myexchange:
         // Unlike the other shortcuts, this one opens through startActivityForResult(intent, 2) and stores no badge
         // date.
         Intent intent = new Intent(context, MyExchangeActivity.class);
         startActivityForResult(intent, 2);
         break;
      }
   }

   /**
    * 主页
    */
   void refreshHome() {
      // The check uses String.equals on the stored value, so if it does not match today, including
      // a key that was never saved, the badge shows. Example: if the stored date is yesterday,
      // equals fails and the badge is VISIBLE.
      if (AppUtils.getCurrentDate().equals(
            AppUtils.getPreference(context, dailySignDateKey)))
         dailySignBadge.setVisibility(View.GONE);
      else
         dailySignBadge.setVisibility(View.VISIBLE);
      if (AppUtils.getCurrentDate().equals(
            AppUtils.getPreference(context, studentDateKey)))
         studentBadge.setVisibility(View.GONE);
      else
         studentBadge.setVisibility(View.VISIBLE);
      if (AppUtils.getCurrentDate().equals(
            AppUtils.getPreference(context, taskDateKey)))
         taskBadge.setVisibility(View.GONE);
      else
         taskBadge.setVisibility(View.VISIBLE);
      HashMap<String, String> params = new HashMap<String, String>();
      // The request carries no parameters, and all three badges are set before it is sent.
      ApiClient.request(context, params, "home/home",
            new BalanceCallback(this));
   }

   /**
    * 显示金币动画效果
    */
   public void showBalance(final Context context, final TextView v,
         final double score) {
      // !(score >= 0) rejects negatives and also NaN, which fails every comparison; a null view or
      // such a score gives the dataerr toast and nothing is drawn.
      if (v == null || !(score >= 0)) {
         AppUtils.showToast(context, R.string.dataerr);
         return;
      }
      // A zero balance is written without animation.
      if (score == 0) {
         v.setText("0.00");
      } 
      else
      {
         // The timer first fires after 10 ms, then every 40 ms; BalanceAnimator receives the timer
         // as well as the fragment and target score, while v and context are not passed to it.
         Timer timer = new Timer();
         timer.schedule(new BalanceAnimator(this , score , timer), 10, 40);
      }
   }
}
