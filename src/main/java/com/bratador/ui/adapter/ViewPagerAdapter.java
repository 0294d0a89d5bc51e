/*
 * Pages a fixed list of prebuilt Views through a ViewPager, using each View itself as its page
 * key. instantiateItem attaches the View at the given position to the pager and returns it, and
 * destroyItem detaches it again. isViewFromObject therefore matches by identity.
 */
package com.bratador.ui.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 用于ViewPager的Adapter
 * 
 * */
public class ViewPagerAdapter extends PagerAdapter {

    private List<View> views;

    public ViewPagerAdapter (List<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // A View can have only one parent, so one still attached elsewhere is detached first;
        // addView would otherwise throw IllegalStateException.
        if (views.get(position).getParent() == null) {
            ((ViewPager) container).addView(views.get(position), 0);    
        } else {
            // 先从原父容器移除，再加入ViewPager
            ((ViewGroup) views.get(position).getParent()).removeView(views.get(position));
            ((ViewPager) container).addView(views.get(position), 0);
        }
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returning null means the adapter contributes no state when the pager saves its state.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    /**
     * The base PagerAdapter returns POSITION_UNCHANGED, so notifyDataSetChanged keeps the pages
     * already built instead of recreating them.
     */
    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }
}
