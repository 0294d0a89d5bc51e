/*
 * Shows the account settings page and loads user data by sending an empty-parameter GET to
 * "user/getInfo", with a UserInfoCallback that holds this fragment. The modify row passes the
 * stored account values to MotifyAccountActivity with request 1. The identify row opens
 * AuthPhoneActivity with request 2, but only when authStatus is 0 and phoneNumber is not the
 * string "null". When onActivityResult sees result code 5 it sets the shared needRefresh flag, and
 * the next onResume reloads the data. The host's refresh row gets an AccountSettingClickListener
 * for this fragment in onActivityCreated.
 */
package com.bratador.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bratador.api.ApiClient;
import com.bratador.ui.AuthPhoneActivity;
import com.bratador.ui.MotifyAccountActivity;
import com.bratador.ui.R;
import com.bratador.ui.base.BaseFragment;
import com.bratador.util.AppUtils;
import com.bratador.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: AccountSettingFragment
 * @Description: 账户设置页面
 *
 */
public class AccountSettingFragment extends BaseFragment implements View.OnClickListener {

	private RelativeLayout modifyLayout;
	private RelativeLayout identifyArrowLayout;
	/**
	 * These views and values have package access, so other classes in com.bratador.ui.fragment can
	 * read and set them directly.
	 */
	TextView zqhAccountView;
	TextView phoneView;
	TextView qqView;
	TextView alipayView;
	TextView emailView;
	TextView nicknameView;
	TextView identifyStatusView;
	TextView zqhView;
	Context context;
	RelativeLayout progressLayout;
	ScrollView scrollView;
	String zqhAccount;
	String phoneNumber;
	String qqNumber;
	String alipayAccount;
	String emailAccount;
	String nickname;
	/**
	 * Only 0 lets the identify row open phone authentication; any other value makes that click do
	 * nothing.
	 */
	int authStatus; //0 未认证
	private RelativeLayout refreshLayout;
	TextView nameView;
	TextView vipView;
	/**
	 * Static, so it is shared by every instance. Result code 5 sets it; the next onResume reloads
	 * once and clears it.
	 */
	private static boolean needRefresh = false;

	/**
	 * Context and the three host views come only from here; the no-argument constructor leaves
	 * them null, and onActivityCreated uses refreshLayout.
	 */
	public AccountSettingFragment(Context context, TextView nameView,
			TextView vipView, RelativeLayout refreshLayout) {
		this.context = context;
		this.nameView = nameView;
		this.vipView = vipView;
		this.refreshLayout = refreshLayout;
}
	public AccountSettingFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logInfo("accountsetting fragment onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.logInfo("accountsetting fragment onCreateView");
		View view = inflater.inflate(R.layout.fm_accountsetting, container, false);
		modifyLayout = (RelativeLayout)view.findViewById(R.id.rl_accountsetting_content_nowmotify);
		modifyLayout.setOnClickListener(this);
		identifyArrowLayout = (RelativeLayout)view.findViewById(R.id.rl_identifystatus_arrow);
		identifyArrowLayout.setOnClickListener(this);
		progressLayout = (RelativeLayout)view.findViewById(R.id.account_progressbar);
		scrollView = (ScrollView) view.findViewById(R.id.account_scrollview);
		
		zqhAccountView = (TextView) view.findViewById(R.id.tv_accountsetting_zqhh);
		phoneView = (TextView) view.findViewById(R.id.tv_accountsetting_phonenumber);
		qqView = (TextView) view.findViewById(R.id.tv_accountsetting_qqnumber);
		alipayView = (TextView) view.findViewById(R.id.tv_accountsetting_alipayacccount);
		emailView = (TextView) view.findViewById(R.id.tv_accountsetting_emailaccount);
		nicknameView = (TextView) view.findViewById(R.id.tv_accountsetting_nickname);
		zqhView = (TextView) view.findViewById(R.id.tv_accountsetting_zqh);
		identifyStatusView = (TextView) view.findViewById(R.id.tv_accountsetting_identifystatus);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Loading starts only here, after onCreateView has found the views.
		super.onActivityCreated(savedInstanceState);
		Logger.logInfo("accountsetting fragment onActivityCreated");
		
		/*加载账户信息*/
		loadAccountInfo();
		/*进入账户设置*/
		refreshLayout.setOnClickListener(new AccountSettingClickListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.logInfo("onResume");
		// Reload once on the first resume after a refresh was requested, then clear the flag so
		// later resumes skip it. A result reaches the host after its onStart and before its
		// onResume.
		if(needRefresh){
			loadAccountInfo();	
		    needRefresh = false;
		}
	}		
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.logInfo(requestCode + " " + resultCode);
		// Code 5 sets the flag whatever the request code was; every other result code is only
		// logged.
		if(resultCode == 5){
			needRefresh = true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_accountsetting_content_nowmotify:
			Bundle bundle = new Bundle();
			// The keys below carry the current values; authStatus is the only int, and the rest
			// are strings that may still be null if nothing has set them.
			bundle.putString("zqhh", zqhAccount);
			bundle.putInt("authstatus", authStatus);
			bundle.putString("phonenumber", phoneNumber);
			bundle.putString("qqnumber", qqNumber);
			bundle.putString("alipay", alipayAccount);
			bundle.putString("email", emailAccount);
			bundle.putString("nickname", nickname);
			Intent motifyIntent = new Intent(context,MotifyAccountActivity.class);
			if(bundle != null){
				motifyIntent.putExtras(bundle);
			}
			// Started through the host activity with request 1, so the result first reaches the
			// activity's onActivityResult.
			getActivity().startActivityForResult(motifyIntent, 1);
			break;
        case R.id.rl_identifystatus_arrow:
        	if(authStatus == 0){
        		// The check is against the literal text "null". A Java null phoneNumber also
        		// counts as filled, since "null".equals(null) is false.
        		if(!"null".equals(phoneNumber)){//已填写手机号
    				Bundle phoneBundle = new Bundle();
    				phoneBundle.putString("phonenumber", phoneNumber);
        			Intent motifyPhoneIntent = new Intent(context,AuthPhoneActivity.class);
        			if(phoneBundle != null){
        				motifyPhoneIntent.putExtras(phoneBundle);
        			}
        			// Request 2 separates this result from the modify screen's request 1.
        			getActivity().startActivityForResult(motifyPhoneIntent, 2);
        		}else{
        			// With no phone on record, a long toast with the preinsertphone string is
        			// shown and no screen opens.
        			AppUtils.showLongToast(context, R.string.preinsertphone);
        		}
        	}
			break;
		default:
			break;
		}		
	}
		
	/**
	 * 载入用户信息
	 */
	void loadAccountInfo(){
		
		// The map stays empty, so the request carries no parameters; all handling of the reply is
		// left to UserInfoCallback.
		Map<String, String> params = new HashMap<String, String>();
		ApiClient.get(context, params, "user/getInfo", new UserInfoCallback(this));
	}	
}
