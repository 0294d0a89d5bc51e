/*
 * Collects a feedback text, checks that it is non-empty and at most 120 characters, and posts it
 * to the about/feedback endpoint, where FeedbackCallback handles the reply.
 */
package com.bratador.ui;

import android.content.Context;
import android.os.Bundle;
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

public class FeedbackActivity extends BaseActivity implements OnClickListener {
	Context context;
	private TextView titleView;
	private RelativeLayout backLayout;
	private RelativeLayout submitLayout;
	private EditText contentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is assigned before the layout and views are set up, so it is ready for the click
		// handler and the request.
		context = this;
		setContentView(R.layout.activity_feedback);
		bindViews();
		setupTitle();
	}

	private void setupTitle() {
		titleView.setText(R.string.feedback);
	}

	private void bindViews() {
		titleView = (TextView) findViewById(R.id.tv_header_title);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		contentEdit = (EditText) findViewById(R.id.ev_feedback_content);
		backLayout.setOnClickListener(this);
		submitLayout = (RelativeLayout) findViewById(R.id.rl_feedback_suresubmit);
		submitLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			goBack();
			break;
		case R.id.rl_feedback_suresubmit:
			String content = contentEdit.getText().toString();
			// Empty input shows insertseggustion, and a length of 121 or more shows limitnumber,
			// while exactly 120 is sent. length() counts UTF-16 chars, so a character outside the
			// Basic Multilingual Plane counts as two.
			if (TextUtils.isEmpty(content)) {
				AppUtils.showLongToast(context, R.string.insertseggustion);
			} else if (content.length() > 120) {
				AppUtils.showLongToast(context, R.string.limitnumber);
			} else {
				submitFeedback(content);
			}
			break;
		default:
			break;
		}
	}

	private void submitFeedback(String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The text goes under the single key "fback"; nothing else is added to the request.
		params.put("fback", content);
		ApiClient.request(context, params, "about/feedback", new FeedbackCallback(FeedbackActivity.this));
	}
}
