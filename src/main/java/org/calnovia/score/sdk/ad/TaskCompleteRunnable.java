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
    	Object objTemp = AppLauncher.sessionCache.get(String.valueOf(this.taskId));
      if (objTemp != null)
      {
    	  DownloadThread thread = (DownloadThread)objTemp;
        thread.running = false;
        if ((thread.info.status == 2) && (this.owner.handler != null))
        {
          Message msgTemp = Message.obtain();
          msgTemp.what = 2;
          Bundle data = new Bundle();
          data.putLong("mId", this.taskId);
          msgTemp.setData(data);
          this.owner.handler.sendMessage(msgTemp);
        }

        if (thread.info.status == 0)
        {
          AppLauncher.sessionCache.remove(String.valueOf(thread.info.id));
          WallTaskManager.deleteDownload(thread.info.downloadInfo);
          if (this.owner.handler != null)
          {
            Message Temp = Message.obtain();
            Temp.what = 0;
            Bundle data = new Bundle();
            data.putLong("mId", this.taskId);
            Temp.setData(data);
            this.owner.handler.sendMessage(Temp);
          }
        }

        if (thread.info.status == 1)
        {
          AppLauncher.sessionCache.remove(String.valueOf(thread.info.id));
          WallTaskManager.deleteDownload(thread.info.downloadInfo);
          thread.info.status = 0;
          if (this.owner.handler != null)
          {
            Message Temp = Message.obtain();
            Temp.what = 0;
            Bundle data = new Bundle();
            data.putLong("mId", this.taskId);
            Temp.setData(data);
            this.owner.handler.sendMessage(Temp);
          }
        }

        AppLauncher.sessionCache.remove(String.valueOf(this.taskId));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
