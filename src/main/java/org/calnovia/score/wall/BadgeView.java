/*
 * Small text badge drawn over another view. The constructor that takes an anchor moves that view
 * into a new FrameLayout and adds the badge as a hidden second child, while a badge without an
 * anchor is shown at once. show() builds a rounded background on first use, applies gravity and
 * margins from position, marginX and marginY, then makes the badge visible; hide() sets it GONE.
 * setOffset only stores margins, so it must come before show() to take effect.
 */
package org.calnovia.score.wall;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

public class BadgeView extends TextView {
    /**
     * Corner codes that updateLayoutParams maps to gravity and margins; init sets
     * POSITION_TOP_RIGHT.
     */
    private static final int POSITION_TOP_LEFT = 1;
    private static final int POSITION_TOP_RIGHT = 2;
    private static final int POSITION_BOTTOM_LEFT = 3;
    private static final int POSITION_BOTTOM_RIGHT = 4;
    private static final int POSITION_CENTER = 5;
    private static final int badgeColor = Color.parseColor("#CCFF0000");
    private Context context;
    private View anchor; // 要显示在哪个View上
    private int position; // Badge要显示的位置，默认右上角
    private int marginX; // 水平margin
    private int marginY; // 竖直margin
    private boolean visible; // 标示是否正在显示中
    private int bgColor; // Badge的颜色
    private int tabIndex; // TabWidget中的标签索引
    /**
     * Static, so all BadgeViews share one pair, and each init replaces it with new 200 ms fades.
     */
    private static Animation showAnim; // 显示的动入动画
    private static Animation hideAnim; // 隐藏的动出动画
    private ShapeDrawable background;

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, null, 0);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle,
                     View anchor, int tabIndex) {
        super(context, attrs, defStyle);
        init(context, anchor, tabIndex);
    }

    public BadgeView(Context context, View anchor) {
        this(context, null, android.R.attr.textViewStyle, anchor, 0);
    }

    /**
     * Converts dp to pixels using the screen density and truncates, e.g. 5 dp at density 1.5 gives
     * 7.5, stored as 7.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void init(Context context, View anchor, int tabIndex) {
        this.context = context;
        this.anchor = anchor;
        this.tabIndex = tabIndex;
        position = POSITION_TOP_RIGHT;
        // Default margins are 5 dp on both axes, converted to pixels, whereas setOffset later
        // takes raw pixels.
        marginX = dpToPx(5);
        marginY = marginX;
        bgColor = badgeColor;
        setTypeface(Typeface.DEFAULT_BOLD);
        int paddingPixels = dpToPx(5);
        setPadding(paddingPixels, 0, paddingPixels, 0);
        setTextColor(Color.WHITE);
        showAnim = new AlphaAnimation(0, 1);
        showAnim.setInterpolator(new DecelerateInterpolator());
        showAnim.setDuration(200);
        hideAnim = new AlphaAnimation(1, 0);
        hideAnim.setInterpolator(new AccelerateInterpolator());
        hideAnim.setDuration(200);
        visible = false;
        // With an anchor, the badge starts GONE until show(). Without one, show() runs now and the
        // caller places the view in a layout itself.
        if (this.anchor != null) {
            attachTo(this.anchor);
        } else {
            show();
        }
    }

    /**
     * Layout params and parent are read before any change, because the non-tab branch removes the
     * target from its parent.
     */
    private void attachTo(View target) {
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        ViewParent targetParent = target.getParent();
        FrameLayout container = new FrameLayout(context);
        // For a TabWidget, the badge goes inside the tab view at tabIndex, which must be a
        // ViewGroup, and the widget itself stays in place.
        if (target instanceof TabWidget) {
            target = ((TabWidget) target).getChildTabViewAt(tabIndex);
            anchor = target;
            ((ViewGroup) target).addView(container, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.setVisibility(GONE);
            container.addView(this);
        } else {
            // The target must already be inside a ViewGroup. The container takes its index and
            // layout params, so siblings keep their order and the target sits beneath the badge.
            ViewGroup parent = (ViewGroup) targetParent;
            int index = parent.indexOfChild(target);
            parent.removeView(target);
            parent.addView(container, index, lp);
            container.addView(target);
            this.setVisibility(GONE);
            container.addView(this);
            parent.invalidate();
        }
    }

    private void showWithAnimation(boolean animate, Animation anim) {
        // The background is built once and only set when the view has none, so a background set by
        // the caller is kept.
        if (getBackground() == null) {
            if (background == null) {
                background = createBackground();
            }
            setBackgroundDrawable(background);
        }
        // Layout params are rebuilt on every show, which is how setOffset values reach the view.
        updateLayoutParams();
        if (animate) {
            this.startAnimation(anim);
        }
        this.setVisibility(VISIBLE);
        visible = true;
    }

    private void hideWithAnimation(boolean animate, Animation anim) {
        // Visibility becomes GONE before any animation starts; show() and hide() here both pass
        // animate=false.
        this.setVisibility(GONE);
        if (animate) {
            this.startAnimation(anim);
        }
        visible = false;
    }

    /**
     * All eight radii, an x and a y for each corner, use 8 dp.
     */
    private ShapeDrawable createBackground() {
        final int radius = dpToPx(8);
        float[] outerRadius = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerRadius, null,
                null);
        ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
        drawable.getPaint().setColor(bgColor);
        return drawable;
    }

    /**
     * Wrap-content FrameLayout params, matching the FrameLayout container that attachTo creates.
     */
    private void updateLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (position) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.setMargins(marginX, marginY, 0, 0);
                break;
            case POSITION_TOP_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.setMargins(0, marginY, marginX, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.setMargins(marginX, 0, 0, marginY);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lp.setMargins(0, 0, marginX, marginY);
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                lp.setMargins(0, 0, 0, 0);
                break;
            default:
                break;
        }
        this.setLayoutParams(lp);
    }

    /**
     * 显示Badge
     */
    public void show() {
        this.showWithAnimation(false, null);
    }

    /**
     * 设置Badge的水平和竖直边距
     */
    public void setOffset(int x, int y) {
        // Values are pixels, not dp, and negative values are allowed, e.g. -1 pulls the badge one
        // pixel further toward its corner.
        this.marginX = x;
        this.marginY = y;
    }

    /**
     * 隐藏
     */
    public void hide() {
        this.hideWithAnimation(false, null);
    }

    /**
     * 是否正在显示
     */
    @Override
    public boolean isShown() {
        // Returns the flag set by show and hide, not View.isShown's check of the view and its
        // ancestors.
        return visible;
    }
}
