/*
 * Shows the phone number passed in the "phonenumber" extra in an editable field. On confirm it
 * opens a dialog whose message ends with that number. The positive button gets an
 * AuthTimeClickListener and the negative button a DismissDialogListener, each built with this
 * activity. A result code of 5 from a child screen is passed on to this screen's caller, and this
 * screen closes.
 */
package com.bratador.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratador.ui.base.BaseActivity;
import com.bratador.ui.widget.DialogFactory;
import com.bratador.util.AppUtils;
import com.bratador.util.Logger;

public class AuthPhoneActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView titleView;
	private EditText phoneEdit;
	private RelativeLayout backLayout, sureLayout;
	Context activityContext;
	String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authphone);
		activityContext = this;
		readPhoneNumber();
		bindViews();
		showViewData();
	}

	private void readPhoneNumber() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		phoneNumber = bundle.getString("phonenumber");
	}

	private void showViewData() {
		titleView.setText(R.string.accountauth);
		phoneEdit.setText(phoneNumber);
	}

	private void bindViews() {
		titleView = (TextView) findViewById(R.id.tv_header_title);
		phoneEdit = (EditText) findViewById(R.id.ev_authphone_phonenumber);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		backLayout.setOnClickListener(this);
		sureLayout = (RelativeLayout) findViewById(R.id.rl_authphone_sureauth);
		sureLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			goBack();
			break;

		case R.id.rl_authphone_sureauth:
			showConfirmDialog();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.logInfo(new StringBuilder(String.valueOf(requestCode))
				.append(" ").append(resultCode).toString());
		// Result code 5 is forwarded with setResult before leaving, so the caller sees the same
		// code. Other codes are only logged.
		if (resultCode == 5) {
			setResult(5);
			goBack();
		}
	}

	private void showConfirmDialog() {
		// The resource text has "%s" appended and is then formatted with the phoneNumber field,
		// not the field's edited text. A '%' inside the resource text would also be read as a
		// format sign.
		String message = String.format(
				new StringBuilder(
						getResources().getString(R.string.sentyzminfo)).append(
						"%s").toString(), phoneNumber);
		final DialogFactory.DialogBuilder builder = AppUtils.createDialog(activityContext, message,
				getResources().getString(R.string.surephone));
		builder.setPositiveButton(R.string.sure,
				new AuthTimeClickListener(this));
		builder.setNegativeButton(R.string.cancle, new DismissDialogListener(this));
		builder.create().show();

	}
}
