package org.calnovia.score.sdk.view;

import android.app.Activity;

/**
 * 广告详情(extras: wallInfo, adType)
 */
public class DetailActivity extends Activity {
}
