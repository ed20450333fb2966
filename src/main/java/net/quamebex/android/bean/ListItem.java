package net.quamebex.android.bean;

import android.content.Context;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import net.quamebex.androidglzn.adapter.GalleryAdapter;

/**
 * 列表中一行的附件：附件列表和显示它们的缩略图Adapter。
 */
public class ListItem {
    public List<LocalMedia> localMediaList = new ArrayList<>();
    public GalleryAdapter mAdapter;

    public ListItem(Context context) {
    }

    /**
     * Call after localMediaList is filled; the adapter keeps the list by reference.
     */
    public void initAdapter(Context context) {
        mAdapter = new GalleryAdapter(context, localMediaList);
    }
}
