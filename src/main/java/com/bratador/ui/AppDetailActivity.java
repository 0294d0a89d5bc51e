/*
 * Shows one offered app's details from the launching intent's extras, sets the download button to
 * download, downloading, install or open from the local APK file and the install records, and acts
 * on that state when tapped. In onCreate the extras are read first, because populateViews parses
 * fileSize and hashes downloadUrl. populateViews sets downloadState and onClick reads it. In the
 * open state the app is launched and a daemon Timer is started. checkExperience adds two seconds
 * each time the target app is still in front and reports to the server once expTime is reached.
 * Progress and failure text go back to the UI thread through messageText, mainHandler and
 * messageRunnable.
 */
package com.bratador.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.bratador.api.ApiClient;
import com.bratador.api.cache.ImageLoader;
import com.bratador.ui.base.BaseActivity;
import com.bratador.ui.entity.TaskAppEntity;
import com.bratador.ui.service.DownloadManager;
import com.bratador.ui.service.DownloadService;
import com.bratador.util.AppUtils;
import com.bratador.util.ImageCacheFactory;
import com.bratador.util.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;

public class AppDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView, sizeView, versionView, descContentView,
			appDescView, downloadText;
	private ImageView logoView, shotcutView;
	private RelativeLayout downloadLayout, backLayout;
	Context activityContext;
	/**
	 * Every extra arrives as text. fileSize is later parsed as a byte count, expTime as whole
	 * seconds and shotcutUrls as a JSON array, so text that is not a number or not JSON fails at
	 * the parse.
	 */
	private String totalReward = "", appId = "", appDesc = "",
			reward = "", trialTimes = "", fallbackLogo = "", shotcutUrls = "",
			firstReward = "", rewardType = "", packageName = "",
			versionName = "", fileSize = "", appName = "", expTime = "",
			rewardTime = "", downloadUrl = "";
	/**
	 * downloadState is 0 when no APK is present, 1 when the APK is partly written, 2 when the APK
	 * is complete and 3 when the app is installed and recorded. intervalSeconds is both the timer
	 * period and the amount added to elapsedSeconds on each foreground check.
	 */
	private int downloadState = 0, elapsedSeconds = 0, intervalSeconds = 2;
	private DbUtils dbUtils;
	private DownloadManager downloadManager;
	private ImageLoader logoLoader, shotcutLoader;
	private Timer expTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appdetail);
		activityContext = this;
		readIntentExtras();
		bindViews();
		populateViews();
	}

	/**
	 * Expects the intent to carry an extras bundle. Any key that is absent leaves its field null
	 * rather than the "" default.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		totalReward = bundle.getString("total"); // 该应用的总奖励
		appId = bundle.getString("id"); // 该应用的id
		appDesc = bundle.getString("desc"); // 该应用的描述
		reward = bundle.getString("reward"); // 体验完成每次奖励
		trialTimes = bundle.getString("times"); // 让用户试用的次数
		fallbackLogo = bundle.getString("flogo"); // 该应用的logo链接
		shotcutUrls = bundle.getString("img"); // 该应用的屏幕截图链接
		firstReward = bundle.getString("first"); // 首次体验完成后的奖励
		rewardType = bundle.getString("rtype"); // 奖励类型
		packageName = bundle.getString("pkg"); // 该应用的包名 如：com.sina.weibo
		versionName = bundle.getString("ver"); // 该应用的版本 如：v2.0
		fileSize = bundle.getString("size"); // 该应用的大小
		appName = bundle.getString("name"); // 该应用的名称 如：新浪微博
		expTime = bundle.getString("exptime"); // 首次体验应用所需时间
		rewardTime = bundle.getString("rtime"); // 后面每次体验应用所需时间
		downloadUrl = bundle.getString("download"); // 该应用的下载链接
	}

	private void bindViews() {
		titleView = (TextView) findViewById(R.id.tv_header_title);
		sizeView = (TextView) findViewById(R.id.tv_appdetail_sizes);
		versionView = (TextView) findViewById(R.id.tv_appdetail_version);
		descContentView = (TextView) 
		findViewById(R.id.tv_app_detail_getdesc_content);
		appDescView = (TextView) findViewById(R.id.tv_app_detail_appdesc_content);
		logoView = (ImageView) findViewById(R.id.iv_appdetail_logo);
		shotcutView = (ImageView) findViewById(R.id.iv_app_detail_shotcut);
		downloadText = (TextView) findViewById(R.id.tv_download);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		backLayout.setOnClickListener(this);
		downloadLayout = (RelativeLayout) 
		findViewById(R.id.rl_appdetail_download);
		downloadLayout.setOnClickListener(this);
	}

	private void populateViews() {
		

		dbUtils = DbUtils.create(activityContext);
		logoLoader = ImageCacheFactory.createCache(
				activityContext, R.drawable.task_default);
		shotcutLoader = ImageCacheFactory.createCache(
				activityContext, R.drawable.shotcut_def);
		downloadManager = DownloadService
				.getDownloadManager(activityContext);
		titleView.setText(appName);
		// The byte count is shown in megabytes with two decimals. For example, "5242880" / 1024 /
		// 1024 = 5.0, which shows as "5.00M".
		sizeView.setText(new StringBuilder(String.format("%.2f", 
				Double.parseDouble(fileSize) / 1024 / 1024)).append("M")
				.toString());
		versionView.setText(versionName);
		// The reward sentence joins the extras as they arrive, so a missing extra shows as "null"
		// in the text.
		descContentView.setText("体验应用最多可获得 "+totalReward+" 元，首次体验 "+expTime+
				" 秒可获得 "+firstReward+" 元，后面 "+trialTimes+" 次体验 "+rewardTime+" 秒可获得 "
		+reward+" 元。");
		appDescView.setText(appDesc);
		
		
		// Image load failures are only printed, and the screen still opens.
		try {
			logoLoader.displayImage(logoView, fallbackLogo, "appdetaillogo");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String shotcut = "";
		try {
			// Only the first screenshot URL is used. If the JSON cannot be parsed, shotcut stays
			// "" and that empty URL goes to the loader.
			shotcut = (String) new JSONArray(shotcutUrls).get(0);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			shotcutLoader.displayImage(shotcutView, shotcut, "bigappdetaillogo");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 判断apk是否已下载或安装
		File file = new File(new StringBuilder(String.valueOf(
				AppUtils.downloadDir)).append(AppUtils.md5(downloadUrl.getBytes()))
				.append(".apk").toString());
		// The APK path built above is downloadDir plus the MD5 hex of the download URL plus
		// ".apk", the same formula onClick uses, so both refer to the same file. An installed
		// package counts as "open" only when a TaskAppEntity with the same appid is stored. If
		// findAll returns null, nothing here changes and the state stays 0.
		if (AppUtils.isAppInstalled(activityContext, packageName)) {
			try {
				List<TaskAppEntity> appEntities = dbUtils
						.findAll(TaskAppEntity.class);
				if (appEntities != null) {
					boolean isDownload = false;
					for (TaskAppEntity taskApp : appEntities) {
						if (taskApp.getAppid().equals(appId)) {
							isDownload = true;
							break;
						}
					}
					if (isDownload) {
						downloadText.setText(R.string.open);
						downloadState = 3;
					} else {
						// The three size checks are separate ifs. File.length() is 0 for a missing
						// file, so that case becomes download. A file larger than fileSize matches
						// no check and leaves the earlier state.
						if (file.length() == Long.parseLong(fileSize)) {
							downloadText.setText(R.string.install);
							downloadState = 2;
						}
						if (file.length() > 0
								&& file.length() < Long
										.parseLong(fileSize)) {
							downloadText.setText(R.string.downloading);
							downloadState = 1;
						}
						if (file.length() == 0) {
							downloadText.setText(R.string.download);
							downloadState = 0;
						}
					}
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		} else {
			// The same size rules apply when the package is not installed.
			if (file.length() == Long.parseLong(fileSize)) {
				downloadText.setText(R.string.install);
				downloadState = 2;
			}
			if (file.length() > 0
					&& file.length() < Long.parseLong(fileSize)) {
				downloadText.setText(R.string.downloading);
				downloadState = 1;
			}
			if (file.length() == 0) {
				downloadText.setText(R.string.download);
				downloadState = 0;
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			goBack();
			break;
		case R.id.rl_appdetail_download:

			final String savePath = new StringBuilder(
					String.valueOf(AppUtils.downloadDir))
					.append(AppUtils.md5(downloadUrl.getBytes()))
					.append(".apk").toString();
			// State 0 queues the download and closes the screen. State 1 ignores the tap. State 2
			// opens the installer on the saved APK. State 3 launches the app and starts the trial
			// timer.
			switch (downloadState) {
			case 0:
				AppUtils.showLongToast(activityContext,
						R.string.apkisdownloading);
				try {
					downloadManager.addNewDownload(downloadUrl,
							appName, savePath, true, false, null);
				} catch (DbException e) {
					LogUtils.e(e.getMessage(), e);
				}
				// finish() also runs when addNewDownload threw.
				finish();
				break;
			case 1:
				break;
			case 2:
				AppUtils.installApk(new File(savePath),
						activityContext);
				break;
			case 3:
				AppUtils.launchApp(activityContext, packageName);
				Logger.logInfo(new StringBuilder(String.valueOf(
						packageName)).append(" is running---------------------")
						.toString());
				AppUtils.showLongToast(activityContext,
						R.string.accoundacc);
				// Index 0 is always passed here, so a finished trial from this button reports to
				// home/appinstall.
				startExperienceTimer(activityContext, packageName, expTime,
						appId, 0);
				break;
			}
			break;
		}
	}

	/**
	 * The handler is created as the activity is built on the main thread, so runnables posted to
	 * it from the Timer thread run on the UI thread.
	 */
	Handler mainHandler = new Handler();

	public void startExperienceTimer(Context context,
			final String packageName, final String expTime,
			final String appId, final int requestURLIndex) {
		retryCount = 0;
		expTimer = new Timer(true); // 这个定时器以守护线程方式运行
		// The Timer runs on a daemon thread. It first fires after 1500 ms, then every
		// intervalSeconds * 1000 = 2000 ms.
		expTimer.schedule(new AppDetailLoadTask(this, 
				context, packageName, expTime, appId, requestURLIndex), 
				1500, intervalSeconds * 1000);
	}

	/**
	 * checkExperience writes messageText just before each post of messageRunnable. retryCount is
	 * reset at each progress message, on failure and when the timer starts.
	 */
	String messageText = "";
	int retryCount = 0;
	Runnable messageRunnable = new DetailLoader(this);

	// Counts the time the app stays in the foreground and reports the reward once the experience time is reached
	public void checkExperience(Context context,final String packageName,
			final String expTime, final String appId, 
			final int requestURLIndex) {
		// Both branches of the loop end with break, so only the first task in the list decides the
		// result. That task must have the target package as both its top and its base activity. An
		// empty list changes nothing and the timer keeps running.
		ActivityManager am = (ActivityManager) context
				.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(50);
		for (ActivityManager.RunningTaskInfo ti : task) {
			Logger.logInfo(new StringBuilder(String.valueOf(
					ti.topActivity.getPackageName())).append(" ")
					.append(ti.baseActivity.getPackageName()).toString());
			if (ti.topActivity.getPackageName().equals(packageName)
					&& ti.baseActivity.getPackageName().equals(
							packageName)) {
				// For example, with expTime "30" the count goes 2, 4 … 30, and the trial completes
				// on the 15th successful check.
				elapsedSeconds += intervalSeconds;
				Logger.logInfo("ok total time is "
						+ Integer.parseInt(expTime) + " now time is "
						+ elapsedSeconds);

				String exp_again_info = null;
				// elapsedSeconds starts at 0 and grows by 2, so it lands exactly on each multiple
				// of 10 from 10 to 110. At those points a remaining-time message is built, for
				// example 30 - 10 = 20 seconds left. Later ticks build no message.
				switch (elapsedSeconds) {
				case 10:
					retryCount = 0;
					exp_again_info = String.format(
							context.getResources().getString(
									R.string.exp_again),
							Integer.parseInt(expTime)
									- elapsedSeconds);
					break;
				case 20:
					retryCount = 0;
					exp_again_info = String.format(
							context.getResources().getString(
									R.string.exp_again),
							Integer.parseInt(expTime)
									- elapsedSeconds);
					break;
				case 30:
					retryCount = 0;
					exp_again_info = String.format(
							context.getResources().getString(
									R.string.exp_again),
							Integer.parseInt(expTime)
									- elapsedSeconds);
					break;
				case 40:
					retryCount = 0;
					exp_again_info = String.format(
							context.getResources().getString(
									R.string.exp_again),
							Integer.parseInt(expTime)
									- elapsedSeconds);
					break;
				case 50:
					retryCount = 0;
					exp_again_info = String.format(
							context.getResources().getString(
									R.string.exp_again),
							Integer.parseInt(expTime)
									- elapsedSeconds);
					break;
				case 60:
					retryCount = 0;
					exp_again_info = String.format(
							context.getResources().getString(
									R.string.exp_again),
							Integer.parseInt(expTime)
									- elapsedSeconds);
					break;
				case 70:
					retryCount = 0;
					exp_again_info = String.format(
							context.getResources().getString(
									R.string.exp_again),
							Integer.parseInt(expTime)
									- elapsedSeconds);
					break;
				case 80:
					retryCount = 0;
					exp_again_info = String.format(
							context.getResources().getString(
									R.string.exp_again),
							Integer.parseInt(expTime)
									- elapsedSeconds);
					break;
				case 90:
					retryCount = 0;
					exp_again_info = String.format(
							context.getResources().getString(
									R.string.exp_again),
							Integer.parseInt(expTime)
									- elapsedSeconds);
					break;
				case 100:
					retryCount = 0;
					exp_again_info = String.format(
							context.getResources().getString(
									R.string.exp_again),
							Integer.parseInt(expTime)
									- elapsedSeconds);
					break;
				case 110:
					retryCount = 0;
					exp_again_info = String.format(
							context.getResources().getString(
									R.string.exp_again),
							Integer.parseInt(expTime)
									- elapsedSeconds);
					break;
				default:
					break;
				}
				Logger.logError(new StringBuilder(String.valueOf(
						exp_again_info)).append(" -------------  exp_again_info").toString());
				if (exp_again_info != null) {
					// The message is posted only while time remains. With expTime 20, the tick at
					// 20 gives 0, so no message is shown and the trial completes instead.
					if (Integer.parseInt(expTime) - elapsedSeconds > 0) {
						messageText = exp_again_info;
						mainHandler.post(messageRunnable);
					}
				}
				// The timer is cancelled and the count cleared before reporting. requestURLIndex 0
				// calls home/appinstall and 1 calls home/appreward. Any other value sends nothing.
				if (elapsedSeconds >= Integer.parseInt(expTime)) {
					expTimer.cancel();
					elapsedSeconds = 0;
					Logger.logInfo("exp succ");
					if (requestURLIndex == 0) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("appId", appId);
						ApiClient.request(
								context, 
								params,
								"home/appinstall",
								new DetailInstallCallback(this, context));
					}
					if (requestURLIndex == 1) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("appId", appId);
						ApiClient.request(
								context, 
								params, 
								"home/appreward", 
								new DetailRewardCallback(this, context));
					}
				}
				break;
			} else {
				// When another app is in front, the trial ends: the timer stops, the count returns
				// to 0 and the failure text is posted.
				Logger.logInfo("no ok");
				expTimer.cancel();
				retryCount = 0;
				messageText = context.getResources().getString(R.string.expfail);
				mainHandler.post(messageRunnable);
				elapsedSeconds = 0;
				break;
			}
		}
	}


}
