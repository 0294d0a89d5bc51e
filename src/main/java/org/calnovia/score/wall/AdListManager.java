/*
 * Singleton that loads ad pages for the wall: start saves paging settings and the handler, then
 * AdListFetchTask runs requestAdList on a new thread. requestAdList posts a form request, parses
 * each ad into WallInfo, appends it to adList and shownAds, and reports failures to the handler as
 * message 5 or 6. flushReports sends the pending shown ids off and empties shownAds. stop
 * interrupts the fetch and clears adList while holding the same lock that the append step uses.
 */
package org.calnovia.score.wall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.LinkedList;
import java.util.List;

import org.calnovia.score.init.AppLauncher;
import org.calnovia.score.sdk.SdkConfig;
import org.calnovia.score.sdk.ad.DownloadThread;
import org.calnovia.score.sdk.ad.WallTaskManager;
import org.calnovia.score.sdk.net.HttpClient;
import org.calnovia.score.sdk.util.AppInstallChecker;
import org.calnovia.score.sdk.util.DeviceUtil;
import org.calnovia.score.sdk.util.JsonParser;
import org.calnovia.score.sdk.util.Logger;
import org.calnovia.score.sdk.view.DetailActivity;
import org.calnovia.score.sdk.view.WebActivity;
import org.calnovia.score.sdk.widget.ErrorCodes;
import org.calnovia.score.sdk.widget.WallGeneral;
import org.calnovia.score.sdk.widget.WallInfo;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdListManager {
	Context context;
	Handler handler;
	int page = 1;
	private int pageSize;
	private int pageCount;
	public static AdListManager instance = null;

	List adList = new LinkedList();
	private List shownAds = new LinkedList();

	private Thread fetchThread;

	private AdListManager() {
	}

	/**
	 * Returns the shared cumulative adList when the reply's ad array is non-empty, even if no item
	 * parsed. Otherwise it returns null, including when there is no network, no response, an
	 * interruption or an exception.
	 */
	final List requestAdList(Context context, int page, int pageType,
			int imageCode) {
		// Pages below 1 are clamped, so page 0 or -3 is sent as pageNo=1.
		int currentPage = page < 1 ? 1 : page;
		String postDatas = (new StringBuilder())
				.append("sid=")
				.append(DeviceUtil.getSid(context))
				.append("&uuid=")
				.append(DeviceUtil.getUuid(context))
				.append("&pageNo=")
				.append(currentPage)
				.append("&pageSize=")
				.append(pageSize)
				.append("&page_type=")
				.append(pageType)
				.append("&image_type=")
				.append(imageCode)
				.toString();
		if (!DeviceUtil.isNetworkAvailable(context)) {
			return null;
		}
		byte data[] = HttpClient
				.post(context,
						"https://sdk.adwall.example/EScore_Service/visit/page_adlistE.do",
						postDatas);
		if (data == null) {
			return null;
		}
		try {
			JSONObject json = JsonParser.parse(data);
			Logger.debug("[SDK]", (new StringBuilder())
					.append("adListFromServer returnJson: ")
					.append(json.toString()).toString());
			String status = json.getString("status");
			JSONObject jsonData = json.getJSONObject("data");
			if (jsonData != null) {
				if (status.equalsIgnoreCase("ok")) {
					if (pageType != 0 && pageType != 1 && pageType != 2) {
						return null;
					}
					pageCount = jsonData.getJSONObject("wallPage").getInt(
							"pageCount");
					JSONArray jsonWalls = jsonData.getJSONArray("adList");
					if (jsonWalls != null && jsonWalls.length() > 0) {
						int index = 0;
						while (index < jsonWalls.length()) {
							WallInfo wallInfo = parseWallInfo(jsonWalls
									.getJSONObject(index), pageType);
							if (wallInfo != null) {
								// 已安装
								if (AppInstallChecker.isInstalled(context, wallInfo.packageName)) {
									wallInfo.status = 3;
								}
								// 沿用正在进行的下载状态
								if (wallInfo.status == 0) {
									DownloadThread downloadThread = (DownloadThread) AppLauncher.sessionCache
											.get(String.valueOf(wallInfo.id));
									if (downloadThread != null) {
										wallInfo.status = downloadThread.info.status;
									}
								}
								// stop()清空列表后不再加入
								synchronized (this) {
									if (Thread.currentThread().isInterrupted()) {
										return null;
									}
									adList.add(wallInfo);
									shownAds.add(wallInfo);
								}
							}
							index++;
						}
						return adList;
					}
				} else if (status.equalsIgnoreCase("error")) {
					String code = jsonData.getString("code");
					String msg = jsonData.getString("message");
					if (pageType != 0 && pageType != 1 && pageType != 2) {
						return null;
					}
					// A code starting with 1 becomes message 6 for pageType 0. An empty code
					// throws here, and then only the fallback message below is sent.
					if (code != null && code.substring(0, 1).equals("1")) {
						if (pageType == 0 && context != null) {
							Message emsg = Message.obtain();
							emsg.what = 6;
							Bundle bundle = new Bundle();
							bundle.putString("message", msg);
							emsg.setData(bundle);
							handler.sendMessage(emsg);
						}
					} else if ((code == null || !code.equals("5002"))
							&& pageType == 0 && context != null) {
						Message emsg = Message.obtain();
						emsg.what = 5;
						Bundle bundle = new Bundle();
						bundle.putString("message", msg);
						emsg.setData(bundle);
						handler.sendMessage(emsg);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after an exception, an empty ad array or any status other than ok. The test
		// reduces to pageType 0 with a context, and then it sends message 5, so an error reply can
		// yield two messages.
		if ((pageType == 0 || pageType == 1 || pageType == 2)
				&& pageType == 0 && context != null) {
			Message msg = Message.obtain();
			msg.what = 5;
			Bundle data2 = new Bundle();
			data2.putString("message", ErrorCodes.REQUEST_FAILED);
			msg.setData(data2);
			handler.sendMessage(msg);
		}
		return null;
	}

	/**
	 * Replaces the shared instance's context on every call, so the latest caller's context serves
	 * later requests and activity launches.
	 */
	public static AdListManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdListManager();
		}
		instance.setContext(context);
		return instance;
	}

	/**
	 * Any missing or mistyped key throws from org.json, is logged, and yields null, which
	 * requestAdList skips.
	 */
	private WallInfo parseWallInfo(JSONObject jsonObj, int pageType) {
		WallInfo info;
		try {
			info = new WallInfo();
			info.id = jsonObj.getInt("id");
			info.advId = jsonObj.getInt("adv_id");
			info.resourceSize = jsonObj.getInt("resourceSize");
			info.name = jsonObj.getString("title");
			info.resourceUrl = jsonObj.getString("resourceUrl");
			info.fileName = jsonObj.getString("fileName");
			info.packageName = jsonObj.getString("packageName");
			info.pageType = jsonObj.getInt("page_type");
			info.interval = jsonObj.getInt("interval");
			info.imageUrl = jsonObj.getString("adimage_url");
			info.imageWidth = jsonObj.getInt("adimage_width");
			info.imageHeight = jsonObj.getInt("adimage_height");
			info.adUrl = jsonObj.getString("ad_url");
			info.adType = jsonObj.getInt("ad_type");
			JSONObject jGeneral = jsonObj.getJSONObject("general");
			info.general = new WallGeneral();
			info.general.iconUrl = jGeneral.getString("wall_icon_Url");
			info.general.leftFirst = jGeneral.getString("wall_left_first");
			info.general.leftSecond = jGeneral.getString("wall_left_second");
			info.general.leftThird = jGeneral.getString("wall_left_third");
			info.general.right = jGeneral.getString("wall_right");
			info.general.desc = jGeneral.getString("wall_desc");
		} catch (Exception e) {
			info = null;
			Logger.error("[ERR]", (new StringBuilder())
					.append("json2WallInfo: ").append(e).toString());
		}
		return info;
	}

	private void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Joins the pending ids, e.g. 12, 15 and 20 give "12,15,20", reports them on a new thread and
	 * clears shownAds. With nothing pending it returns null.
	 */
	public synchronized List flushReports() {
		if (adList != null && shownAds.size() > 0) {
			StringBuffer adIds = new StringBuffer();
			for (int i = 0; i < shownAds.size(); i++) {
				if (adIds.toString().length() == 0) {
					adIds.append(((WallInfo) shownAds.get(i)).id);
				} else {
					adIds.append((new StringBuilder())
							.append(",")
							.append(((WallInfo) shownAds.get(i)).id)
							.toString());
				}
			}

			new Thread(new AdShowReporter(this, adIds)).start();
			shownAds.clear();
			return adList;
		} else {
			return null;
		}
	}

	/**
	 * Each call starts a new fetch thread and keeps only the latest one in fetchThread, so stop()
	 * interrupts only that one.
	 */
	public void start(int pageSize, int page, Handler handler) {
		instance.pageSize = pageSize;
		instance.page = page;
		instance.handler = handler;
		fetchThread = new Thread(new AdListFetchTask(this));
		fetchThread.start();
	}

	/**
	 * For type 0, status 2 resets to 0 and is removed from the session cache before the click, and
	 * only status 0 or 3 reaches WallTaskManager. Other types open WebActivity with the ad passed
	 * through SdkConfig.wallInfo.
	 */
	public void onAdClick(WallInfo wallInfo) {
		if (wallInfo.adType == 0) {
			if (wallInfo.status == 2) {
				wallInfo.status = 0;
				AppLauncher.sessionCache.remove(String.valueOf(wallInfo.id));
			}
			if (wallInfo.status == 0 || wallInfo.status == 3) {
				WallTaskManager.withHandler(handler).handleClick(context,
						wallInfo);
			}
		} else {
			SdkConfig.wallInfo = wallInfo;
			Intent intent = new Intent();
			intent.setClass(context, WebActivity.class);
			context.startActivity(intent);
		}
	}

	/**
	 * shownAds survives stop(), so ads already added still get reported by the next flushReports.
	 */
	public synchronized void stop() {
		page = 1;
		if (fetchThread != null && fetchThread.isAlive()) {
			fetchThread.interrupt();
		}
		if (adList != null && adList.size() > 0) {
			adList.clear();
		}
	}

	/**
	 * WallInfo goes as an intent extra, which requires it to be Serializable or Parcelable.
	 */
	public void openDetail(WallInfo wallInfo) {
		Intent intent = new Intent(context, DetailActivity.class);
		intent.putExtra("wallInfo", wallInfo);
		intent.putExtra("adType", 1);
		context.startActivity(intent);
	}

	public int getPage() {
		return page;
	}

	public int getPageCount() {
		return pageCount;
	}
}
