/*
 * Stops the tracked download for one id and, by its status, tells the owner's handler: status 2
 * posts message 2, while status 0 or 1 deletes the file and posts message 0. Once the entry is
 * found, it is removed from sessionCache whatever its status.
 */
package org.calnovia.score.sdk.ad;

import android.os.Bundle;
import android.os.Message;

import org.calnovia.score.init.AppLauncher;

class TaskCompleteRunnable
  implements Runnable
{
  final WallTaskManager owner;
  private final int taskId;

  TaskCompleteRunnable(WallTaskManager owner, int id)
  {
    this.owner = owner;
    this.taskId = id;
  }

  public void run()
  {
    try
    {
    	DownloadThread thread = (DownloadThread) AppLauncher.sessionCache.get(String.valueOf(this.taskId));
      if (thread != null)
      {
        // Clearing the flag ends the DownloadThread loop, which then cancels its notification.
        thread.running = false;
        if ((thread.info.status == 2) && (this.owner.handler != null))
        {
          Message message = Message.obtain();
          message.what = 2;
          Bundle data = new Bundle();
          data.putLong("mId", this.taskId);
          message.setData(data);
          this.owner.handler.sendMessage(message);
        }

        // Checked before status 1, so the 1 branch setting status to 0 does not post a second
        // message.
        if (thread.info.status == 0)
        {
          AppLauncher.sessionCache.remove(String.valueOf(thread.info.id));
          WallTaskManager.deleteDownload(thread.info.downloadInfo);
          if (this.owner.handler != null)
          {
            Message message = Message.obtain();
            message.what = 0;
            Bundle data = new Bundle();
            data.putLong("mId", this.taskId);
            message.setData(data);
            this.owner.handler.sendMessage(message);
          }
        }

        if (thread.info.status == 1)
        {
          AppLauncher.sessionCache.remove(String.valueOf(thread.info.id));
          WallTaskManager.deleteDownload(thread.info.downloadInfo);
          thread.info.status = 0;
          if (this.owner.handler != null)
          {
            Message message = Message.obtain();
            message.what = 0;
            Bundle data = new Bundle();
            data.putLong("mId", this.taskId);
            message.setData(data);
            this.owner.handler.sendMessage(message);
          }
        }

        // Also drops entries with status 2 or 3, which the branches above leave in the cache.
        AppLauncher.sessionCache.remove(String.valueOf(this.taskId));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
