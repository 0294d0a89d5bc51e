/*
 * Runs the verification-code step for a phone number passed in the intent. It shows the number,
 * starts a timer that fires once a second, lets the user ask for a new code only while resendReady
 * is true, and sends the typed code to the server. Both the resend and the verify requests call
 * the common/time endpoint and leave the rest to their callbacks: SrvTimeCallback, and
 * AuthTelCallback, which is also given the typed code.
 */
package com.bratador.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratador.api.ApiClient;
import com.bratador.ui.base.BaseActivity;
import com.bratador.util.AppUtils;

import java.util.HashMap;
import java.util.Timer;

public class InsertYZMActivity extends BaseActivity implements OnClickListener {
	Context context;
	private TextView titleView;
	private RelativeLayout backLayout;
	private TextView phoneHintView;
	private EditText codeEdit;
	private RelativeLayout nextLayout;
	TextView resendView;
	private String phoneNumber;
	/**
	 * countdown, handler, resendReady and countdownTask are package-visible, and countdownTask is
	 * built with this activity, so helper classes in the same package can read and change them.
	 * onClick reads resendReady and resets countdown to 60.
	 */
	int countdown = 60;
	Handler handler = new Handler();
	/**
	 * Starts false, so taps on the resend view do nothing until the flag is set to true outside
	 * onClick.
	 */
	boolean resendReady = false;
	Runnable countdownTask = new CountdownUpdater(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insertyzm);
		context = this;
		readPhoneNumber();
		bindViews();
		showPhoneNumber();
	}

	private void readPhoneNumber() {
		Intent intent = getIntent();
		// The launching intent must carry extras; the number is read under the key "phonenumber".
		phoneNumber = intent.getExtras().getString("phonenumber");
	}

	private void showPhoneNumber() {
		titleView.setText(R.string.accountauth);
		phoneHintView.setText(phoneNumber);
		startCountdown();
	}

	private void bindViews() {
		titleView = (TextView) findViewById(R.id.tv_header_title);
		phoneHintView = (TextView) findViewById(R.id.tv_yzm_hintphone);
		codeEdit = (EditText) findViewById(R.id.ev_yzm_phonenumber);
		resendView = (TextView) findViewById(R.id.recv_yzmtime);
		resendView.setOnClickListener(this);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		backLayout.setOnClickListener(this);
		nextLayout = (RelativeLayout) findViewById(R.id.rl_yzm_next);
		nextLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			goBack();
			break;
		case R.id.rl_yzm_next:
			verifyCode();
			break;
		case R.id.recv_yzmtime:
			// The flag is cleared and the counter reset before the request goes out, so further
			// taps are ignored until the flag is set again. startCountdown is not called from
			// here.
			if (resendReady) {
				resendReady = false;
				countdown = 60;
				requestCode();
			}
			break;
		default:
			break;
		}
	}

	private void requestCode() {
		HashMap<String, String> params = new HashMap<String, String>();
		ApiClient.request(context, params, "common/time",
				new SrvTimeCallback(InsertYZMActivity.this));
	}

	private void verifyCode() {
		String code = codeEdit.getText().toString();
		if (TextUtils.isEmpty(code)) {
			AppUtils.showLongToast(context, R.string.insertyzm);
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			ApiClient.request(context, params, "common/time",
					new AuthTelCallback(InsertYZMActivity.this, code));
		}
	}

	// 开始倒计时
	final void startCountdown() {
		Timer timer = new Timer();
		// The first run is immediate (delay 0), then one every 1000 ms. Each call creates its own
		// Timer and passes it to CountdownTask along with this activity.
		timer.schedule(new CountdownTask(this, timer), 0, 1000);
	}
}
