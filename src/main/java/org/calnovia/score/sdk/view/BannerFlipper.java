/*
 * A ViewFlipper subclass with only the single-Context constructor and no behavior of its own.
 */
package org.calnovia.score.sdk.view;

import android.content.Context;
import android.widget.ViewFlipper;

/**
 * Banner容器
 */
public class BannerFlipper extends ViewFlipper {

	public BannerFlipper(Context context) {
		super(context);
	}
}
