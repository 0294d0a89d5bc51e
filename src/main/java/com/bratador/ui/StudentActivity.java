/*
 * Screen for recruiting apprentices: it shows the user's apprentice summary and promotion links,
 * copies those links to the clipboard and sets up the share SDK with its social platforms.
 * onCreate binds the views first, then initShareSdk sets the title, requests home/apprentice and
 * registers the share handlers. Replies come back through callbacks that are given this activity,
 * and the package-private views and fields are open to them. Clicks refresh the data, copy a link,
 * fetch the download link or share info, or go back.
 */
package com.bratador.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.RenrenSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.bratador.api.ApiClient;
import com.bratador.ui.base.BaseActivity;
import com.bratador.ui.entity.ShareInfoEntity;
import com.bratador.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StudentActivity extends BaseActivity implements View.OnClickListener
{

	private RelativeLayout backLayout,copyLayout,copyDlLayout,getStudentLayout,refreshLayout,contentLayout;
	private TextView titleView;
	/**
	 * These layouts and text views are package-private so the request callbacks created with this
	 * activity can reach them.
	 */
	RelativeLayout progressLayout,picHintLayout,studentContentLayout;
	Context context;
	TextView sumView,msgView,promotionLinkView,totalMoneyView,copyMakeView,promotionDetailTitleView,promotionLinkDlView;
	
	 UMSocialService shareService;
	 UMQQSsoHandler qqSsoHandler;
	 QZoneSsoHandler qzoneSsoHandler;
	 RenrenSsoHandler renrenSsoHandler;
	 SmsHandler smsHandler;
	 
	 /**
	  * Starts true, so the download-link button copies at once. When the flag is false, the same
	  * button requests the link from the server instead.
	  */
	 boolean dlReady = true;
	 List<ShareInfoEntity> shareInfos = new ArrayList<ShareInfoEntity>();
	 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student);
		context = this;
		// initViews must run before initShareSdk, because initShareSdk writes the title view and
		// starts a data request.
		initViews();
		initShareSdk();
	}

	private void initShareSdk()
	{
		titleView.setText(R.string.home_tv_student);
		loadApprentice();
		shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
		qqSsoHandler = new UMQQSsoHandler(this,"YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
		qzoneSsoHandler = new QZoneSsoHandler(this,"YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
		renrenSsoHandler = new RenrenSsoHandler(this, "YOUR_RENREN_APP_ID", "YOUR_RENREN_API_KEY", "YOUR_RENREN_SECRET_KEY");
		smsHandler = new SmsHandler();
		
		// Removes one platform from the share panel and registers SSO handlers, which
		// onActivityResult later looks up by request code.
		shareService.getConfig().removePlatform( SHARE_MEDIA.DOUBAN);
		shareService.getConfig().setSsoHandler(new SinaSsoHandler());
		shareService.getConfig().setSsoHandler(new TencentWBSsoHandler());
		
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this,wxAppId);
		wxHandler.addToSocialSDK();
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this,wxAppId);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		qqSsoHandler.addToSocialSDK();
		qzoneSsoHandler.addToSocialSDK();
		shareService.getConfig().setSsoHandler(renrenSsoHandler);
		smsHandler.addToSocialSDK();
	}

	/**
	 * Instance field initialisers run during construction, before onCreate, so this id is already
	 * set when initShareSdk reads it.
	 */
	String wxAppId = "YOUR_WECHAT_APP_ID";
	
	private void initViews()
	{
		progressLayout = (RelativeLayout) findViewById(R.id.mh_progressbar);
		contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
		sumView = (TextView) findViewById(R.id.tv_student_sum);
		totalMoneyView = (TextView) findViewById(R.id.tv_student_totalmoney);
		promotionLinkView = (TextView) findViewById(R.id.ev_student_promotionlink);
		promotionLinkDlView = (TextView) findViewById(R.id.ev_student_promotionlinkdl);
		promotionDetailTitleView = (TextView)findViewById(R.id.tv_student_title_promotiondetial);
		copyMakeView = (TextView) findViewById(R.id.tv_student_copymake);
		studentContentLayout = (RelativeLayout) findViewById(R.id.tl_student_content);
		picHintLayout = (RelativeLayout) findViewById(R.id.content_pichint);
		picHintLayout.setOnClickListener(this);
		msgView = (TextView)findViewById(R.id.tv_msg);
		titleView = (TextView) findViewById(R.id.tv_header_title);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		backLayout.setOnClickListener(this);
		copyLayout = (RelativeLayout) findViewById(R.id.rl_student_copy);
		copyLayout.setOnClickListener(this);
		getStudentLayout = (RelativeLayout) findViewById(R.id.rl_student_getstudent);
		getStudentLayout.setOnClickListener(this);
		copyDlLayout = (RelativeLayout) findViewById(R.id.rl_student_copydl);
		copyDlLayout.setOnClickListener(this);
		refreshLayout = (RelativeLayout) findViewById(R.id.rl_refresh);
		// The refresh control is made visible here, and clicking it reloads the apprentice data.
		refreshLayout.setVisibility(View.VISIBLE);
		refreshLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.rl_refresh:
			loadApprentice();
			break;
		// Tapping the hint picture hides it and retries the apprentice request.
		case R.id.content_pichint:
			picHintLayout.setVisibility(View.GONE);
			loadApprentice();
			break;
		case R.id.rl_student_copy:
			// Copies whatever text the link view shows at click time.
			String link = promotionLinkView.getText().toString();
			AppUtils.copyToClipboard(link, context);
			AppUtils.showLongToast(context, R.string.copysuccess);
			break;
		case R.id.rl_student_copydl:
			// dlReady decides between copying the shown download link and fetching it first. This
			// class does not assign the flag after construction.
			if (dlReady)
			{
				String linkdl = promotionLinkDlView.getText().toString();
				AppUtils.copyToClipboard(linkdl, context);
				AppUtils.showLongToast(context, R.string.copysuccess);
			}
			else
			{
				loadSpreadDl();
			}
			break;
		case R.id.rl_student_getstudent:
			loadShareInfo();
			break;
		case R.id.rl_back:
			goBack();
			break;
		default:
			break;
		}
		
	}

	private void loadSpreadDl()
	{
		// Sends an empty parameter map, and SpreadDlCallback receives the reply.
		HashMap<String, String> params = new HashMap<String, String>();
		ApiClient.request(context, params, "home/getSpreadDl", new SpreadDlCallback(this));
	}

	/**
	 * Sends home/share with no parameters, and ShareResultCallback receives the reply.
	 */
	private void loadShareInfo()
	{
		HashMap<String, String> params = new HashMap<String, String>();
		ApiClient.request(context, params, "home/share", new ShareResultCallback(this));
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Share logins started by an SSO handler return here. The handler registered for this
		// request code finishes the authorisation, and other codes are ignored.
		UMSsoHandler handler = shareService.getConfig().getSsoHandler(requestCode);
		if (handler != null)
		{
			handler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Requests home/apprentice with no parameters. It runs at start, on refresh and after the hint
	 * picture is tapped, each time with a new AgentInfoCallback.
	 */
	private void loadApprentice()
	{
		HashMap<String, String> params = new HashMap<String, String>();
		ApiClient.request(context, params, "home/apprentice", new AgentInfoCallback(this) );
	}
	
}
