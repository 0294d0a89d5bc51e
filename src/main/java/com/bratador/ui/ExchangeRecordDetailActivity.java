/*
 * Shows one exchange record passed in through the launching intent. readExtras copies the extras
 * into string fields, bindViews finds the views, and showDetails maps the type and status codes to
 * string resources before filling the views in. The three steps must run in that order, because
 * showDetails reads both the fields and the views.
 */
package com.bratador.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratador.ui.base.BaseActivity;

public class ExchangeRecordDetailActivity extends BaseActivity implements OnClickListener {
	private Context context;
	private TextView titleView;
	private RelativeLayout backLayout;

	private TextView snView;
	private TextView typeView;
	private TextView accountView;
	private TextView amountView;
	private TextView timeView;
	private TextView statusView;

	private String exchangeId;
	private String exchangeType;
	private String account;
	private String amount;
	private String time;
	private String status;
	private String category;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exc_rec_detail);
		context = this;
		readExtras();
		bindViews();
		showDetails();
	}

	private void readExtras() {
		// The intent must carry extras, and exc_type, type and exc_status must be present, because
		// showDetails calls equals and parseInt on them.
		Bundle bundle = getIntent().getExtras();
		amount = bundle.getString("exc_amount");
		exchangeType = bundle.getString("exc_type");
		account = bundle.getString("exc_account");
		time = bundle.getString("exc_time");
		exchangeId = bundle.getString("exc_id");
		status = bundle.getString("exc_status");
		category = bundle.getString("type");
	}

	private void bindViews() {
		snView = (TextView) findViewById(R.id.tv_exc_rec_detail_sn);
		typeView = (TextView) findViewById(R.id.tv_exc_rec_detail_type);
		accountView = (TextView) findViewById(R.id.tv_exc_rec_detail_account);
		amountView = (TextView) findViewById(R.id.tv_exc_rec_detail_amount);
		timeView = (TextView) findViewById(R.id.tv_exc_rec_detail_time);
		statusView = (TextView) findViewById(R.id.tv_exc_rec_detail_status);

		titleView = (TextView) findViewById(R.id.tv_header_title);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		backLayout.setOnClickListener(this);
	}

	private void showDetails() {
		titleView.setText(R.string.detailinfo);
		snView.setText(exchangeId);

		// The three checks are independent: "tel", "qq" and "ali" each pick one label, and any
		// other type leaves textRes at 0.
		int textRes = 0x0;
		if (exchangeType.equals("tel")) {
			textRes = R.string.huafei;
		}
		if (exchangeType.equals("qq")) {
			textRes = R.string.qb;
		}
		if (exchangeType.equals("ali")) {
			textRes = R.string.ali;
		}
		typeView.setText(textRes);
		accountView.setText(account);
		amountView.setText(amount);
		timeView.setText(time);
		// In the "notpay" category a status of 0 reads as notpay and any other number as payfail;
		// in other categories 1 reads as payed and anything else as payfail. Example: category
		// "notpay" with status "2" shows payfail. status must be a decimal integer string, or
		// parseInt throws NumberFormatException.
		if (category.equals("notpay")) {
			statusView.setText(Integer.parseInt(status) == 0 ? R.string.notpay
					: R.string.payfail);
		} else {
			statusView.setText(Integer.parseInt(status) == 1 ? R.string.payed
					: R.string.payfail);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			goBack();
			break;
		default:
			break;
		}
	}
}
