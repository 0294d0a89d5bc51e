/*
 * Fills the account setting screen from one user info request. onStart shows the progress layout
 * over the scroll view. onResult stores the parsed fields on the fragment and writes them into its
 * views. onFinish or onFailure swap the layouts back, and onFailure also shows a network error
 * toast.
 */
package com.bratador.ui.fragment;

import android.view.View;

import com.bratador.callback.HttpCallback;
import com.bratador.ui.R;
import com.bratador.util.AppUtils;
import com.bratador.util.Logger;

import org.json.JSONObject;

/**
 * Callback for getting user information
 */
class UserInfoCallback implements HttpCallback {
    final AccountSettingFragment fragment;

    UserInfoCallback(AccountSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        Logger.logInfo("getUserInfo onStart");
        fragment.progressLayout.setVisibility(View.VISIBLE);
        fragment.scrollView.setVisibility(View.GONE);
    }

    @Override
    public void onResult(JSONObject jobj, String userAccount, String loginPhone) {
        Logger.logInfo("getUserInfo onRecieveBalance " + jobj.toString());
        // The name and vip views are set before parsing, so they show even on malformed data.
        fragment.nameView.setText(userAccount);
        fragment.vipView.setText(loginPhone);
        try {
            String data = jobj.getString("data");
            JSONObject dataObj = new JSONObject(data);
            // Fields are set in order before any view is written. If auth is not an integer,
            // parseInt throws, so the later fields and every view below keep their old values.
            fragment.zqhAccount = userAccount;
            fragment.authStatus = Integer.parseInt(dataObj.getString("auth"));
            fragment.phoneNumber = dataObj.getString("tel") ;
            fragment.qqNumber = dataObj.getString("qq");
            fragment.alipayAccount = dataObj.getString("ali");
            fragment.emailAccount = dataObj.getString("email");
            fragment.nickname = dataObj.getString("nick");

            fragment.zqhAccountView.setText(userAccount);
            fragment.zqhView.setText("赚钱号:"+userAccount);
            // The literal text "null" in the reply is shown as empty, or for the nickname as the
            // nonickname string.
            fragment.phoneView.setText("null".equals(fragment.phoneNumber)?"":fragment.phoneNumber);
            fragment.qqView.setText("null".equals(fragment.qqNumber)?"":fragment.qqNumber);
            fragment.alipayView.setText("null".equals(fragment.alipayAccount)?"":fragment.alipayAccount);
            fragment.emailView.setText("null".equals(fragment.emailAccount)?"":fragment.emailAccount);
            fragment.nicknameView.setText("null".equals(fragment.nickname)?fragment.getResources().getString(R.string.nonickname):fragment.nickname);
            // An authStatus of 0 shows clickauth; any other value, such as 1 or 2, shows authed.
            fragment.identifyStatusView.setText((fragment.authStatus == 0) ? fragment.context.getResources().getString(R.string.clickauth):fragment.context.getResources().getString(R.string.authed));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        Logger.logInfo("getUserInfo onFinish");
        fragment.progressLayout.setVisibility(View.GONE);
        fragment.scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure() {
        Logger.logInfo("getUserInfo onFailure");
        AppUtils.showLongToast(fragment.context, R.string.neterr);
        fragment.progressLayout.setVisibility(View.GONE);
        fragment.scrollView.setVisibility(View.VISIBLE);
    }
}
