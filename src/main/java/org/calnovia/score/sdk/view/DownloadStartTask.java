/*
 * Runs on the wall activity's handler, where DownloadBridge posts it, to turn a download request
 * from the page into the activity's currentInfo. It reuses the info of a DownloadThread already
 * cached in AppLauncher.sessionCache under the same item id. If the file is already on disk at
 * full size, it opens the installer; otherwise it hands the info to WallTaskManager to start a
 * task. SdkConfig.completedCount and downloadMode are overwritten on every run that has a url.
 */
package org.calnovia.score.sdk.view;

import android.widget.Toast;

import java.io.File;

import org.calnovia.score.init.AppLauncher;
import org.calnovia.score.sdk.SdkConfig;
import org.calnovia.score.sdk.ad.DownloadThread;
import org.calnovia.score.sdk.ad.WallTaskManager;
import org.calnovia.score.sdk.net.DownloadInfo;
import org.calnovia.score.sdk.util.ImageLoader;
import org.calnovia.score.sdk.widget.WallInfo;

/**
 * 解析数据，启动下载
 */
class DownloadStartTask implements Runnable {

	private final String url;
	private final int mode;
	private final String itemId;
	private final String name;
	private final String packageName;
	private final String scoreArgs;
	private final long fileSize;
	private final int flag;
	final DownloadBridge bridge; 
	
	/**
	 * DownloadBridge passes its ids argument as flag and its version argument as scoreArgs.
	 */
	DownloadStartTask(DownloadBridge bridge, String url, int mode, String itemId, int flag, String name, String packageName, String scoreArgs, long fileSize){
		this.bridge = bridge;
		this.url = url;
		this.mode = mode;
		this.itemId = itemId;
		this.flag = flag;
		this.name = name;
		this.packageName = packageName;
		this.scoreArgs = scoreArgs;
		this.fileSize = fileSize;
	}
	
	@Override
	public void run() {
		if(url != null && !url.equals("")){
			int index = url.lastIndexOf("/");
			String downloadName = url.substring(index+1);		
			SdkConfig.completedCount = mode;
			if((bridge.activity.currentInfo == null) || (AppLauncher.sessionCache.get(itemId) == null)){
				//若缓存中没有该下载任务，则创建新任务
				bridge.activity.currentInfo = new WallInfo(); 
			}else{
				// The cached value is cast to DownloadThread, so sessionCache entries keyed by
				// item id must be of that type.
				bridge.activity.currentInfo = ((DownloadThread) AppLauncher.sessionCache.get(itemId)).info;
				if(bridge.activity.currentInfo == null || (bridge.activity.currentInfo.status == 1)){
					//缓存任务无信息或处于状态1时，不重复启动
					return ;
				}
			}
			//设置下载方式
			if(flag == 0){
				SdkConfig.downloadMode = 0;
			}else{
				SdkConfig.downloadMode = 1;
			}
			// itemId must be a decimal integer, or Integer.parseInt throws out of run.
			bridge.activity.currentInfo.id = Integer.parseInt(itemId);
			//广告名称使用网页传递的
			bridge.activity.currentInfo.name = name;
			bridge.activity.currentInfo.packageName = packageName;
			//格式：积分类型[,参数1[,参数2]]
			int index1 = scoreArgs.indexOf(",");
			String ai = "";
			String ci = "";
			// "3" sets scoreType 3 with ai and ci empty; "3,x" also sets ai to x; "3,x,y" also
			// sets ci to y. A comma must be followed by a non-empty value, or args[1] does not
			// exist.
			if(index1 == -1){				
				bridge.activity.currentInfo.scoreType = Integer.parseInt(scoreArgs);
			}else{
				String[] args = scoreArgs.split(",");
				bridge.activity.currentInfo.scoreType = Integer.parseInt(args[0]);
				ai = args[1];
				ci = args.length > 2 ? args[2] : "";
			}
			bridge.activity.currentInfo.flag = flag;
			// fileSize is narrowed to int here, while downloadInfo keeps the full long.
			bridge.activity.currentInfo.resourceSize = (int) fileSize;
			bridge.activity.currentInfo.downloadInfo = new DownloadInfo();
			bridge.activity.currentInfo.downloadInfo.id = Integer.parseInt(itemId);
			bridge.activity.currentInfo.downloadInfo.url = url;
			bridge.activity.currentInfo.downloadInfo.fileName = downloadName;
			bridge.activity.currentInfo.downloadInfo.title = name;
			bridge.activity.currentInfo.downloadInfo.dir = ImageLoader.getSavePath(bridge.activity.context);
			bridge.activity.currentInfo.downloadInfo.fileSize = fileSize;
			
			int index2 = url.lastIndexOf("/");
			String fileName = url.substring(index2+1);		
			String path = new StringBuilder(String.valueOf(ImageLoader.getSavePath(bridge.activity.context))).append(fileName).toString();
			File f = new File(path);
			if(f.exists() && f.length() >= fileSize){
				//文件已完整下载
				bridge.activity.currentInfo.status = 2;
				// A task is registered through startDownload with true only when none is cached,
				// and this happens before the installer opens.
				if(AppLauncher.sessionCache.get(itemId) == null){
					WallTaskManager.startDownload(bridge.activity, bridge.activity.currentInfo, true);
				}
				WallTaskManager.openInstaller(bridge.activity, bridge.activity.currentInfo);
			}else{
				//不存在或大小未完整 开始下载apk      
			    if(AppLauncher.sessionCache.get(itemId) != null){
			    	if(!f.exists()){
			    		// A cached task whose file is gone is dropped, so the new task started
			    		// below replaces it.
			    		AppLauncher.sessionCache.remove(itemId);
			    	}
			    }
				// Score types 0, 1 and 6 pass both ai and ci to the task; any other type passes ai
				// only.
				if((bridge.activity.currentInfo.scoreType == 0) || (bridge.activity.currentInfo.scoreType == 1) || (bridge.activity.currentInfo.scoreType == 6)){
					WallTaskManager.withHandlerAndArgs(bridge.activity.handler, ai, ci).startTask(bridge.activity.context, bridge.activity.currentInfo);
				}else{
					WallTaskManager.withHandlerAndArg1(bridge.activity.handler, ai).startTask(bridge.activity.context, bridge.activity.currentInfo);
				}
			}
		}else{
			Toast.makeText(bridge.activity, "下载路径为空！", Toast.LENGTH_LONG).show();
		}
	}
}
