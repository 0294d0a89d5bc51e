/*
 * Shows the daily sign-in screen. It marks today as signed when the stored sign date matches the
 * current date, sets up an interstitial and a banner ad, and on a tap of the sign row shows the
 * interstitial and then asks the server to sign in. The same date check guards the label, the tap
 * and the request, so a sign-in already recorded for today never reaches the server from this
 * screen. This class only reads the stored date; what writes it lies outside the class.
 */
package com.bratador.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratador.api.ApiClient;
import com.bratador.ui.base.BaseActivity;
import com.bratador.util.AppUtils;

import java.util.HashMap;

import net.youmi.android.AdManager;
import net.youmi.android.banner.AdSize;
import net.youmi.android.banner.AdView;
import net.youmi.android.spot.SpotManager;

public class DailySignActivity extends BaseActivity implements OnClickListener {
	/**
	 * Preference key whose value is compared as a string with AppUtils.getCurrentDate(). A value
	 * saved on an earlier day no longer matches, so signing in is offered again.
	 */
	private final String signDateKey = "SIGN_DATE";
	Context context;
	private TextView titleView;
	private RelativeLayout backLayout;
	private RelativeLayout signLayout;
	TextView signView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dailysign);
		context = this;
		bindViews();
		setupContent();
	}

	private void setupContent() {
		titleView.setText(R.string.home_tv_dailysign);
		String curdate = AppUtils.getCurrentDate();
		if (curdate.equals(AppUtils.getPreference(context, signDateKey))) {
			// 今天已签到
			signView.setText(R.string.todaysigned);
		}
		// 初始化广告
		AdManager.getInstance(this).setEnableDebugLog(false);
		AdManager.getInstance(context).init("YOUR_APP_ID",
				"YOUR_APP_SECRET", false);
		// 预加载插屏广告
		SpotManager.getInstance(this).loadSpotAds();
		// 设置插屏的关闭倒计时
		SpotManager.getInstance(this).setSpotTimeout(5000);
		// 设置插屏轮播时的间隔时间
		SpotManager.getInstance(this).setShowInterval(20);
		   // The banner is built in code and added to the view with id adLayout, so the layout
		   // must declare that view as a LinearLayout for the cast to succeed.
		   AdView adView = new AdView(this, AdSize.FIT_SCREEN);
	       LinearLayout layout = (LinearLayout)findViewById(R.id.adLayout);
	       layout.addView(adView);
	}

	private void bindViews() {
		titleView = (TextView) findViewById(R.id.tv_header_title);
		signView = (TextView) findViewById(R.id.rl_tv_dailysign_sign);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		backLayout.setOnClickListener(this);
		signLayout = (RelativeLayout) findViewById(R.id.rl_dailysign_sign);
		signLayout.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Releases the interstitial manager's screen receiver, set up with the ads in
		// setupContent, before the base class tears the activity down.
		SpotManager.getInstance(this).unregisterSceenReceiver();
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.rl_back:
			goBack();
			break;
		case R.id.rl_dailysign_sign:
			//显示插屏广告
			SpotManager.getInstance(DailySignActivity.this).showSpotAds(DailySignActivity.this, new SpotAdListener(DailySignActivity.this));
			// The interstitial is shown on every tap, before the date check. On a day already
			// signed, a tap still shows an ad but sends no request.
			String curdate=AppUtils.getCurrentDate();
			if(!curdate.equals(AppUtils.getPreference(context, signDateKey)))
			{
	        	requestSign();
			}
			break;
		default:
			break;
		}
	}

	private void requestSign() {
		String curdate = AppUtils.getCurrentDate();
		if (curdate.equals(AppUtils.getPreference(context, signDateKey))) {
			// 今天已签到
			AppUtils.showLongToast(context, R.string.todaysigned);
		} else {
			// The request carries no parameters, so the endpoint path alone selects the action;
			// DailySignCallback, built with this activity, receives the reply.
			HashMap<String, String> params = new HashMap<String, String>();
			ApiClient.request(context, params, "home/dailysign",
					new DailySignCallback(DailySignActivity.this));
		}
	}
}
