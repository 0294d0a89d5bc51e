// Replacement for the SlidingMenu library (com.jeremyfeinstein.slidingmenu), which is not served:
// a view holding the menu behind the content; the menu shows when the content slides to the
// right. Only the members the app calls.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenu extends ViewGroup {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private View menu;
	private View content;
	private boolean showing;
	private int shadowWidth;
	private int behindOffset;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private float behindScrollScale = 0.33f;
	private final List<View> ignoredViews = new ArrayList<View>();
	private final Paint shadowPaint = new Paint();
	private float downX;
	private boolean tracking;

	public SlidingMenu(Context context) {
		super(context);
		shadowPaint.setColor(Color.argb(96, 0, 0, 0));
		setWillNotDraw(false);
	}

	/** The menu view, behind the content. */
	public void setMenu(View view) {
		if (menu != null) {
			removeView(menu);
		}
		menu = view;
		addView(view, 0);
	}

	/** The content view, above the menu. */
	public void setContent(View view) {
		if (content != null) {
			removeView(content);
		}
		content = view;
		addView(view);
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	/** The width of content that stays in view while the menu shows. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	/** Where a swipe on the content opens the menu: 0 its left margin, 1 anywhere, 2 nowhere. */
	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	/** How far the menu moves along with the content: 0 keeps it still, 1 moves it as far. */
	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
		requestLayout();
	}

	/** Is the menu showing. */
	public boolean isMenuShowing() {
		return showing;
	}

	/** Toggles the menu: shows it when hidden, else shows the content. */
	public void toggle() {
		showing = !showing;
		requestLayout();
		invalidate();
	}

	/** A view whose touches the menu leaves alone (it gets the swipe). */
	public void addIgnoredView(View view) {
		if (!ignoredViews.contains(view)) {
			ignoredViews.add(view);
		}
	}

	/** Removes a view added with addIgnoredView. */
	public void removeIgnoredView(View view) {
		ignoredViews.remove(view);
	}

	private int menuWidth(int width) {
		return Math.max(0, width - behindOffset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (menu != null) {
			menu.measure(MeasureSpec.makeMeasureSpec(menuWidth(width), MeasureSpec.EXACTLY), exactHeight);
		}
		if (content != null) {
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exactHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int slide = showing ? menuWidth(width) : 0;
		if (menu != null) {
			int menuLeft = -(int) ((menuWidth(width) - slide) * behindScrollScale);
			menu.layout(menuLeft, 0, menuLeft + menuWidth(width), height);
			menu.setVisibility(showing ? VISIBLE : INVISIBLE);
		}
		if (content != null) {
			content.layout(slide, 0, slide + width, height);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (showing && content != null && shadowWidth > 0) {
			canvas.drawRect(content.getLeft() - shadowWidth, 0, content.getLeft(), getHeight(), shadowPaint);
		}
	}

	private boolean onIgnoredView(MotionEvent ev) {
		Rect rect = new Rect();
		for (View view : ignoredViews) {
			if (view.isShown() && view.getGlobalVisibleRect(rect)
					&& rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
				return true;
			}
		}
		return false;
	}

	/** Takes a horizontal swipe that may open or close the menu; taps on the content shown beside an open menu close it. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float density = getResources().getDisplayMetrics().density;
		int slop = (int) (8 * density);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			boolean onContent = content != null && downX >= content.getLeft();
			tracking = showing ? onContent
					: touchModeAbove == TOUCHMODE_FULLSCREEN ? !onIgnoredView(ev)
					: touchModeAbove == TOUCHMODE_MARGIN && downX < 48 * density;
			return showing && onContent;
		case MotionEvent.ACTION_MOVE:
			return tracking && Math.abs(ev.getX() - downX) > slop;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!tracking) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			tracking = false;
			float dx = ev.getX() - downX;
			if (showing ? dx <= 0 : dx > getWidth() / 4) {
				toggle();
			}
		}
		return true;
	}
}
