/*
 * Lets the user change their contact details (phone, QQ, Alipay, email, nickname) on a form whose
 * hints show the current values passed in by the caller. onCreate must read the extras and bind
 * the views before fillViews, because fillViews writes those values into the bound views. On the
 * confirm tap, onClick checks each non-empty field and puts only the accepted ones into params. It
 * sends them to "user/setInfo" only if every non-empty field passed; otherwise it shows a single
 * error toast.
 */
package com.bratador.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratador.api.ApiClient;
import com.bratador.ui.base.BaseActivity;
import com.bratador.util.AppUtils;

import java.util.HashMap;

public class MotifyAccountActivity extends BaseActivity implements
		View.OnClickListener {
	private String account;
	private int authStatus;
	private String phoneNumber;
	private String qqNumber;
	private String alipay;
	private String email;
	private String nickname;

	private TextView titleText;
	private ImageView animView;
	private TextView accountText;
	private TextView statusText;
	private EditText phoneEdit;
	private EditText qqEdit;
	private EditText alipayEdit;
	private EditText emailEdit;
	private EditText nicknameEdit;

	private RelativeLayout sureLayout;
	private RelativeLayout backLayout;

	Context context;
	/**
	 * Filled from onClick with the fields accepted on that tap; each tap starts it empty.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_motifyaccount);

		context = this;
		// Must run before fillViews, which writes these values into the views.
		loadExtras(); // 加载传入的Extra
		bindViews();
		fillViews();
	}

	private void loadExtras() {
		Bundle bundle = getIntent().getExtras();
		account = bundle.getString("zqhh");
		// Bundle.getInt yields 0 when the key is absent, so a missing status is shown as not
		// authenticated.
		authStatus = bundle.getInt("authstatus");
		phoneNumber = bundle.getString("phonenumber");
		qqNumber = bundle.getString("qqnumber");
		alipay = bundle.getString("alipay");
		email = bundle.getString("email");
		nickname = bundle.getString("nickname");
	}

	private void fillViews() {
		titleText.setText(R.string.nowmotify);
		accountText.setText(account);
		// Only 0 means not authenticated; any other value, such as 1 or 2, shows the authenticated
		// text.
		statusText
				.setText(authStatus == 0 ? getResources().getString(
						R.string.notauth) : getResources().getString(
						R.string.authed));
		// The literal text "null" is treated as no value: the hint becomes empty instead of
		// showing the word.
		phoneEdit.setHint(!"null".equals(phoneNumber) ? phoneNumber : "");
		qqEdit.setHint(!"null".equals(qqNumber) ? qqNumber : "");
		alipayEdit.setHint(!"null".equals(alipay) ? alipay : "");
		emailEdit.setHint(!"null".equals(email) ? email : "");
		nicknameEdit.setHint(!"null".equals(nickname) ? nickname : "");

		animView.setBackgroundResource(R.anim.loading_anim);
		// The cast holds only while loading_anim resolves to a frame animation; start() then runs
		// it on the background.
		AnimationDrawable animationDrawable = (AnimationDrawable) (animView
				.getBackground());
		animationDrawable.start();
	}

	private void bindViews() {
		titleText = (TextView) findViewById(R.id.tv_header_title);
		animView = (ImageView) findViewById(R.id.iv_anim);
		accountText = (TextView) findViewById(R.id.tv_motifyaccount_zqhh);
		statusText = (TextView) findViewById(R.id.tv_accountsetting_identifystatus);
		phoneEdit = (EditText) findViewById(R.id.ev_motifyaccount_phonenumber);
		qqEdit = (EditText) findViewById(R.id.ev_motifyaccount_qqnumber);
		alipayEdit = (EditText) findViewById(R.id.ev_motifyaccount_alipay);
		emailEdit = (EditText) findViewById(R.id.ev_motifyaccount_email);
		nicknameEdit = (EditText) findViewById(R.id.ev_motifyaccount_nickname);

		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		backLayout.setOnClickListener(this);
		sureLayout = (RelativeLayout) findViewById(R.id.rl_motifyaccount_suremotify);
		sureLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			goBack();
			break;
		case R.id.rl_motifyaccount_suremotify:
			String newPhoneNumber = phoneEdit.getText().toString();
			String newQQNumber = qqEdit.getText().toString();
			String newAlipay = alipayEdit.getText().toString();
			String newEmail = emailEdit.getText().toString();
			String newNickname = nicknameEdit.getText().toString();

			// flag stays true only if every non-empty field passes; info keeps the message of the
			// last field that failed.
			boolean flag = true;
			String info = "";
			params.clear();

			// An empty field is skipped: it is neither checked nor sent, so the server value for
			// it is left untouched.
			if (!TextUtils.isEmpty(newPhoneNumber)) {
				if (AppUtils.isValidPhone(newPhoneNumber)) {
					params.put("tel", newPhoneNumber);
				} else {
					info = getResources().getString(R.string.invalidatenumber);
					flag = false;
				}
			}

			if (!TextUtils.isEmpty(newQQNumber)) {
				// Accepted lengths are 4 to 20 characters inclusive; for example, "123" is
				// rejected and "12345" is sent as "qq".
				if (newQQNumber.length() < 4 || newQQNumber.length() > 20) {
					info = getResources()
							.getString(R.string.invalidateqqnumber);
					flag = false;
				} else {
					params.put("qq", newQQNumber);
				}
			}

			if (!TextUtils.isEmpty(newAlipay)) {
				// The Alipay account may be either a phone number or an email address; passing
				// either check is enough.
				if (AppUtils.isValidPhone(newAlipay)
						|| AppUtils.isValidEmail(newAlipay)) {
					params.put("ali", newAlipay);
				} else {
					info = getResources().getString(R.string.invalidatealipay);
					flag = false;
				}
			}
			if (!TextUtils.isEmpty(newEmail)) {
				// Fields are checked in order, so when both phone and email are invalid, the email
				// message overwrites the phone one and is the one shown.
				if (!AppUtils.isValidEmail(newEmail)) {
					info = getResources().getString(R.string.invalidateemail);
					flag = false;
				} else {
					params.put("email", newEmail);
				}
			}
			if (!TextUtils.isEmpty(newNickname)) {
				// Up to 10 characters are allowed; an 11-character nickname sets the nickname
				// error.
				if (newNickname.length() > 10) {
					info = getResources().getString(
							R.string.invalidatenickname);
					flag = false;
				} else {
					params.put("nick", newNickname);
				}
			}

			// When all five fields are blank, no request is made and no field error can be shown,
			// because none was checked.
			if (TextUtils.isEmpty(newPhoneNumber) && TextUtils.isEmpty(newQQNumber)
					&& TextUtils.isEmpty(newAlipay) && TextUtils.isEmpty(newEmail)
					&& TextUtils.isEmpty(newNickname)) {
				AppUtils.showLongToast(context, R.string.isEmpty);
			} else {
				// A single invalid field blocks the whole request, even though params already
				// holds the valid ones.
				if(flag){
					ApiClient.request(context, params, "user/setInfo", new SetInfoCallback(this));
				}else{
					AppUtils.showToast(context, info);
				}
			}
			break;

		}
	}

}
