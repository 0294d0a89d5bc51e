/*
 * Prepares and opens the social share panel from share settings sent by the server. onStart shows
 * a "loading" toast. onResult turns the "data" JSON array into ShareInfoEntity records in
 * activity.shareInfos, then walks that list and, for each entry's name, configures the matching
 * WeChat, WeChat Moments, QZone, QQ, Sina Weibo or Renren content on activity.shareService before
 * calling openShare. An empty array or a failed request only shows a toast, and no panel is
 * opened.
 */
package com.bratador.ui;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.bratador.callback.HttpCallback;
import com.bratador.ui.entity.ShareInfoEntity;
import com.bratador.util.AppUtils;
import com.bratador.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ShareResultCallback implements HttpCallback {

	final StudentActivity activity;

	ShareResultCallback(StudentActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onResult(JSONObject object, String account, String loginPhone) {
		Logger.logInfo("onRecieveResult home/share");
		Logger.logInfo(object.toString());
		
		try {
			String data = object.getString("data");
			JSONArray arr = new JSONArray(data);
			// Clearing shareInfos first makes a repeated request replace the earlier settings
			// instead of adding to them. A missing field in any item throws before openShare,
			// which leaves the list partly filled.
			activity.shareInfos.clear();
			if (arr.length() > 0) {
				for (int i = 0; i < arr.length(); i++) {
					JSONObject itemObject = (JSONObject) arr.get(i);
					String img = itemObject.getString("img");
					String target = itemObject.getString("target");
					String content = itemObject.getString("content");
					String title = itemObject.getString("title");
					String name = itemObject.getString("name");

					ShareInfoEntity shareInfo = new ShareInfoEntity(img,
							target, content, title, name);
					activity.shareInfos.add(shareInfo);

				}
				// Names are compared exactly and case-sensitively. An entry with an unknown name
				// is skipped, and entries sharing a name each configure shareService in list
				// order.
				for (int i = 0; i < activity.shareInfos.size(); i++) {
					
					// weixinfriend builds a WeChat chat share from the text, the title, the image
					// URL wrapped in a UMImage, and the click-through target.
					if ("weixinfriend".equals(activity.shareInfos.get(i).getName())) {
						WeiXinShareContent weixinContent=new WeiXinShareContent();
						weixinContent.setShareContent(activity.shareInfos.get(i).getContent());
						weixinContent.setTitle(activity.shareInfos.get(i).getTitle());
						weixinContent.setShareImage(new UMImage(activity.context,activity.shareInfos.get(i).getImg()));
					    weixinContent.setTargetUrl(activity.shareInfos.get(i).getTarget());
					    activity.shareService.setShareMedia(weixinContent);
						
					}
					
					
					// weixinfriends, with the trailing s, is the WeChat Moments entry and uses
					// CircleShareContent.
					if ("weixinfriends".equals(activity.shareInfos.get(i).getName())) {
						CircleShareContent circleMedia = new CircleShareContent();
						circleMedia.setShareContent(activity.shareInfos.get(i).getContent());
						circleMedia.setTitle(activity.shareInfos.get(i).getTitle());
						circleMedia.setShareImage(new UMImage(activity.context, activity.shareInfos
								.get(i).getImg()));
						circleMedia.setTargetUrl(activity.shareInfos.get(i).getTarget());
						activity.shareService.setShareMedia(circleMedia);
					}
					
					
					if ("qqzone".equals(activity.shareInfos.get(i).getName())) {
						QZoneShareContent zoommedia = new QZoneShareContent();
						zoommedia.setShareContent(activity.shareInfos.get(i).getContent());
						zoommedia.setTitle(activity.shareInfos.get(i).getTitle());
						zoommedia.setShareImage(new UMImage(activity.context,activity.shareInfos.get(i).getImg()));
					    zoommedia.setTargetUrl(activity.shareInfos.get(i).getTarget());
						activity.shareService.setShareMedia(zoommedia);
					}
					
					
					if ("qqfriend".equals(activity.shareInfos.get(i).getName())) {
						QQShareContent qqShareContent = new QQShareContent();
						qqShareContent.setShareContent(activity.shareInfos.get(i).getContent());
						qqShareContent.setTitle(activity.shareInfos.get(i).getTitle());
						qqShareContent.setShareImage(new UMImage(activity.context,
								activity.shareInfos.get(i).getImg()));
						qqShareContent.setTargetUrl(activity.shareInfos.get(i).getTarget());
						activity.shareService.setShareMedia(qqShareContent);
						
					}
					
					
					// Sina Weibo gets no content object: its text and image are set directly on
					// shareService. Its UMImage is built from the activity itself, not from
					// activity.context.
					if ("sinaweibo".equals(activity.shareInfos.get(i).getName())) {
						activity.shareService.setShareContent(activity.shareInfos.get(i).getContent());
					    activity.shareService.setShareMedia(new UMImage(activity,
								activity.shareInfos.get(i).getImg()));
					}
					
					
					// For Renren only the target URL is used, registered as the app website for
					// that platform.
					if ("renren".equals(activity.shareInfos.get(i).getName())) {
						activity.shareService.setAppWebSite(SHARE_MEDIA.RENREN, activity.shareInfos
								.get(i).getTarget());
					}
					
					if ("douban".equals(activity.shareInfos.get(i).getName())) {
						
					}
					
					
					if ("tencentweibo".equals(activity.shareInfos.get(i).getName())) {
						
					}
					
					if ("sms".equals(activity.shareInfos.get(i).getName())) {
						
					}
					
					if ("email".equals(activity.shareInfos.get(i).getName())) {
						
					}
				}
		
				// Called once, after every entry has been applied, so the panel opens with all the
				// platforms configured above.
				activity.shareService.openShare(activity,false);
			
			} else {
				// A well-formed but empty array gets its own message, separate from the serverbusy
				// toast used when the request fails.
				AppUtils.showLongToast(activity.context,
						R.string.getshareinfofail);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



	@Override
	public void onStart() {
		Logger.logInfo("onStart");
		AppUtils.showLongToast(activity.context, R.string.getshareinfoing);
	}

	@Override
	public void onFinish() {
		Logger.logInfo("onFinish");
	}

	@Override
	public void onFailure() {
		Logger.logError("onFailure");
		AppUtils.showLongToast(activity.context, R.string.serverbusy);
	}

}
