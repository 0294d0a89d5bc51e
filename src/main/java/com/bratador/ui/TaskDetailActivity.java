/*
 * Detail screen for one offer task. It reads the task's title, source id and id from the intent,
 * starts the ad and offer-wall SDKs and adds a banner ad. Tapping the use button opens the offer
 * wall chosen by the source id, and the report button opens ReportAppActivity with the task id and
 * title. onDestroy shuts the SDKs down again.
 */
package com.bratador.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.waps.AppConnect;

import com.bratador.ui.base.BaseActivity;
import com.bratador.util.AppUtils;
import com.bratador.util.DeviceUtils;
import com.bratador.util.Logger;

import net.miidiwall.SDK.AdWall;
import net.youmi.android.AdManager;
import net.youmi.android.banner.AdSize;
import net.youmi.android.banner.AdView;
import net.youmi.android.offers.OffersManager;

public class TaskDetailActivity extends BaseActivity implements View.OnClickListener
{
	private RelativeLayout backLayout,useNowLayout,reportLayout;
	private TextView titleView;
	private Context context;
	private String title;
	private String sourceId,taskId;
	private com.zkmm.appoffer.ac offerWall;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_detail);
		context = this;
		// readIntent runs first, and initViews must come before showTitle, which writes the title
		// view. initAds needs the content view to be set because it adds the banner to adLayout.
		readIntent();
		initAds();
		initViews();
		showTitle();
	}

	private void initAds()
	{
		AdManager.getInstance(context).init("YOUR_YOUMI_APP_ID", "YOUR_YOUMI_APP_SECRET", false);
		OffersManager.getInstance(context).onAppLaunch();
		AdView adView = new AdView(this, AdSize.FIT_SCREEN);
		// 获取要嵌入广告条的布局
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
		// 将广告条加入到布局中
		adLayout.addView(adView);
		AdManager.getInstance(this).setEnableDebugLog(false);
		org.calnovia.score.sdk.SdkManager.init(this, null).sendRequest("YOUR_YIJIFEN_APP_ID", "YOUR_YIJIFEN_APP_KEY", "YOUR_YIJIFEN_DEV_ID", "google");
		offerWall = com.zkmm.appoffer.ac.a(this, "YOUR_ANWO_APP_KEY");

		AdWall.init(this, "YOUR_MIIDI_APP_ID", "YOUR_MIIDI_APP_SECRET");
		
		AppConnect.getInstance("YOUR_WAPS_APP_ID","waps",this);
		//列表广告SDK初始化方法
		com.solretix.android.offers.AdManager.setAPPID(this,"YOUR_SOLRETIX_APP_ID");
		// The device id from the telephony service is passed to the list-ad SDK as the user id.
		com.solretix.android.offers.AdManager.setUserID(this,DeviceUtils.getTelephonyManager(context).getDeviceId());
	}

	private void readIntent()
	{
		// The launching intent must carry extras; without them getExtras returns null and this
		// screen fails on start.
		Bundle args = getIntent().getExtras();
		title = args.getString("title");
		sourceId = args.getString("sourceid");
		taskId = args.getString("id");
	}

	private void showTitle()
	{
		titleView.setText(title);
	}

	private void initViews()
	{
		titleView = (TextView) findViewById(R.id.tv_header_title);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		backLayout.setOnClickListener(this);
		useNowLayout = (RelativeLayout) findViewById(R.id.rl_task_detail_usenow);
		useNowLayout.setOnClickListener(this);
		reportLayout = (RelativeLayout) findViewById(R.id.rl_task_detail_reportapp);
		reportLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.rl_back:
			goBack();
			break;
		case R.id.rl_task_detail_usenow:
			// An empty or null title skips the wall and only logs an error. When a title is
			// present, sourceId must be non-null because equals is called on it.
			if (!TextUtils.isEmpty(title))
			{
				// Each check is independent and at most one can match. A source id that is not
				// listed opens nothing.
				if (sourceId.equals("limei"))
				{
					
				}
				if (sourceId.equals("dianru"))
				{
					
					
				}
				if (sourceId.equals("duomeng"))
				{
					
				}
				if (sourceId.equals("youmi"))
				{
					OffersManager.getInstance(this).showOffersWall();
				}
				if (sourceId.equals("yijifen"))
				{
					org.calnovia.score.wall2.WallController.getInstance(context).showWall();
				}
				if (sourceId.equals("anwo"))
				{
					offerWall.b(this);
				}
				if (sourceId.equals("midi"))
				{
					AdWall.showAppOffers(null);
				}
				if (sourceId.equals("wanpu"))
				{
					AppConnect.getInstance(this).showAppOffers(this);
					
				}
				if (sourceId.equals("yinggao"))
				{
					com.solretix.android.offers.AdManager.showAdOffers(this);
				}
				
			}
			else
			{
				Logger.logError("数据为空");
			}
			break;
		case R.id.rl_task_detail_reportapp:
			// The report screen receives the same id and title that were read from the intent.
			Bundle args = new Bundle();
			args.putString("id", taskId);
			args.putString("title", title);
			AppUtils.startActivityWithExtras(context, ReportAppActivity.class, args);
			break;
		default:
			break;
		}
		
	}
	@Override
	protected void onDestroy()
	{
		// Shuts down the SDKs started in initAds. The offer wall object is only used if it was
		// created.
		super.onDestroy();
		OffersManager.getInstance(context).onAppExit();
		org.calnovia.score.sdk.SdkManager.init(this, null).release();
		if (offerWall != null) {
			offerWall.c();
		}
		AppConnect.getInstance(this).close();
	}

}
