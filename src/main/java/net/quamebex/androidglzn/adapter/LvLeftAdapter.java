package net.quamebex.androidglzn.adapter;

import android.content.Context;

import java.util.List;

import net.quamebex.androidglzn.R;
import net.norbenix.util.BaseModel;

/**
 * 区域弹窗左侧列表：行布局固定为 item_left_list，selectIndex 行高亮。
 */
public class LvLeftAdapter extends LeftAdapter {

    public LvLeftAdapter(Context context, List<BaseModel> list, int selectIndex) {
        super(context, list, R.layout.item_left_list);
        setSelectPos(selectIndex);
    }
}
