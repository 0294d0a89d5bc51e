/*
 * Drives the items' download and install flow through one shared instance that holds a Handler and
 * two string args. Clicks and starts check network and space, create a DownloadThread registered
 * in AppLauncher.sessionCache under the item id, and notify the handler with Message.what codes
 * carrying the id under "mId": 1 downloading, 3 installed, while the runnables post 0, 2 and 10.
 * Status moves from 1 when a download starts, to 2 when stopDownload runs, to 3 when the package
 * is installed. Finishing, crediting and sign-in each run on a new thread.
 */
package org.calnovia.score.sdk.ad;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.calnovia.score.init.AppLauncher;
import org.calnovia.score.sdk.SdkConfig;
import org.calnovia.score.sdk.net.DownloadInfo;
import org.calnovia.score.sdk.net.DownloadManager;
import org.calnovia.score.sdk.util.AppInstallChecker;
import org.calnovia.score.sdk.util.DeviceUtil;
import org.calnovia.score.sdk.util.FileUtil;
import org.calnovia.score.sdk.util.ImageLoader;
import org.calnovia.score.sdk.util.SizeUtil;
import org.calnovia.score.sdk.widget.ErrorCodes;
import org.calnovia.score.sdk.widget.WallInfo;

public class WallTaskManager {

	public static final WallTaskManager INSTANCE = new WallTaskManager();
	public Handler handler;
	public String arg1;
	public String arg2;

	private WallTaskManager() {

	}

	/**
	 * A null handler keeps the one already stored.
	 */
	public static WallTaskManager withHandler(Handler handler) {
		if (handler != null) {
			INSTANCE.setHandler(handler);
		}
		return INSTANCE;
	}

	public static WallTaskManager withHandlerAndArg1(Handler handler,
			String arg1) {
		if (handler != null) {
			INSTANCE.setHandler(handler);
		}
		// arg1 is always replaced, even by null, unlike the handler; SignInRunnable later turns a
		// null or empty arg into 0.
		INSTANCE.setArg1(arg1);
		return INSTANCE;
	}

	public static WallTaskManager withHandlerAndArgs(Handler handler,
			String arg1, String arg2) {
		if (handler != null) {
			INSTANCE.setHandler(handler);
		}
		INSTANCE.setArg1(arg1);
		INSTANCE.setArg2(arg2);
		return INSTANCE;
	}

	/**
	 * The cache entry is added before any start, so a lookup by id finds it; mode true registers
	 * the thread without starting it.
	 */
	public static void startDownload(Context context, WallInfo info,
			boolean mode) {
		DownloadThread thread = new DownloadThread(context, info);
		AppLauncher.sessionCache.put(String.valueOf(info.id), thread);
		if (mode) {
			return;
		}
		thread.start();
	}

	public static void completeDownload(String id) {
		// Locks sessionCache, the same lock SignInRunnable holds for its whole scan.
		synchronized (AppLauncher.sessionCache) {
			if ((AppLauncher.sessionCache != null)
					&& (AppLauncher.sessionCache.size() > 0)) {
				DownloadThread thread = (DownloadThread) AppLauncher.sessionCache
						.get(id);
				if (thread != null) {
					thread.stopDownload();
				}
			}
		}
	}

	private void setHandler(Handler handler) {
		this.handler = handler;
	}

	private void setArg1(String arg1) {
		this.arg1 = arg1;
	}

	private void setArg2(String arg2) {
		this.arg2 = arg2;
	}

	public static boolean openInstaller(Context context, WallInfo info) {
		boolean opened = false;
		if (info.downloadInfo != null) {
			// dir and fileName are joined with no separator, so dir must end with one.
			opened = FileUtil.open(context, new StringBuilder(String
					.valueOf(info.downloadInfo.dir)).append(info.downloadInfo.fileName).toString());
		}
		return opened;
	}

	public static boolean launchIfInstalled(Context context, WallInfo info,
			int mode) {
		boolean installed = AppInstallChecker.isInstalled(context,
				info.packageName);
		if (installed) {
			info.status = 3;

			// Mode 0 credits in the background when requiredCount is neither 0 nor -1, page type
			// is 0 and completedCount > requiredCount - 1; e.g. requiredCount 3 with
			// completedCount 2 gives 2 > 2, false, so nothing starts. Other modes only set status
			// 3.
			if (mode == 0) {
				if ((info.requiredCount != 0) && (info.requiredCount != -1) && (info.pageType == 0)
						&& (SdkConfig.completedCount > info.requiredCount - 1)) {
					new Thread(new TaskStartRunnable(context, info))
							.start();
				}
			}
		}
		return installed;
	}

	public static void deleteDownload(DownloadInfo info) {
		try {
			FileUtil.delete(new StringBuilder(String.valueOf(info.dir))
					.append(info.fileName).toString());
			DownloadManager.getInstance().remove(info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean checkNetwork(Context context, WallInfo info) {
		boolean checked = false;
		if (DeviceUtil.isNetworkAvailable(context)) {
			// The size SizeUtil.getSize reports for the ImageLoader root must be strictly greater
			// than resourceSize; otherwise a toast is shown and false returned.
			if (SizeUtil.getSize(ImageLoader.getRootDir()) > info.resourceSize) {
				checked = true;
			} else {
				Toast.makeText(context, ErrorCodes.MSG_NO_SPACE, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(context, "当前网络不可用, 请检查网络!", Toast.LENGTH_SHORT).show();
		}
		return checked;
	}

	private static WallInfo buildDownloadInfo(Context context, WallInfo info) {
		info.downloadInfo = new DownloadInfo();
		// Copies id, url, file name and title into a new DownloadInfo saved under ImageLoader's
		// save path, replacing any earlier one.
		info.downloadInfo.id = info.id.intValue();
		info.downloadInfo.url = info.resourceUrl;
		info.downloadInfo.fileName = info.fileName;
		info.downloadInfo.title = info.name;
		info.downloadInfo.dir = ImageLoader.getSavePath(context);
		return info;
	}

	private boolean tryDownload(Context context, WallInfo info) {
		boolean handled = false;
		try {
			if (info == null) {
				return handled;
			}
			if (!checkNetwork(context, info)) {
				return handled;
			}
			// An id already in sessionCache means a thread exists, so nothing is started and false
			// is returned.
			if (AppLauncher.sessionCache.get(String.valueOf(info.id)) != null) {
				return handled;
			}
			if (DownloadManager.getInstance().start(info.downloadInfo, context)) {
				info.status = 1;
				startDownload(context, info, false);
				Toast.makeText(context,
						new StringBuilder(String.valueOf(info.name))
								.append(ErrorCodes.MSG_DOWNLOAD_STARTED).toString(),
						Toast.LENGTH_SHORT).show();
				if (handler != null) {
					Bundle data = new Bundle();
					Message message = Message.obtain();
					message.what = 1;
					data.putLong("mId", info.id.intValue());
					message.setData(data);
					handler.sendMessage(message);
				}
			}
			// Reached whether or not DownloadManager.start accepted the download, so true only
			// means the guards passed.
			handled = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return handled;
	}

	public void finishTask(int id) {
		// Runs TaskCompleteRunnable on a new thread, so its result reaches the handler later.
		new Thread(new TaskCompleteRunnable(this, id)).start();
	}

	public void completeById(long id) {
		completeDownload(String.valueOf(id));
	}

	public void signIn(Context context, String packageName) {
		new Thread(new SignInRunnable(this, packageName, context)).start();
	}

	public boolean handleClick(Context context, WallInfo info) {
		boolean handled = false;
		// Status 1 and 3 only notify and return false; any other status, including 0 and 2, builds
		// fresh download info and tries again.
		switch (info.status) {
		case 1:
			if (this.handler != null) {
				Message message = Message.obtain();
				message.what = 1;
				Bundle data = new Bundle();
				data.putLong("mId", info.id.intValue());
				message.setData(data);
				this.handler.sendMessage(message);
			}
			Toast.makeText(context, ErrorCodes.MSG_DOWNLOADING, Toast.LENGTH_SHORT).show();
			break;
		case 3:
			if (this.handler != null) {
				Message message = Message.obtain();
				message.what = 3;
				Bundle data = new Bundle();
				data.putLong("mId", info.id.intValue());
				message.setData(data);
				this.handler.sendMessage(message);
			}
			launchIfInstalled(context, info, 0);
			break;
		default:
			handled = tryDownload(context, buildDownloadInfo(context, info));
		}
		return handled;
	}

	public boolean startTask(Context context, WallInfo info) {
		boolean handled = false;
		try {
			if (info == null) {
				return handled;
			}
			// Unlike handleClick, this uses info.downloadInfo as already set, passes arg1, arg2
			// and the handler to DownloadManager, and sends no handler message itself.
			if (checkNetwork(context, info)) {
				if (AppLauncher.sessionCache.get(String.valueOf(info.id)) == null) {
					if (DownloadManager.getInstance().start(info.downloadInfo, context,
							this.arg1, this.arg2, this.handler)) {
						info.status = 1;
						startDownload(context, info, false);
						Toast.makeText(
								context,
								new StringBuilder(String.valueOf(info.name))
										.append(ErrorCodes.MSG_DOWNLOAD_STARTED).toString(),
								Toast.LENGTH_SHORT).show();
					}
					handled = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return handled;
	}

}
