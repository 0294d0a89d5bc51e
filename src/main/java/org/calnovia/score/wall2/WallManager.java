/*
 * Loads pages of ad-wall entries from the server on a background thread and hands results to the
 * UI through a Handler. start stores page size, page and handler; AdListTask then calls
 * fetchAdList, which posts the request, parses each entry, adjusts its status from install and
 * download state, and adds it to both lists. flushAdList reports pending ids and returns the
 * accumulated list, and reset interrupts the loader and empties adList. Failures reach the handler
 * as message codes 5 or 6.
 */
package org.calnovia.score.wall2;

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

public class WallManager {

	Context context;

	/**
	 * Starts at 1; start overwrites it and reset sets it back to 1.
	 */
	int page = 1;

	Handler handler;

	private int pageSize;

	/**
	 * Taken from the last successful response; it stays 0 before any page has loaded.
	 */
	private int pageCount;

	/**
	 * Kept so reset can interrupt an in-flight load.
	 */
	private Thread loader;

	/**
	 * pendingList holds entries whose ids are not yet reported. adList keeps every entry since the
	 * last reset, across pages.
	 */
	private List pendingList = new LinkedList();
	List adList = new LinkedList();

	public static WallManager instance = null;

	private WallManager() {
	}

	/**
	 * Returns the shared adList when at least one entry was parsed, and null on any other outcome.
	 * For listType 0 that outcome may also post a message to the handler.
	 */
	final List fetchAdList(final Context context, final int pageNo, int listType, int viewType) {
		int pno = 1;
		// Page numbers below 1 are sent as 1; for example, 0 becomes 1.
		if (pageNo < 1) {
			pno = 1;
		} else {
			pno = pageNo;
		}
		String params = "sid=" + DeviceUtil.getSid(context) + "&uuid="
				+ DeviceUtil.getUuid(context) + "&pageNo=" + pno + "&pageSize="
				+ pageSize + "&page_type=" + listType + "&image_type=" + viewType;
		if (DeviceUtil.isNetworkAvailable(context)) {
			byte[] result = HttpClient.post(context,
					"https://sdk.scorewall.example/EScore_Service/visit/page_adlistE.do", params);
			if (result == null) {
				if (null != context) {
					Message msg = Message.obtain();
					msg.what = 6;
					Bundle b = new Bundle();
					b.putString("message", "请求数据为空");
					msg.setData(b);
					handler.sendMessage(msg);
				}
				
				return null;
			}
			try {
				JSONObject returnJson = JsonParser.parse(result);

				Logger.debug("[SDK]", "adListFromServer returnJson: "
						+ returnJson.toString());

				String status = returnJson.getString("status");

				JSONObject dataObj = returnJson.getJSONObject("data");

				if (null != dataObj) {
					if (status.equalsIgnoreCase("ok")) {
						// Only list types 0, 1 and 2 are parsed; any other type with status ok
						// returns null without a message.
						if (listType == 0 || listType == 1 || listType == 2) {
							JSONObject wallPage = dataObj
									.getJSONObject("wallPage");
							pageCount = wallPage.getInt("pageCount");
							JSONArray adlistArray = dataObj
									.getJSONArray("adList");
							if (null != adlistArray && adlistArray.length() > 0) {
								for (int i = 0; i < adlistArray.length(); i++) {
									JSONObject wallObj = adlistArray
											.getJSONObject(i);
									WallInfo entity = parseWallInfo(wallObj,
											listType);
									if (null != entity) {
										boolean isInstalled = AppInstallChecker.isInstalled(
												context, entity.packageName);
										// The install check runs first, so an installed app shows
										// status 3 even if a download is cached. Only status 0
										// entries take the status of a cached download thread
										// keyed by the id string.
										if (isInstalled) {
											entity.status = 3;
										}
										if (entity.status == 0) {
											DownloadThread dt = (DownloadThread) AppLauncher.sessionCache
													.get(String
															.valueOf(entity.id));
											if (null != dt) {
												entity.status = dt.info.status;
											}
										}
										// reset()清空列表后不再加入
										synchronized (this) {
											// reset holds the same lock while it interrupts and
											// clears, so an entry parsed after reset sees the
											// interrupt flag and the load stops with null.
											if (Thread.currentThread().isInterrupted()) {
												return null;
											}
											pendingList.add(entity);
											adList.add(entity);
										}
									}
								}
								// An empty adList array skips this return and ends at the null
								// below with no message.
								return adList;// 返回广告列表
							}
						}
					} else if (status.equalsIgnoreCase("error")) {
						String code = dataObj.getString("code");
						String msg = dataObj.getString("message");
						if (listType == 0 || listType == 1 || listType == 2) {
							// Codes starting with "1" post message 6 with the server text, code
							// "5002" posts nothing, and any other code posts message 5. All of
							// these post only for listType 0.
							if (null != code
									&& code.substring(0, 1).equals("1")) {
								if (listType == 0) {
									if (null != context) {
										Message message = Message.obtain();
										message.what = 6;
										Bundle b = new Bundle();
										b.putString("message", msg);
										message.setData(b);
										handler.sendMessage(message);
									}
								}
							} else if (null != code
									&& code.equals("5002")) {
								// no message for code 5002
							} else {
								if (listType == 0) {
									if (null != context) {
										Message message = Message.obtain();
										message.what = 5;
										Bundle b = new Bundle();
										b.putString("message", msg);
										message.setData(b);
										handler.sendMessage(message);
									}
								}
							}
						}
					}
				}
				// 应答已处理; 以下的通用错误消息只在解析失败时发送
				return null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached only from the catch. For example, a response without "wallPage" makes
			// getJSONObject throw, and a type 0 caller gets message 5 with the generic
			// request-failed text.
			if (listType == 0 || listType == 1 || listType == 2) {
				if (listType == 0) {
					if (null != context) {
						Message message = Message.obtain();
						message.what = 5;
						Bundle b = new Bundle();
						b.putString("message", ErrorCodes.REQUEST_FAILED);
						message.setData(b);
						handler.sendMessage(message);
					}
				}				
			}
		} else {
			// No network skips the request and posts message 6.
			if (null != context) {
				Message msg = Message.obtain();
				msg.what = 6;
				Bundle b = new Bundle();
				b.putString("message", "您还没有联网");
				msg.setData(b);
				handler.sendMessage(msg);
			}
		}
		return null;
	}

	/**
	 * Lazily creates the singleton and replaces its context on every call; start relies on this
	 * having run first.
	 */
	public static WallManager getInstance(Context context) {
		if (null == instance) {
			instance = new WallManager();
		}
		instance.setContext(context);
		return instance;
	}

	/**
	 * Any missing or mistyped key throws, is logged, and yields null, so fetchAdList skips that
	 * entry.
	 */
	private WallInfo parseWallInfo(JSONObject wallObj, int listType) {
		try {
			WallInfo entity = new WallInfo();

			JSONObject general = wallObj.getJSONObject("general");

			entity.general = new WallGeneral();

			entity.general.iconUrl = general.getString("wall_icon_Url");
			entity.general.leftFirst = general.getString("wall_left_first");
			entity.general.leftSecond = general.getString("wall_left_second");
			entity.general.leftThird = general.getString("wall_left_third");
			entity.general.right = general.getString("wall_right");
			entity.general.desc = general.getString("wall_desc");

			entity.id = wallObj.getInt("id");
			entity.advId = wallObj.getInt("adv_id");
			entity.resourceSize = wallObj.getInt("resourceSize");
			entity.name = wallObj.getString("title");
			entity.resourceUrl = wallObj.getString("resourceUrl");
			entity.fileName = wallObj.getString("fileName");
			entity.packageName = wallObj.getString("packageName");
			entity.isDownload = wallObj.getInt("isDownload");
			// org.json returns the string "null" for a JSON null, so both that and a real null
			// force pageType 6 instead of reading "page_type".
			if (entity.general.right == null || entity.general.right.equals("null")) {
				entity.pageType = 6;
			} else {
				entity.pageType = wallObj.getInt("page_type");
			}
			entity.interval = wallObj.getInt("interval");
			entity.imageUrl = wallObj.getString("adimage_url");
			entity.imageWidth = wallObj.getInt("adimage_width");
			entity.imageHeight = wallObj.getInt("adimage_height");
			entity.adUrl = wallObj.getString("ad_url");
			entity.adType = wallObj.getInt("ad_type");
			
			entity.scoreMsg = wallObj.getString("score_msg");

			return entity;
		} catch (Exception e) {
			Logger.error("[ERR]", "json2WallInfo: " + e);
		}
		return null;
	}

	private void setContext(Context context) {
		this.context = context;
	}

	final Context getContext() {
		return context;
	}

	/**
	 * Builds a comma list of pending ids (ids 7 then 9 give "7,9"), reports it on a new thread and
	 * clears the pending list. It returns the whole adList, or null when nothing is pending.
	 */
	public synchronized List flushAdList() {
		if (null != adList && pendingList.size() > 0) {
			StringBuffer adIds = new StringBuffer();
			for (int i = 0; i < pendingList.size(); i++) {
				// An empty buffer means the first id, which is written without a leading comma.
				if (adIds.toString().length() == 0) {
					adIds.append(((WallInfo) pendingList.get(i)).id);
				} else {
					adIds.append("," + ((WallInfo) pendingList.get(i)).id);
				}
			}

			new Thread(new ReportTask(this, adIds)).start();

			pendingList.clear();

			return adList;
		}
		return null;
	}

	/**
	 * Writes through the static instance, so getInstance must have been called first. Each call
	 * starts a new loader thread.
	 */
	public void start(int pageSize, int page, Handler handler) {
		instance.pageSize = pageSize;
		instance.page = page;
		instance.handler = handler;
		loader = new Thread(new AdListTask(this));
		loader.start();
	}

	public void onAdClick(WallInfo info) {
		// For adType 0, status 2 is reset to 0 and its cached download dropped; then only status 0
		// or 3 is handed to the task manager. Any other adType is stored in SdkConfig and opens
		// WebActivity.
		if (info.adType == 0) {
			if (info.status == 2) {
				info.status = 0;
				AppLauncher.sessionCache.remove(String.valueOf(info.id));
			}
			if (info.status == 0 || info.status == 3) {
				WallTaskManager.withHandler(handler).handleClick(context, info);
			}
		} else {
			SdkConfig.wallInfo = info;
			Intent intent = new Intent();
			intent.setClass(context, WebActivity.class);
			context.startActivity(intent);
		}
	}

	/**
	 * Shares the lock with flushAdList and with fetchAdList's add step, so a running load cannot
	 * add to adList after this clears it.
	 */
	public synchronized void reset() {
		page = 1;
		if (null != loader && loader.isAlive()) {
			loader.interrupt();
		}
		if (null != adList && adList.size() > 0) {
			adList.clear();
		}
	}

	public void openDetail(WallInfo entity) {
		Intent intent = new Intent(context, DetailActivity.class);
		intent.putExtra("wallInfo", entity);
		intent.putExtra("adType", 0);
		context.startActivity(intent);
	}
	
	public int getPage() {
		return page;
	}

	public int getPageCount() {
		return pageCount;
	}
}
