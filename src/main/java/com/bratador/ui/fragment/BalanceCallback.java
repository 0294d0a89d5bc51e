/*
 * Drives the home fragment through one balance request. onStart swaps the container for a progress
 * bar. onResult parses the reply into the static balance, the income views and the tip badges,
 * then shows the balance. onFinish or onFailure swap the progress bar back. All state lives in
 * fragment fields that this callback writes directly. Parsing stops at the first missing key or
 * bad number, so fields written before that point keep their new values and later ones keep their
 * old values.
 */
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

    @Override
    public void onStart() {
        Logger.logInfo("getBalance onStart");
        fragment.progressBar.setVisibility(View.VISIBLE);
        fragment.progressContainer.setVisibility(View.GONE);
    }

    @Override
    public void onResult(JSONObject jobj, String account, String loginPhone) {
        Logger.logInfo("getBalance onRecieveBalance " + jobj.toString());
        // Name and phone are set before parsing, so they appear even when the data is malformed.
        fragment.nameView.setText(account);
        fragment.vipView.setText(loginPhone);
        try {
            // Each nested level is read with getString and parsed again, which works whether data,
            // incomes, master, mission and tips arrive as JSON text or as nested objects, since
            // getString returns the text of either.
            String data = jobj.getString("data");
            JSONObject dataObj = new JSONObject(data);

            // balance is static on MyHomeFragment, and BalanceUpdater compares the animated value
            // against it. If this parse fails, the previous balance stays and is still shown by
            // the showBalance call below.
            MyHomeFragment.balance = Double.parseDouble(dataObj.getString("balance"));
            JSONObject incomes = new JSONObject(dataObj.getString("incomes"));
            // The master block is kept as strings and shown with two decimals, so "3.5" becomes
            // 3.50. The views named Tomorrow receive the yesterday figure.
            JSONObject student = new JSONObject(incomes.getString("master"));
            fragment.masterYesterday = student.getString("yesterday");
            fragment.masterToday = student.getString("today");
            fragment.masterWeek = student.getString("week");
            fragment.studentAwardToday.setText(String.format("%.2f", Double.parseDouble(fragment.masterToday)));
            fragment.studentAwardTomorrow.setText(String.format("%.2f", Double.parseDouble(fragment.masterYesterday)));
            fragment.studentAwardWeek.setText(String.format("%.2f", Double.parseDouble(fragment.masterWeek)));
            JSONObject mission = new JSONObject(incomes.getString("mission"));
            fragment.missionYesterday = mission.getString("yesterday");
            fragment.missionToday = mission.getString("today");
            fragment.missionWeek = mission.getString("week");
            fragment.taskIncomeToday.setText(String.format("%.2f", Double.parseDouble(fragment.missionToday)));
            fragment.taskIncomeTomorrow.setText(String.format("%.2f", Double.parseDouble(fragment.missionYesterday)));
            fragment.taskIncomeWeek.setText(String.format("%.2f", Double.parseDouble(fragment.missionWeek)));
            JSONObject tipsObj = new JSONObject(dataObj.getString("tips"));

            // Tip counts
            fragment.messageCount = tipsObj.getInt("message");
            fragment.presentCount = tipsObj.getInt("present");
            fragment.homeCount = tipsObj.getInt("home");
            fragment.incomeCount = tipsObj.getInt("income");
            fragment.aboutCount = tipsObj.getInt("about");
            fragment.gameCount = tipsObj.getInt("game");
            fragment.userCount = tipsObj.getInt("user");
            fragment.exchangeCount = tipsObj.getInt("exchange");
            fragment.topCount = tipsObj.getInt("top");
            // Index 0 is the total badge, shown when any of the nine counts is nonzero. Indexes 1
            // to 9 each follow one count, and any further layout is always shown. With only
            // message at 2, layouts 0 and 6 are shown and 1 to 5 and 7 to 9 are hidden.
            for(int i = 0; i<fragment.circleList.size();i++) {
                LinearLayout layout = fragment.circleList.get(i);
                switch (i) {
                    case 0:
                        if ((fragment.messageCount + fragment.presentCount + fragment.homeCount + fragment.incomeCount + fragment.aboutCount + fragment.gameCount + fragment.userCount + fragment.exchangeCount + fragment.topCount) == 0) {
                            layout.setVisibility(View.GONE);
                        } else{
                            layout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1:
                        if(fragment.homeCount == 0){
                            layout.setVisibility(View.GONE);
                        } else {
                            layout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        if(fragment.userCount == 0){
                            layout.setVisibility(View.GONE);
                        } else {
                            layout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 3:
                        if(fragment.incomeCount == 0){
                            layout.setVisibility(View.GONE);
                        } else {
                            layout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 4:
                        if(fragment.exchangeCount == 0){
                            layout.setVisibility(View.GONE);
                        } else {
                            layout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 5:
                        if(fragment.gameCount == 0){
                            layout.setVisibility(View.GONE);
                        } else {
                            layout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 6:
                        if(fragment.messageCount == 0){
                            layout.setVisibility(View.GONE);
                        } else {
                            layout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 7:
                        if(fragment.presentCount == 0){
                            layout.setVisibility(View.GONE);
                        } else {
                            layout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 8:
                        if(fragment.topCount == 0){
                            layout.setVisibility(View.GONE);
                        } else {
                            layout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 9:
                        if(fragment.aboutCount == 0){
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
            e.printStackTrace();
        }
        // Runs whether or not parsing succeeded, using whatever static balance is current.
        fragment.showBalance(fragment.context, fragment.balanceView, MyHomeFragment.balance);
    }

    @Override
    public void onFinish() {
        Logger.logInfo("getBalance onFinish");
        // Restores the container that onStart hid.
        fragment.progressBar.setVisibility(View.GONE);
        fragment.progressContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure() {
        Logger.logInfo("getBalance onFailure");
        // Shows the network error toast, then restores the same views that onFinish restores.
        AppUtils.showLongToast(fragment.context, R.string.neterr);
        fragment.progressBar.setVisibility(View.GONE);
        fragment.progressContainer.setVisibility(View.VISIBLE);
    }
}
