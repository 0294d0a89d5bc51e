package com.bratador.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import com.bratador.callback.HttpCallback;
import com.bratador.ui.R;
import com.bratador.util.AppUtils;
import com.bratador.util.Logger;

import org.json.JSONObject;

/**
 * Callback for getting balance data
 */
class BalanceCallback implements HttpCallback {
    final MyHomeFragment fragment;

    BalanceCallback(MyHomeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Shows the spinner and hides the container until onFinish or onFailure reverses this.
     */
    @Override
    public void onStart() {
        Logger.logInfo("getBalance onStart");
        fragment.progressBar.setVisibility(View.VISIBLE);
        fragment.progressContainer.setVisibility(View.GONE);
    }

    @Override
    public void onResult(JSONObject jobj, String account, String loginPhone) {
        Logger.logInfo("getBalance onRecieveBalance " + jobj.toString());
        // The two extra strings are shown before parsing, so they appear even if the payload is
        // malformed.
        fragment.nameView.setText(account);
        fragment.vipView.setText(loginPhone);
        try {
            // "data" holds JSON as a string, so it is parsed again; incomes, master, mission and
            // tips are nested the same way.
            String data = jobj.getString("data");
            JSONObject dataObj = new JSONObject(data);

            // balance is static and shared by every fragment instance. A parse failure keeps the
            // previous value.
            MyHomeFragment.balance = Double.parseDouble(dataObj.getString("balance"));
            JSONObject incomes = new JSONObject(dataObj.getString("incomes"));
            JSONObject student = new JSONObject(incomes.getString("master"));
            // Keys map to fields as follows: "yesterday" goes into dailySignAward, "today" into
            // studentAward and "week" into taskAward.
            fragment.dailySignAward = student.getString("yesterday");
            fragment.studentAward = student.getString("today");
            fragment.taskAward = student.getString("week");
            // Two decimals, so "3.5" shows as "3.50". A non-numeric value throws and skips every
            // later step, including the row visibility.
            fragment.studentAwardToday.setText(String.format("%.2f", Double.parseDouble(fragment.studentAward)));
            fragment.studentAwardTomorrow.setText(String.format("%.2f", Double.parseDouble(fragment.dailySignAward)));
            fragment.studentAwardWeek.setText(String.format("%.2f", Double.parseDouble(fragment.taskAward)));
            JSONObject mission = new JSONObject(incomes.getString("mission"));
            // Same key mapping for mission: yesterday, today and week go into dailySignDate,
            // studentDate and taskDate. These hold amounts, not dates.
            fragment.dailySignDate = mission.getString("yesterday");
            fragment.studentDate = mission.getString("today");
            fragment.taskDate = mission.getString("week");
            fragment.taskIncomeToday.setText(String.format("%.2f", Double.parseDouble(fragment.studentDate)));
            fragment.taskIncomeTomorrow.setText(String.format("%.2f", Double.parseDouble(fragment.dailySignDate)));
            fragment.taskIncomeWeek.setText(String.format("%.2f", Double.parseDouble(fragment.taskDate)));
            JSONObject tipsObj = new JSONObject(dataObj.getString("tips"));

            // Tip counts
            fragment.dailySignCount = tipsObj.getInt("message");
            fragment.exchangeCount = tipsObj.getInt("present");
            fragment.taskCountTomorrow = tipsObj.getInt("home");
            fragment.studentCountWeek = tipsObj.getInt("income");
            fragment.taskCountWeek = tipsObj.getInt("about");
            fragment.studentCountToday = tipsObj.getInt("game");
            fragment.studentCountTomorrow = tipsObj.getInt("user");
            fragment.taskCountToday = tipsObj.getInt("exchange");
            fragment.rewardCount = tipsObj.getInt("top");
            // Row i depends on one count: 0 on the sum of all, 1 home, 2 user, 3 income, 4
            // exchange, 5 game, 6 message, 7 present, 8 top, 9 about. Rows past 9 are always
            // shown.
            for(int i = 0; i<fragment.circleList.size();i++) {
                LinearLayout layout = fragment.circleList.get(i);
                switch (i) {
                    case 0:
                        // Row 0 hides only when the nine counts add up to zero.
                        if ((fragment.dailySignCount + fragment.exchangeCount + fragment.taskCountTomorrow + fragment.studentCountWeek + fragment.taskCountWeek + fragment.studentCountToday + fragment.studentCountTomorrow + fragment.taskCountToday + fragment.rewardCount) == 0) {
                            layout.setVisibility(View.GONE);
                        } else{
                            layout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1:
                        if(fragment.taskCountTomorrow == 0){
                            layout.setVisibility(View.GONE);
                        } else {
                            layout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        if(fragment.studentCountTomorrow == 0){
                            layout.setVisibility(View.GONE);
                        } else {
                            layout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 3:
                        if(fragment.studentCountWeek == 0){
                            layout.setVisibility(View.GONE);
                        } else {
                            layout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 4:
                        if(fragment.taskCountToday == 0){
                            layout.setVisibility(View.GONE);
                        } else {
                            layout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 5:
                        if(fragment.studentCountToday == 0){
                            layout.setVisibility(View.GONE);
                        } else {
                            layout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 6:
                        if(fragment.dailySignCount == 0){
                            layout.setVisibility(View.GONE);
                        } else {
                            layout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 7:
                        if(fragment.exchangeCount == 0){
                            layout.setVisibility(View.GONE);
                        } else {
                            layout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 8:
                        if(fragment.rewardCount == 0){
                            layout.setVisibility(View.GONE);
                        } else {
                            layout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 9:
                        if(fragment.taskCountWeek == 0){
                            layout.setVisibility(View.GONE);
                        } else {
                            layout.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        layout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        } catch (Exception e) {
            // Any parse error silently stops the remaining updates. Views already set keep their
            // new values.
            e.printStackTrace();
        }
        // Runs even after a parse failure, using whatever static balance is stored.
        fragment.showBalance(fragment.context, fragment.balanceView, MyHomeFragment.balance);
    }

    @Override
    public void onFinish() {
        Logger.logInfo("getBalance onFinish");
        fragment.progressBar.setVisibility(View.GONE);
        fragment.progressContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure() {
        Logger.logInfo("getBalance onFailure");
        // Restores the same views as onFinish, so the spinner is hidden on failure too.
        AppUtils.showLongToast(fragment.context, R.string.neterr);
        fragment.progressBar.setVisibility(View.GONE);
        fragment.progressContainer.setVisibility(View.VISIBLE);
    }
}
