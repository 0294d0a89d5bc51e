/*
 * Sends a type-0 StatReporter report for the owning DownloadThread's item, off the calling thread.
 */
package org.calnovia.score.sdk.ad;

class ReportRunnable
  implements Runnable
{
  final DownloadThread thread;

  ReportRunnable(DownloadThread thread)
  {
    this.thread = thread;
  }

  public void run()
  {
    StatReporter.report(this.thread.context, 0, this.thread.info.id
      .intValue(), this.thread.info.pageType, this.thread.info.bannerTag, this.thread.info.id
      + "");
  }
}
