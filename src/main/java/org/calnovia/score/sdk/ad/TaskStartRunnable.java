/*
 * Credits one installed item through ScoreClient.addScore, then sets requiredCount to -1 so later
 * checks skip crediting it again.
 */
package org.calnovia.score.sdk.ad;

import android.content.Context;

import org.calnovia.score.sdk.widget.WallInfo;

class TaskStartRunnable
  implements Runnable
{
  private final WallInfo info;
  private final Context context;

  TaskStartRunnable(Context context, WallInfo info)
  {
    this.context = context;
    this.info = info;
  }

  public void run()
  {
    ScoreClient.getInstance().addScore(this.context, this.info);
    this.info.requiredCount = -1;
  }
}
