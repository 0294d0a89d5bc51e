package org.calnovia.score.sdk.util;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner的进入/消隐动画, 两个列表一一对应
 */
public class AnimationLoader {

	private final List<Animation> inAnimations = new ArrayList<Animation>();
	private final List<Animation> outAnimations = new ArrayList<Animation>();

	public AnimationLoader(Context context) {
		add(new AlphaAnimation(0, 1), new AlphaAnimation(1, 0));
		add(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, 0, 0, 0, 0),
				new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, 0, 0, 0, 0));
	}

	private void add(Animation in, Animation out) {
		in.setDuration(500);
		out.setDuration(500);
		inAnimations.add(in);
		outAnimations.add(out);
	}

	public List getInAnimations() {
		return inAnimations;
	}

	public List getOutAnimations() {
		return outAnimations;
	}
}
