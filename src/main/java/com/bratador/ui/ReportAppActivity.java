/*
 * Collects an app name and a reason for reporting an app, and sends them with the id passed in by
 * the caller to "home/complaint". Both fields are required and each is limited to 120 characters;
 * a failed check shows a toast and sends nothing. The request's result goes to ReportCallback.
 */
package com.bratador.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratador.api.ApiClient;
import com.bratador.ui.base.BaseActivity;
import com.bratador.util.AppUtils;

import java.util.HashMap;

public class ReportAppActivity extends BaseActivity implements View.OnClickListener{
	private String reportTitle;
	private String reportId;
	
	private TextView titleText;
	private EditText appNameEdit;
	private EditText reasonEdit;
	private RelativeLayout submitLayout;
	private RelativeLayout backLayout;
	
	Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reportapp);
		context = this;
		readExtras();
		// Runs after readExtras, so reportId is set before any submit.
		bindViews();
		setTitleText();
	}
	
	private void readExtras() {
		Bundle extras = getIntent().getExtras();
		reportTitle = extras.getString("title");
		reportId = extras.getString("id");
	}
	private void setTitleText() {
		titleText.setText(R.string.reportapp);
	}
	private void bindViews(){
		titleText = (TextView) findViewById(R.id.tv_header_title);
		appNameEdit = (EditText) findViewById(R.id.ev_reportapp_appname);
		reasonEdit = (EditText) findViewById(R.id.ev_reportapp_content);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		backLayout.setOnClickListener(this);
		submitLayout = (RelativeLayout) findViewById(R.id.rl_reportapp_suresubmit);
		submitLayout.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_back:
			goBack();
			break;
		case R.id.rl_reportapp_suresubmit:
			String appName = appNameEdit.getText().toString();
			String reason = reasonEdit.getText().toString();
			// The empty check comes before the length check, so a blank field always gives the
			// insert-content toast.
			if(TextUtils.isEmpty(appName) || TextUtils.isEmpty(reason)){
				AppUtils.showLongToast(context, R.string.insertcontent);
			}else{
				// Each field may have at most 120 characters; for example, a 121-character reason
				// shows the limit toast even if the app name is short.
				if(appName.length()> 120||reason.length()>120){
					AppUtils.showLongToast(context,R.string.limitnumber);
				}else{
					submitReport(appName,reason);
				}
			}
			break;
		}
	}
	
	private void submitReport(String appName,String reason){
		HashMap<String,String> params=new HashMap<String, String>();
		params.put("appName", appName);
		params.put("reason", reason);
		// The id comes from the intent extras and is sent unchanged with the user's text.
		params.put("id", reportId);
		ApiClient.request(context, params, "home/complaint", new ReportCallback(this));
		
	}
}
