/*
 * Tracks one download as a thread that refreshes a progress notification about every 900 ms until
 * its running flag is cleared, then removes that notification. stopDownload clears the flag, sets
 * the item's status to 2, may send a report on a new thread, and hands the downloaded file to
 * WallTaskManager.openInstaller. The flag is volatile so that a change made on another thread is
 * seen by the loop in run.
 */
package org.calnovia.score.sdk.ad;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import org.calnovia.score.sdk.SdkConfig;
import org.calnovia.score.sdk.util.SizeUtil;
import org.calnovia.score.sdk.widget.ErrorCodes;
import org.calnovia.score.sdk.widget.WallInfo;

 public class DownloadThread extends Thread
{
  public WallInfo info;
  /**
   * Cleared by stopDownload and by TaskCompleteRunnable; run checks it once per pass.
   */
  public volatile boolean running = true;
  Context context;

  public DownloadThread(Context context, WallInfo info)
  {
    this.context = context;
    this.info = info;
  }

  public void stopDownload()
  {
	try{
	    this.running = false;
	    if (this.info.status != 2)
	      this.info.status = 2;
	    // files under /data/ get wider permissions
	    if (this.info.downloadInfo.dir.contains("/data/")) {
	      String path = this.info.downloadInfo.dir;
	      try {
	        // exec only starts chmod and does not wait for it; a failure is printed and the next
	        // step still runs.
	        Runtime.getRuntime().exec(new String[] { "chmod", "775", path });
	      }
	      catch (Exception e) {
	        e.printStackTrace();
	      }
	
	      path = this.info.downloadInfo.dir + this.info.downloadInfo.fileName;
	      try {
	        Runtime.getRuntime().exec(new String[] { "chmod", "775", path });
	      }
	      catch (Exception e) {
	        e.printStackTrace();
	      }
	    }
	
	    // Reports only when the page type is not 0 or downloadMode is 0; e.g. pageType 0 with
	    // downloadMode 1 sends nothing.
	    if ((this.info.pageType != 0) || (SdkConfig.downloadMode == 0))
	    {
	      new Thread(new ReportRunnable(this)).start();
	    }
	
	    WallTaskManager.openInstaller(this.context, this.info);
	    return;
	}catch (Exception e) 
	{e.printStackTrace();}
  }

  public void run()
  {
	  try{
	    // Page types 0, 1 and 6 skip the type-5 report sent at start.
	    if ((this.info.pageType != 0) && (this.info.pageType != 1) && (this.info.pageType != 6))
	    {
	      StatReporter.report(this.context, 5, this.info.id
	        .intValue(), this.info.pageType, this.info.bannerTag, this.info.id+"");
	    }
	
	    Notification nf = new Notification();
	    nf.icon = android.R.drawable.stat_sys_download;
	
	    nf.flags = Notification.FLAG_AUTO_CANCEL;
	    Intent intent = new Intent(
	      "com.emar.escore.sdk.NOTIFY_DOWNLOADING_CANCEL");
	    Bundle b = new Bundle();
	    // Math.abs keeps the extra and the notification id non-negative for negative item ids;
	    // notify and cancel below use the same value.
	    b.putInt("notify_downloading_id", Math.abs(this.info.id.intValue()));
	    intent.putExtras(b);
	    PendingIntent pi = PendingIntent.getBroadcast(this.context, this.info.id, intent, 
	        PendingIntent.FLAG_UPDATE_CURRENT);
	
	    Intent intent2 = new Intent("com.emar.escore.sdk.NOTIFY_CANCEL");
	
	    Bundle b2 = new Bundle();
	    b2.putString("notify_clear", "notify_clear_all");
	    b2.putInt("notify_clear_id", this.info.id);
	    intent2.putExtras(b2);
	
	    // Both pending intents use info.id as request code; their different actions keep one from
	    // replacing the other under FLAG_UPDATE_CURRENT.
	    nf.deleteIntent = PendingIntent.getBroadcast(this.context, this.info.id, intent2, 
	        PendingIntent.FLAG_UPDATE_CURRENT);
	
	    // The do-while posts at least once even if running is already false; each pass shows
	    // downloadedSize formatted by SizeUtil.getSize.
	    do {
	      SystemClock.sleep(900L);
	      String text = ErrorCodes.MSG_PROGRESS + SizeUtil.getSize(this.info.downloadInfo.downloadedSize);
	      nf.setLatestEventInfo(this.context, this.info.name, 
	        text, pi);
	      ((NotificationManager)this.context
	        .getSystemService(Context.NOTIFICATION_SERVICE))
	        .notify(
	          Math.abs(this.info.id.intValue()), nf);
	    }
	    while (this.running);
	  } catch (Exception e) {
	    e.printStackTrace();
	  }
    // Reached after the loop ends or after an exception; the notification is removed only when the
    // flag was cleared.
    if (!this.running)
    {
      ((NotificationManager)this.context
        .getSystemService(Context.NOTIFICATION_SERVICE)).cancel(
        Math.abs(this.info.id.intValue()));
    }
  }
}
