package net.youmi.android.banner;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Youmi banner (an outside ad service, not served): an empty view that loads no
 * ad, so it takes the width it is given and no height.
 */
public class AdView extends View {

	public AdView(Context context, AdSize size) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
	}
}
