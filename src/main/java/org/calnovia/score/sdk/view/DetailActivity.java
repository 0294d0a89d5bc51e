/*
 * Shows one ad's details from the WallInfo in the launching intent: an image loaded off the main
 * thread, the title, the description and a button whose label follows the ad's status. Without
 * that extra the screen closes at once. A click on the button first resets an ad in status 2 and
 * drops its session cache entry, then hands status 0 or 3 ads to WallTaskManager; any other status
 * does nothing.
 */
package org.calnovia.score.sdk.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.calnovia.score.init.AppLauncher;
import org.calnovia.score.sdk.ad.WallTaskManager;
import org.calnovia.score.sdk.util.DeviceUtil;
import org.calnovia.score.sdk.util.ImageLoader;
import org.calnovia.score.sdk.widget.WallInfo;

/**
 * 广告详情(extras: wallInfo, adType): 广告图片、标题、描述和下载按钮
 */
public class DetailActivity extends Activity implements View.OnClickListener {

	WallInfo info;
	ImageView image;
	Button download;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		info = getIntent().getParcelableExtra("wallInfo");
		if (info == null) {
			finish();
			return;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = DeviceUtil.dpToPx(this, 10);
		root.setPadding(pad, pad, pad, pad);
		image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DeviceUtil.dpToPx(this, 100)));
		TextView title = new TextView(this);
		title.setText(info.name);
		title.setTextSize(18);
		root.addView(title);
		TextView desc = new TextView(this);
		desc.setText(info.general == null ? "" : info.general.desc);
		root.addView(desc);
		download = new Button(this);
		// Status 3 (installed) shows the open label; every other status, downloading included,
		// shows the download label.
		download.setText(info.status == 3 ? "打开" : "下载");
		download.setOnClickListener(this);
		root.addView(download);
		setContentView(root);

		// 广告图片在后台读取
		new Thread(new Runnable() {
			public void run() {
				// The drawable is read on this worker thread and only set on the view through
				// runOnUiThread, since views may be touched from the main thread alone.
				final Drawable d = ImageLoader.loadDrawable(DetailActivity.this, info.imageUrl, null);
				runOnUiThread(new Runnable() {
					public void run() {
						image.setImageDrawable(d);
					}
				});
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		// A status-2 ad goes back to 0 and loses its session cache entry, keyed by its id as a
		// string, so the check below passes it to handleClick as not downloaded; status 1 falls
		// through with no action.
		if (info.status == 2) {
			info.status = 0;
			AppLauncher.sessionCache.remove(String.valueOf(info.id));
		}
		if (info.status == 0 || info.status == 3) {
			WallTaskManager.withHandler(null).handleClick(this, info);
		}
	}
}
