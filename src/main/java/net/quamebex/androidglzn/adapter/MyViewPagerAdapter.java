package net.quamebex.androidglzn.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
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
