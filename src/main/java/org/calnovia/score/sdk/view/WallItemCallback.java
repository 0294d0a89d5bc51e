/*
 * Holds only a Context at package access, with no methods of its own.
 */
package org.calnovia.score.sdk.view;

import android.content.Context;

/**
 * 为广告增加积分任务(WallItemRunnable)的上下文
 */
class WallItemCallback {

	Context context;
}
