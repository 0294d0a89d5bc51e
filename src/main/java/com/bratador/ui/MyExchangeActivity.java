/*
 * Shows the user's balance and a three-tab pager for withdrawing it as Alipay, phone credit or Q
 * coins. Tab taps and swipes both move the pager, and onPageSelected highlights the matching tab.
 * setupPager inflates the pages and starts the "home/exchangetype" request, whose result goes to
 * ExchangeTypeCallback. confirmWithdraw compares an amount with the static MyHomeFragment.balance
 * before it shows a confirmation dialog. Tapping the picture hint hides it and sends the request
 * again.
 */
package com.bratador.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratador.api.ApiClient;
import com.bratador.ui.adapter.ViewPagerAdapter;
import com.bratador.ui.base.BaseActivity;
import com.bratador.ui.fragment.MyHomeFragment;
import com.bratador.ui.widget.DialogFactory;
import com.bratador.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyExchangeActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleText;
	private RelativeLayout backLayout;
	/**
	 * Package-visible fields here and below can be reached from other classes in com.bratador.ui,
	 * unlike the private ones.
	 */
	TextView moneyText;

	private RelativeLayout aliLayout;
	private RelativeLayout huafeiLayout;
	private RelativeLayout qbLayout;

	private TextView aliText;
	private TextView huafeiText;
	private TextView qbText;

	private LinearLayout aliLine;
	private LinearLayout huafeiLine;
	private LinearLayout qbLine;

	RelativeLayout progressLayout;
	RelativeLayout contentLayout;
	private RelativeLayout exchangeContentLayout;
	RelativeLayout picHintLayout;

	private LayoutInflater inflater;

	Context context;
	private ViewPager viewPager;
	private View aliView;
	private View huafeiView;
	private View qbView;
	/**
	 * Index of the selected page, 0 to 2, updated in onPageSelected.
	 */
	private int currentIndex = 0;

	TextView msgText;

	ListView aliList;
	ListView huafeiList;
	ListView qbList;

	int aliSelectCount = 0;
	int huafeiSelectCount = 0;
	int qbSelectCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myexchage);
		context = this;

		readIntent();
		bindViews();
		// Needs bindViews first, since it fills titleText, moneyText and viewPager.
		setupPager();

	}

	private void readIntent() {
		Bundle bundle = getIntent().getExtras();
	}

	private void bindViews() {
		titleText = (TextView) findViewById(R.id.tv_header_title);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		moneyText = (TextView) findViewById(R.id.tv_header_money);
		backLayout.setOnClickListener(this);
		aliLine = (LinearLayout) findViewById(R.id.ll_exchange_line_ali);
		huafeiLine = (LinearLayout) findViewById(R.id.ll_exchange_line_huafei);
		qbLine = (LinearLayout) findViewById(R.id.ll_exchange_line_qqb);

		aliText = (TextView) findViewById(R.id.tv_exchange_ali);
		huafeiText = (TextView) findViewById(R.id.tv_exchange_huafei);
		qbText = (TextView) findViewById(R.id.tv_exchange_qb);

		aliLayout = (RelativeLayout) findViewById(R.id.rl_exchange_ali);
		aliLayout.setOnClickListener(this);
		huafeiLayout = (RelativeLayout) findViewById(R.id.rl_exchange_huafei);
		huafeiLayout.setOnClickListener(this);
		qbLayout = (RelativeLayout) findViewById(R.id.rl_exchange_qb);
		qbLayout.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.vp_exchange);
		exchangeContentLayout = (RelativeLayout) findViewById(R.id.rl_myexchange_content);
		progressLayout = (RelativeLayout) findViewById(R.id.mh_progressbar);
		contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
		
		picHintLayout = (RelativeLayout) findViewById(R.id.content_pichint);
		picHintLayout.setOnClickListener(this);
		msgText = (TextView) findViewById(R.id.tv_msg);
	}

	private void setupPager() {
		inflater = this.getLayoutInflater();
		titleText.setText(R.string.home_tv_myexchange);
		// The balance is formatted to two decimals after a yuan sign, read once when the screen is
		// built.
		moneyText.setText("￥" + AppUtils.formatTwoDecimals(MyHomeFragment.balance));
		aliView = inflater.inflate(R.layout.vp_exchange_ali, null);
		huafeiView = inflater.inflate(R.layout.vp_exchange_huafei, null);
		qbView = inflater.inflate(R.layout.vp_exchange_qb, null);

		// The order of insertion fixes the page indices: 0 Alipay, 1 phone credit, 2 Q coins,
		// which onClick and onPageSelected both rely on.
		pages.add(aliView);
		pages.add(huafeiView);
		pages.add(qbView);

		for (int i = 0; i < pages.size(); i++) {
			viewPager.addView(pages.get(i));
		}

		// Each list is found inside its own inflated page, not the activity layout, so the lookup
		// only works after inflation.
		aliList = (ListView) aliView.findViewById(R.id.lv_exchange_ali);
		huafeiList = (ListView) huafeiView.findViewById(R.id.lv_exchange_huafei);
		qbList = (ListView) qbView.findViewById(R.id.lv_exchange_qb);

		viewPager.setAdapter(new ViewPagerAdapter(pages));
		viewPager.setOnPageChangeListener(new ExchangePageChangeListener());
		loadExchangeTypes();
	}

	/**
	 * Although declared after setupPager, this field is initialised when the object is
	 * constructed, before onCreate runs, so setupPager never sees it null.
	 */
	private List<View> pages = new ArrayList<View>();

	private void loadExchangeTypes() {
		HashMap<String, String> params = new HashMap<String, String>();
		ApiClient.request(context, params, "home/exchangetype",
				new ExchangeTypeCallback(this));
	}

	// 余额足够时弹出提现确认对话框，否则提示余额不足
	final void confirmWithdraw(int exchangeId, long amount, final int tag) {
		// A balance equal to the amount is allowed; otherwise only the not-enough-money toast is
		// shown.
		if (MyHomeFragment.balance >= amount) {
			// The tag picks the unit: 1 Alipay yuan, 2 phone-credit yuan, 3 Q coins, and any other
			// tag gives no unit. For example, amount 50 with tag 2 gives "您是否确定提现50元话费".
			String tagInfo = tag == 3 ? "个Q币" : (tag == 2 ? "元话费" 
					: (tag == 1 ? "元支付宝" : ""));
			String exInfo = String
					.format("您是否确定提现%d%s", amount, tagInfo);
			DialogFactory.DialogBuilder dialog = AppUtils.createDialog(context, exInfo, getResources()
					.getString(R.string.sureinfo));
			// The positive listener receives the exchange id and amount; the negative one gets
			// only the activity.
			dialog.setPositiveButton(R.string.sure, new ExchangeConfirmListener(this, exchangeId, amount));
			dialog.setNegativeButton(R.string.cancle, new CancelExchangeListener(this));
			dialog.create().show();
		} else {
			AppUtils.showLongToast(context, R.string.notenoughmoney);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			goBack();
			break;
		case R.id.rl_exchange_ali:
			viewPager.setCurrentItem(0);
			break;
		case R.id.rl_exchange_huafei:
			viewPager.setCurrentItem(1);
			break;
		case R.id.rl_exchange_qb:
			viewPager.setCurrentItem(2);
			break;
		// Acts as a retry: the hint is hidden and the exchange types are requested again.
		case R.id.content_pichint:
			picHintLayout.setVisibility(View.GONE);
			loadExchangeTypes();
		}
	}

	class ExchangePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			currentIndex = position;
			// Exactly one tab shows its underline and red text; the other two go back to black
			// with no underline.
			switch (position) {
			case 0:
				aliLine.setVisibility(View.VISIBLE);
				huafeiLine.setVisibility(View.GONE);
				qbLine.setVisibility(View.GONE);

				aliText.setTextColor(getResources().getColor(R.color.red_text));
				huafeiText.setTextColor(getResources().getColor(R.color.black));
				qbText.setTextColor(getResources().getColor(R.color.black));
				break;
			case 1:
				aliLine.setVisibility(View.GONE);
				huafeiLine.setVisibility(View.VISIBLE);
				qbLine.setVisibility(View.GONE);

				aliText.setTextColor(getResources().getColor(R.color.black));
				huafeiText
						.setTextColor(getResources().getColor(R.color.red_text));
				qbText.setTextColor(getResources().getColor(R.color.black));
				break;
			case 2:
				aliLine.setVisibility(View.GONE);
				huafeiLine.setVisibility(View.GONE);
				qbLine.setVisibility(View.VISIBLE);

				aliText.setTextColor(getResources().getColor(R.color.black));
				huafeiText.setTextColor(getResources().getColor(R.color.black));
				qbText.setTextColor(getResources().getColor(R.color.red_text));
				break;
			}
		}

	}
}
