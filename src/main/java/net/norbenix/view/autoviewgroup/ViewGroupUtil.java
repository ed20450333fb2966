/*
 * Static helpers that add an inflated layout to a container or remove its children, each doing
 * nothing when the container is null.
 */
package net.norbenix.view.autoviewgroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 项目名称：Mutil
 */
public class ViewGroupUtil {

    /**
     * 加入一个View
     */
    public static void addView(Context context, ViewGroup itemsPanel, int layoutID) {
        if (context != null && itemsPanel != null) {
            LayoutInflater inflate = LayoutInflater.from(context);
            // Inflated with no parent, so the root's own layout parameters are dropped and the
            // container's defaults apply.
            View item = inflate.inflate(layoutID, null);
            itemsPanel.addView(item);
            itemsPanel.invalidate();// 对View树进行失效, 重绘View.
        }
    }

    /**
     * 删除所有View
     */
    public static void delViews(ViewGroup itemsPanel) {
        if (itemsPanel == null) {
            return;
        }
        if (itemsPanel.getChildCount() > 0) {
            itemsPanel.removeAllViews();
        }
    }

    /**
     * 删除一个View
     */
    public static void delView(ViewGroup itemsPanel, int index) {
        if (itemsPanel == null) {
            return;
        }
        // An index at or beyond the child count is ignored, so index 3 with 3 children removes
        // nothing.
        if (itemsPanel.getChildCount() > index) {
            itemsPanel.removeViewAt(index);
        }
    }
}
