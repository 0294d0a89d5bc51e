/*
 * Shows the app tasks from the server, and the download list that takes the list's place when the
 * header button is pressed. The "type" extra decides in onCreate which endpoint, callback and
 * refresh listener are used. startExpTimer and checkRunningTask time how long a launched app stays
 * in front and ask for its reward at the end. Messages go from the timer thread to the screen by
 * setting messageText and posting messageRunnable on mainHandler. DownloadAdapter draws the
 * download manager's entries, and DownloadCallback redraws them on each download event.
 */
package com.bratador.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratador.api.ApiClient;
import com.bratador.ui.base.BaseActivity;
import com.bratador.ui.entity.SignListEntity;
import com.bratador.ui.entity.TaskListEntity;
import com.bratador.ui.service.DownloadInfo;
import com.bratador.ui.service.DownloadManager;
import com.bratador.ui.service.DownloadService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * An app task of the task list (extras title and type): type "2" lists the apps to try again
 * (home/applist), any other the apps to try (home/app). The header's button shows the downloads.
 */
public class AppActivity extends BaseActivity implements View.OnClickListener {

	/** The last lists loaded; the install receiver looks the installed package up in them. */
	public static List<TaskListEntity> appList = new ArrayList<TaskListEntity>();
	/**
	 * Cleared and refilled by SignListCallback on each home/applist reply; it is static, so every
	 * instance shares it.
	 */
	public static List<SignListEntity> signList = new ArrayList<SignListEntity>();

	Context activityContext;
	PullToRefreshListView listView;
	RelativeLayout progressLayout, picHintLayout;
	TextView msgView;
	private ListView downloadListView;
	DownloadManager downloadManager;
	DownloadAdapter downloadAdapter;

	/**
	 * Made on the thread that builds the activity, so posts from the timer thread run
	 * messageRunnable on the UI thread.
	 */
	Handler mainHandler = new Handler();
	String messageText = "";
	int retryCount = 0;
	Runnable messageRunnable = new ShowHintRunnable(this);
	private Timer expTimer;
	/**
	 * elapsedSeconds grows by intervalSeconds on each check while the app stays in front, and goes
	 * back to 0 when the experience ends either way.
	 */
	private int elapsedSeconds = 0, intervalSeconds = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app);
		activityContext = this;
		((TextView) findViewById(R.id.tv_header_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.rl_back).setOnClickListener(this);
		findViewById(R.id.rl_app_downloads).setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.lv_app);
		progressLayout = (RelativeLayout) findViewById(R.id.rl_progressbar);
		picHintLayout = (RelativeLayout) findViewById(R.id.rl_pichint);
		msgView = (TextView) findViewById(R.id.tv_pichint);
		downloadListView = (ListView) findViewById(R.id.lv_download);
		downloadManager = DownloadService.getDownloadManager(activityContext);
		downloadAdapter = new DownloadAdapter();
		downloadListView.setAdapter(downloadAdapter);
		// Both branches load with mode 0, so the first load shows the full-screen progress.
		if ("2".equals(getIntent().getStringExtra("type"))) {
			listView.setOnRefreshListener(new AppLoadMoreListener(this));
			listView.setOnPullEventListener(new AppPullLabelListener(this));
			loadMoreApps(0);
		} else {
			listView.setOnRefreshListener(new AppRefreshListener(this));
			listView.setOnPullEventListener(new AppPullLabelListener(this));
			loadApps(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the downloads on return, because their states may have changed while the page
		// was away.
		downloadAdapter.notifyDataSetChanged();
	}

	/** The apps to try; mode 0 shows the full-screen progress. */
	void loadApps(int mode) {
		ApiClient.request(activityContext, new HashMap<String, String>(), "home/app", new AppListCallback(this, mode));
	}

	/** The apps to try again. */
	void loadMoreApps(int mode) {
		ApiClient.request(activityContext, new HashMap<String, String>(), "home/applist", new SignListCallback(this, mode));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_back) {
			goBack();
		} else {
			// The button switches between the download list and the task list; exactly one of them
			// is visible afterwards.
			boolean show = downloadListView.getVisibility() != View.VISIBLE;
			downloadListView.setVisibility(show ? View.VISIBLE : View.GONE);
			listView.setVisibility(show ? View.GONE : View.VISIBLE);
			downloadAdapter.notifyDataSetChanged();
		}
	}

	public void startExpTimer(Context context, String packageName, String expTime, String appId, int requestURLIndex) {
		retryCount = 0;
		// A daemon timer runs the first check after 1500 ms and later ones every intervalSeconds *
		// 1000 = 2000 ms.
		expTimer = new Timer(true);
		expTimer.schedule(new AppLoadTask(this, context, packageName, expTime, appId, requestURLIndex), 1500,
				intervalSeconds * 1000);
	}

	/**
	 * One check on the timer's thread: while the app is in front its time adds up, with a reminder
	 * every 10 s; at the experience time the reward is asked for (index 0 first try, 1 try again).
	 * Another app in front ends the experience.
	 */
	void checkRunningTask(Context context, String packageName, String expTime, String appId, int requestURLIndex) {
		List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(ACTIVITY_SERVICE))
				.getRunningTasks(50);
		// With no running tasks, the tick passes without adding time.
		if (tasks.isEmpty()) {
			return;
		}
		ActivityManager.RunningTaskInfo front = tasks.get(0);
		// The tracked package must be both the top and the base activity of the front task;
		// anything else stops the timer and shows the failure text.
		if (!front.topActivity.getPackageName().equals(packageName)
				|| !front.baseActivity.getPackageName().equals(packageName)) {
			expTimer.cancel();
			elapsedSeconds = 0;
			retryCount = 0;
			messageText = context.getString(R.string.expfail);
			mainHandler.post(messageRunnable);
			return;
		}
		// expTime must be a whole number of seconds.
		int total = Integer.parseInt(expTime);
		elapsedSeconds += intervalSeconds;
		// Example: with a total of 30 and 2-second ticks, reminders show 20 s left at 10 and 10 s
		// left at 20. At 30 the difference is 0, so there is no reminder, and the reward request
		// below is sent. No reminders are shown after 110 s.
		if (elapsedSeconds % 10 == 0 && elapsedSeconds <= 110 && total - elapsedSeconds > 0) {
			retryCount = 0;
			messageText = String.format(context.getString(R.string.exp_again), total - elapsedSeconds);
			mainHandler.post(messageRunnable);
		}
		// The timer is cancelled before the request, so one experience asks for its reward only
		// once.
		if (elapsedSeconds >= total) {
			expTimer.cancel();
			elapsedSeconds = 0;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appId", appId);
			if (requestURLIndex == 0) {
				ApiClient.request(context, params, "home/appinstall", new AppInstallCallback(this, context));
			} else {
				ApiClient.request(context, params, "home/appreward", new AppActivityCallback(this, context));
			}
		}
	}

	/** The downloads with their state: pause or resume, delete, open the finished file. */
	class DownloadAdapter extends BaseAdapter {
		final AppActivity activity = AppActivity.this;
		/**
		 * One callback is shared by every row, and each event redraws the whole list.
		 */
		private final DownloadCallback callback = new DownloadCallback();

		@Override
		public int getCount() {
			return downloadManager.getDownloadInfoListCount();
		}

		@Override
		public Object getItem(int position) {
			return downloadManager.getDownloadInfo(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are reused; everything below is set again on each call, because a reused
				// row may now show another download.
				convertView = getLayoutInflater().inflate(R.layout.item_download, null);
			}
			DownloadInfo info = downloadManager.getDownloadInfo(position);
			info.setCallback(callback);
			// The download_states array is indexed by the state's ordinal, so its entries must
			// follow HttpHandler.State's order.
			HttpHandler.State state = info.getState();
			boolean done = state == HttpHandler.State.SUCCESS;
			((TextView) convertView.findViewById(R.id.tv_download_name)).setText(info.getFileName());
			((TextView) convertView.findViewById(R.id.tv_download_state)).setText(getResources()
					.getStringArray(R.array.download_states)[state.ordinal()] + " " + info.getProgress() + "/" + info.getFileLength());
			TextView stateButton = (TextView) convertView.findViewById(R.id.btn_download_state);
			// Failed or cancelled downloads offer resume, other unfinished ones offer pause, and a
			// finished one shows the open button instead.
			stateButton.setText(state == HttpHandler.State.FAILURE || state == HttpHandler.State.CANCELLED
					? R.string.resume : R.string.pause);
			stateButton.setVisibility(done ? View.GONE : View.VISIBLE);
			stateButton.setOnClickListener(new DownloadStateClickListener(this, info));
			View openButton = convertView.findViewById(R.id.btn_download_open);
			openButton.setVisibility(done ? View.VISIBLE : View.GONE);
			openButton.setOnClickListener(new OpenFileClickListener(this, info));
			convertView.findViewById(R.id.btn_download_delete).setOnClickListener(new DeleteClickListener(this, info));
			return convertView;
		}
	}

	/** Shows each change of a download in the list. */
	class DownloadCallback extends RequestCallBack<File> {

		@Override
		public void onStart() {
			downloadAdapter.notifyDataSetChanged();
		}

		/**
		 * Called repeatedly as bytes arrive, so each row's progress/length text stays current.
		 */
		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			downloadAdapter.notifyDataSetChanged();
		}

		@Override
		public void onCancelled() {
			downloadAdapter.notifyDataSetChanged();
		}

		@Override
		public void onSuccess(File result) {
			downloadAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(Throwable error, String msg) {
			downloadAdapter.notifyDataSetChanged();
		}
	}
}
