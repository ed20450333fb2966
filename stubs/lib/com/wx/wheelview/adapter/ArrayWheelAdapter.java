// Stand-in for WheelView (com.wx.wheelview): the adapter holding a wheel's items; WheelView draws
// the item it returns as String.valueOf(item).
package com.wx.wheelview.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ArrayWheelAdapter<T> {

    private List<T> list = new ArrayList<>();

    public ArrayWheelAdapter(Context context) {
    }

    public void setData(List<T> list) {
        this.list = list == null ? new ArrayList<T>() : list;
    }

    public T getItem(int position) {
        return list.get(position);
    }
}
