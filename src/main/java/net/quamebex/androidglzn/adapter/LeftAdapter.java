/*
 * Draws the left-hand menu list and highlights one row, the one whose position equals selectPos.
 * That row gets a white background, blue text and a visible marker. All other rows get a grey
 * background and black text, and their marker is hidden.
 */
package net.quamebex.androidglzn.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.quamebex.androidglzn.R;
import net.norbenix.base.BaseListAdapter;
import net.norbenix.base.ViewHolder;
import net.norbenix.util.BaseModel;

/**
 * Name: LeftAdapter
 * 左侧菜单列表Adapter
 */
public class LeftAdapter extends BaseListAdapter<BaseModel> {
    /**
     * Starts at 0, so the first row is highlighted until setSelectPos changes it.
     */
    private int selectPos = 0;

    public LeftAdapter(Context context, List<BaseModel> list, int layoutId) {
        super(context, list, layoutId);
    }

    /**
     * 设置选中项
     * @param selectPos
     */
    public void setSelectPos(int selectPos) {
        // Only stores the index. The highlight moves when rows are bound again.
        this.selectPos = selectPos;
    }

    public int getSelectPos() {
        return selectPos;
    }

    /**
     * 每一组View的规划
     *
     * @param holder   通过ViewHolder类，可以得到上面每组中内容View
     * @param model    每组数据的源Model
     * @param position 每组View的位置
     */
    @Override
    public void convert(ViewHolder holder, BaseModel model, int position) {
        TextView tvName = holder.getView(R.id.tv_name);
        tvName.setText(model.getStr("name"));
        // Both branches set every style because row views are reused, and a reused row could
        // otherwise keep an old highlight.
        if (position == selectPos) {
            holder.getConvertView().setBackgroundColor(Color.WHITE);
            tvName.setTextColor(Color.parseColor("#0a79cb"));
            holder.getView(R.id.span).setVisibility(View.VISIBLE);
        } else {
            holder.getConvertView().setBackgroundColor(Color.parseColor("#eeeeec"));
            tvName.setTextColor(Color.BLACK);
            holder.getView(R.id.span).setVisibility(View.GONE);
        }
    }

}
