package org.calnovia.score.sdk.view;

import android.app.Activity;

/**
 * 网页广告(SdkConfig.wallInfo.adUrl)
 */
public class WebActivity extends Activity {
}
