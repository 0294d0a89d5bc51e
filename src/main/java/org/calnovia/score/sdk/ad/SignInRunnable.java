/*
 * Finds the tracked download for one package whose status is 2 and, if that package is now
 * installed, finishes the task, credits the score when its counts allow, and posts message 10 to
 * the owner's handler. It holds the sessionCache lock for the whole run, so completeDownload waits
 * until it ends.
 */
package org.calnovia.score.sdk.ad;

import android.content.Context;
import android.os.Message;

import java.util.Enumeration;

import org.calnovia.score.init.AppLauncher;
import org.calnovia.score.sdk.SdkConfig;
import org.calnovia.score.sdk.SdkManager;
import org.calnovia.score.sdk.widget.WallInfo;

class SignInRunnable
  implements Runnable
{
  final WallTaskManager owner;
  private final String packageName;
  private final Context context;

  SignInRunnable(WallTaskManager owner, String packageName, Context context)
  {
    this.owner = owner;
    this.packageName = packageName;
    this.context = context;
  }

  public void run()
  {
    synchronized (AppLauncher.sessionCache)
    {
      try
      {
        Enumeration keys = AppLauncher.sessionCache.keys();
        WallInfo info = new WallInfo();
        WallInfo downloaded = new WallInfo();
        // When several entries match, the last one seen is kept; count only tells whether any
        // matched.
        int count = 0x00;
        // find the paused download that belongs to this package
        while (keys.hasMoreElements())
        {
          String key = (String)keys.nextElement();
          DownloadThread thread = (DownloadThread)AppLauncher.sessionCache
              .get(key);
          info = thread.info;
          if ((info.packageName.equalsIgnoreCase(this.packageName)) &&
              (info.status == 2))
          {
            count++;
            downloaded = info;
          }
        }

        if (count > 0)
        {
          // Mode 1 only sets status 3 without starting TaskStartRunnable; crediting is done below
          // instead.
          boolean installed = WallTaskManager.launchIfInstalled(this.context,
              downloaded, 1);
          if (installed)
          {
            // Runs on another thread; since status is already 3, it only clears the running flag
            // and drops the cache entry.
            WallTaskManager.INSTANCE.finishTask(downloaded.id
                .intValue());
            if (SdkManager.instance != null) {
              ScoreClient.getInstance().setAddListener(
                  SdkManager.instance.getCallback());
            }

            if (downloaded.pageType == 0)
            {
              // Page type 0 needs completedCount > requiredCount - 1, e.g. requiredCount 2 and
              // completedCount 2; -1 marks an item already credited by TaskStartRunnable.
              if ((SdkConfig.completedCount > downloaded.requiredCount - 1) && 
                  (downloaded.requiredCount != -1))
              {
                ScoreClient.getInstance().addScore(this.context,
                    downloaded);
              }

            }
            else if (downloaded.requiredCount != -1)
            {
              ScoreClient.getInstance().addScore(this.context, downloaded);
            }

            if (this.owner.handler != null)
            {
              Message msg = new Message();
              msg.what = 10;
              // A null or empty arg becomes 0; a non-numeric one throws NumberFormatException,
              // caught below, so no message is sent.
              if ((this.owner.arg1 == null) || (this.owner.arg1.equals("")))
                msg.arg1 = 0;
              else {
                msg.arg1 = Integer.parseInt(this.owner.arg1);
              }
              if ((this.owner.arg2 == null) || (this.owner.arg2.equals("")))
                msg.arg2 = 0;
              else {
                msg.arg2 = Integer.parseInt(this.owner.arg2);
              }
              msg.obj = "签到";
              this.owner.handler.sendMessage(msg);
            }
          }
        }
      } catch (Exception e){ 
    	  e.printStackTrace();
      }
    }
  }
}
