package net.quamebex.androidglzn.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.List;

/**
 * 循环的页卡适配器：页数很大，第 position 页显示 list 中的 position % size 个View。
 */
public class MyViewPagerAdapter extends PagerAdapter {
    private List<View> mListViews;

    public MyViewPagerAdapter(Context context, List<View> list) {
        mListViews = list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 相邻页卡可能共用同一个View，仍在显示范围内的页卡用到它时不移除。
        if (container instanceof ViewPager && !mListViews.isEmpty()) {
            ViewPager pager = (ViewPager) container;
            int limit = pager.getOffscreenPageLimit();
            int current = pager.getCurrentItem();
            int size = mListViews.size();
            for (int i = Math.max(0, current - limit); i <= current + limit; i++) {
                if (i != position && i % size == position % size) {
                    return;
                }
            }
        }
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mListViews.get(position % mListViews.size());
        ViewParent vp = view.getParent();
        // 已有父布局时需先移除才能addView进去。
        if (vp != null) {
            ((ViewGroup) vp).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return mListViews.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
}
