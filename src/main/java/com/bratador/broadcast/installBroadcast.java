/*
 * Reacts to package-install broadcasts. When the new package matches an entry in AppActivity's
 * install list or sign list, it launches the app, shows a toast, records install-list apps in the
 * local database and starts a timer. Each tick runs checkForeground, which counts seconds while
 * the package's task is on top and posts reminder toasts through the handler. On reaching the
 * required time it cancels the timer and requests the reward, whose reply returns through
 * InstallCallback or RewardCallback. A tick where the package is not in front cancels the timer
 * and shows a failure toast.
 */
package com.bratador.broadcast;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.bratador.api.ApiClient;
import com.bratador.ui.AppActivity;
import com.bratador.ui.R;
import com.bratador.ui.entity.TaskAppEntity;
import com.bratador.util.AppUtils;
import com.bratador.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * 判断是否有应用安装
 */
public class installBroadcast extends BroadcastReceiver{
	
	/**
	 * Last context given to onReceive; ShowResultRunnable toasts with it.
	 */
	Context context;
	private Timer timer;
	Handler handler;
	/**
	 * Seconds the package has been seen in front during the current run; set back to 0 whenever a
	 * run ends.
	 */
	private int elapsedTime = 0; //秒
	private int checkInterval = 2; //检查间隔，秒
	/**
	 * Text the next showMessageTask run will toast; written by checkForeground and by both HTTP
	 * callbacks.
	 */
	String message = "";
	/**
	 * Gate for showMessageTask: 0 lets the next toast through and ShowResultRunnable raises it
	 * after showing.
	 */
	int messageSent = 0;
	Runnable showMessageTask = new ShowResultRunnable(this);

	@Override
	public void onReceive(Context contexts, Intent intent) {
		context = contexts;
		Logger.logInfo("action : " + intent.getAction());
		// Only ACTION_PACKAGE_ADDED is handled; any other action is logged and ignored.
		if (intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			Logger.logInfo(AppUtils.account+" " + AppUtils.userId);
			
			String packages = intent.getDataString();
			// The data string has the form package:name, so the text after the last colon is the
			// package name, e.g. package:com.example.app gives com.example.app.
			packages = packages.substring(packages.lastIndexOf(":") + 1);
			Logger.logInfo("packname:" + packages);
			// The install list is searched first; a match there uses getExptime as the duration.
			for (int i = 0; i < AppActivity.appList.size(); i++) {
				if (packages.equals(AppActivity.appList.get(i).getPkg())) {
					Logger.logInfo(packages + " is exists on list ---------------");
					AppUtils.launchApp(contexts, packages);
					Logger.logInfo(packages + " is running---------------------");
					AppUtils.showLongToast(contexts, R.string.accoundacc);
					
					DbUtils doudel = DbUtils.create(contexts);
					TaskAppEntity entity = new TaskAppEntity();
					entity.setAppid(AppActivity.appList.get(i).getId());
					entity.setAppname(AppActivity.appList.get(i).getName());
					
					try {
						boolean flag = true;
						List<TaskAppEntity>  lis = doudel.findAll(TaskAppEntity.class);
						if(lis != null){
							// 已记录的应用不再重复保存
							for (TaskAppEntity task: lis){
								if(task.getAppid().equals(AppActivity.appList.get(i).getId())){
									flag = false;
									break;
								}
							}
							if(flag){
								doudel.save(entity);
							}
							// When findAll returns null, the else branch saves without the
							// duplicate scan; both branches then log the stored app names.
							List<TaskAppEntity>  listt = doudel.findAll(TaskAppEntity.class);
							Logger.logInfo(listt.size()+"  ---------- ");
							for(int j=0; j<listt.size(); j++){
								Logger.logInfo(listt.get(j).getAppname()+" ");
							}
						}else{
							doudel.save(entity);
							
							List<TaskAppEntity>  listt = doudel.findAll(TaskAppEntity.class);
							Logger.logInfo(listt.size()+"  ---------- ");
							for(int j=0; j<listt.size(); j++){
								Logger.logInfo(listt.get(j).getAppname()+" ");
							}
						}
					} catch (DbException err) {
						err.printStackTrace();
					}
					
					
					// Reward type 0 makes checkForeground call home/appinstall when the time is
					// up.
					scheduleExpiry(contexts, packages, AppActivity.appList.get(i).getExptime(), AppActivity.appList.get(i).getId(), 0);
					// The first matching install task ends the receiver, so a package on both lists
					// gets one schedule and one timer.
					return;
				}
			}
			// Reached only when no install-list entry matched. Sign-list matches are not saved to
			// the database and use getRtime with reward type 1.
			for (int i = 0; i < AppActivity.signList.size(); i++) {
				if (packages.equals(AppActivity.signList.get(i).getPkg())) {
					Logger.logInfo(packages + " is exists on list");
					AppUtils.launchApp(contexts, packages);
					Logger.logInfo(packages + " is running---------------------");
					AppUtils.showLongToast(contexts, R.string.accoundacc);
					scheduleExpiry(contexts, packages, AppActivity.signList.get(i).getRtime(), AppActivity.signList.get(i).getId(), 1);
					return;
				}
			}
		}
	}

	/*
	 * packageName: to checked package name duration: expiry time
	 */
	public void scheduleExpiry(Context contexts, String packageName, String duration, String id, int rewardType){
		// Built on the thread running onReceive, so toast tasks posted from the Timer thread run
		// on that thread's looper.
		handler = new Handler();
		// A daemon timer. Each call replaces timer and handler, so checkForeground can cancel only
		// the latest schedule.
		timer = new Timer(true);
		// The first check comes after 1500 ms, then one every checkInterval seconds (2000 ms).
		timer.schedule(new ExpiryTask(this, contexts, packageName, duration, id, rewardType), 1500, checkInterval * 1000);
    }
    
	/*
	 * packageName: to checked package name duration: expiry time
	 */
    public void checkForeground(Context contexts, String packageName, String duration, String id, int rewardType){
    	ActivityManager am = (ActivityManager)contexts.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks lists the most recent task first. Both branches below end with break, so
		// only that first task decides each tick. An empty list leaves the timer running with
		// nothing changed.
		List<ActivityManager.RunningTaskInfo> recentTaskInfos = am.getRunningTasks(50);
		for(ActivityManager.RunningTaskInfo task : recentTaskInfos)
		{
			Logger.logInfo(task.topActivity.getPackageName() + " " + task.baseActivity.getPackageName());
			
			String top = task.topActivity.getPackageName(); 
			String base = task.baseActivity.getPackageName();
			boolean topp = top.equals(packageName);
			boolean basee = base.equals(packageName);
			// The package counts as in front only when it is both the top and the base activity of
			// that task.
			if(topp && basee){
				// Each passing tick adds 2, so elapsedTime goes 2, 4, 6, … and lands on every
				// multiple of 10.
				elapsedTime += checkInterval;
				
				Logger.logInfo("ok total time is " + Integer.parseInt(duration) + " now time is " + elapsedTime);
				
				String exp_again_info = null;
				
				// Reminders are built only at 10 through 110 seconds, and each resets messageSent
				// so the toast will show. With duration "30", the reminder at 10 shows 20 and the
				// one at 20 shows 10. At 30 nothing is shown and the reward is requested.
				switch(elapsedTime){
				case 10:
					messageSent = 0;
					exp_again_info = String.format(contexts.getResources().getString(R.string.exp_again), Integer.parseInt(duration) - elapsedTime);
					break;
				case 20:
					messageSent = 0;
					exp_again_info = String.format(contexts.getResources().getString(R.string.exp_again), Integer.parseInt(duration) - elapsedTime);
					break;
				case 30:
					messageSent = 0;
					exp_again_info = String.format(contexts.getResources().getString(R.string.exp_again), Integer.parseInt(duration) - elapsedTime);
					break;
				case 40:
					messageSent = 0;
					exp_again_info = String.format(contexts.getResources().getString(R.string.exp_again), Integer.parseInt(duration) - elapsedTime);
					break;
				case 50:
					messageSent = 0;
					exp_again_info = String.format(contexts.getResources().getString(R.string.exp_again), Integer.parseInt(duration) - elapsedTime);
					break;
				case 60:
					messageSent = 0;
					exp_again_info = String.format(contexts.getResources().getString(R.string.exp_again), Integer.parseInt(duration) - elapsedTime);
					break;
				case 70:
					messageSent = 0;
					exp_again_info = String.format(contexts.getResources().getString(R.string.exp_again), Integer.parseInt(duration) - elapsedTime);
					break;
				case 80:
					messageSent = 0;
					exp_again_info = String.format(contexts.getResources().getString(R.string.exp_again), Integer.parseInt(duration) - elapsedTime);
					break;
				case 90:
					messageSent = 0;
					exp_again_info = String.format(contexts.getResources().getString(R.string.exp_again), Integer.parseInt(duration) - elapsedTime);
					break;
				case 100:
					messageSent = 0;
					exp_again_info = String.format(contexts.getResources().getString(R.string.exp_again), Integer.parseInt(duration) - elapsedTime);
					break;
				case 110:
					messageSent = 0;
					exp_again_info = String.format(contexts.getResources().getString(R.string.exp_again), Integer.parseInt(duration) - elapsedTime);
					break;
						
				}
				Logger.logError(exp_again_info + " -------------  exp_again_info");
				// A reminder is posted only while time remains, so the tick that reaches the
				// duration shows no countdown.
				if(exp_again_info != null && (Integer.parseInt(duration) - elapsedTime) > 0){
					message = exp_again_info;
					handler.post(showMessageTask);
				}
				
							
				// duration is parsed as whole seconds. Reaching it stops the timer and resets
				// elapsedTime before the request, so a later schedule starts from zero.
				if(elapsedTime >= Integer.parseInt(duration)){
					timer.cancel();
					elapsedTime = 0;
					Logger.logInfo("exp succ");
					// rewardType 0 goes to home/appinstall and 1 to home/appreward; both send only
					// the appId parameter.
					if(rewardType == 0){
						
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("appId", id);
						ApiClient.request(contexts, params, "home/appinstall", new InstallCallback(this, contexts));
					}
					
					if(rewardType == 1){
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("appId", id);
						ApiClient.request(contexts, params, "home/appreward", new RewardCallback(this, contexts));
					}
				}
				break;
			}else{
				// A tick where the package is not in front ends the run: the timer stops, the
				// count is reset and the expfail text is toasted.
				Logger.logInfo("no ok");
				timer.cancel();
				messageSent = 0;
				message = contexts.getResources().getString(R.string.expfail);
				handler.post(showMessageTask);
				elapsedTime = 0;
				break;
			}
		}
    }
}
