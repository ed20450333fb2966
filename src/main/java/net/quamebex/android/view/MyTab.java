/*
 * Lays out a horizontal row of equal-width tab items, each showing a count and a name, and turns
 * taps into listener callbacks. Only the two-argument constructor reads styled attributes (names,
 * colours, multi-select, cancel) and builds items. The others leave mContext unset and add no
 * items. The data setters reset count and rebuild every item through init before filling in texts.
 * A tap follows the mode flags. Multi-select toggles a check mark and calls ItemCheckListener.
 * Single select highlights the item and calls ItemSelectListener, or ItemClickListener when cancel
 * is on, and in cancel mode a second tap on the selected item calls itemCancel.
 */
package net.quamebex.android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.quamebex.androidglzn.R;
import net.norbenix.util.AnimationUtil;
import net.norbenix.util.BaseModel;

/**
 * 自定义tab菜单,需要传入的属性为需要显示的数量文字
 */

public class MyTab extends LinearLayout {
    private int count;//总数
    private CharSequence[] names;
    /**
     * Default colours for the count text, replaced as a whole when the colour attribute is set.
     * Each entry goes through Color.parseColor, so it must be a form that method accepts, such as
     * "#rrggbb".
     */
    private CharSequence[] colors = {"#ffc038", "#8ecf6e", "#f86c8d", "#48adea",
            "#b474c2", "#cfa05b", "#7b93f5", "#f86c8d", "#48adea", "#b474c2", "#ffc038",
            "#8ecf6e", "#f86c8d", "#48adea", "#b474c2"};

    private int colorNum;//颜色的数量
    private boolean isMulti;//是否多选
    private boolean cancel;//选中是否可取消
    private List<TextView> tvNums = new ArrayList<>();
    private List<TextView> tvNames = new ArrayList<>();
    private List<View> items = new ArrayList<>();//获取每个item
    private Context mContext;
    /**
     * A value of -1 means nothing is selected. init resets it, and a cancel tap sets it back to
     * -1.
     */
    private int index = -1;//记录选中哪一项

    private ItemSelectListener itemSelectListener;//item点击后回调的事件
    private ItemCheckListener itemCheckListener;
    private ItemClickListener itemClickListener;


    /**
     * Builds nothing and leaves mContext null, so no items exist until count is set through a data
     * setter.
     */
    public MyTab(Context context) {
        super(context);
    }

    public MyTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAttrs(attrs);
        init();
    }

    public MyTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyTab(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * [设置选中回调]
     *
     * @param itemSelectListener
     */
    public void setItemSelectListener(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    public void setItemCheckListener(ItemCheckListener itemCheckListener) {
        this.itemCheckListener = itemCheckListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * [获取自定义属性]
     *
     * @param attrs
     */
    private void initAttrs(AttributeSet attrs) {
        TypedArray arr = mContext.obtainStyledAttributes(attrs, R.styleable.MyTab);
        // Attribute indices 3, 2, 1 and 0 are read as names, colours, multi-select and cancel.
        // Arrays replace the defaults only when present.
        if (arr.getTextArray(3) != null) {
            names = arr.getTextArray(3); //获得名称的属性值组
        }
        if (arr.getTextArray(2) != null) {
            colors = arr.getTextArray(2); //获得color的属性值组
        }
        isMulti = arr.getBoolean(1, false);
        cancel = arr.getBoolean(0, false);
        arr.recycle(); //最后释放掉TypeArray
        // Without a names attribute, count is 0 and init adds no items until a data setter sets
        // count.
        count = (names != null ? names.length : 0);
    }

    /**
     * [初始化布局]
     */
    private void init() {
        // Rebuilds the items, so a later setNumsAndNames replaces the tabs instead of adding more.
        removeAllViews();
        tvNums.clear();
        tvNames.clear();
        items.clear();
        index = -1;
        colorNum = colors.length;
        // The weight sum equals count and each item has weight 1, so items share the width
        // equally.
        setWeightSum(count);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < count; i++) {
            View view = inflate(getContext(), R.layout.tab_item, null);
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
            view.setLayoutParams(params);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            TextView tvNum = (TextView) view.findViewById(R.id.tv_num);
            // 颜色不够时使用最后一种颜色
            int cindex = (i < colorNum) ? i : colorNum - 1;
            // Items beyond the colour list reuse its last entry. With the 15 defaults, item 20
            // uses index 14.
            tvNum.setTextColor(Color.parseColor(colors[cindex].toString()));
            if (names != null && names.length > 0) {
                tvName.setText(names[i]);
            }
            tvNums.add(tvNum);
            tvNames.add(tvName);
            items.add(view);
            addView(view);
        }
        for (int i = 0; i < count; i++) {
            final View view = items.get(i);
            //记录选中
            final ImageView iv = (ImageView) view.findViewById(R.id.tab_iv);
            // The tag holds the item's position, which the listener parses back to know which item
            // was tapped.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt(v.getTag().toString());
                    // 选中项目
                    if (position == index && (cancel || !isMulti)) {
                        // Reached on a second tap of the selected item, unless multi-select is on
                        // without cancel. Without cancel the tap is ignored. With cancel the item
                        // is cleared and index returns to -1.
                        if (!cancel) {
                            return;
                        }
                        //可取消
                        //动画效果
                        AnimationUtil.aniZoomIn(v);
                        v.setBackgroundColor(Color.parseColor("#ffffff"));
                        // Needs itemClickListener to be set whenever cancel is enabled.
                        itemClickListener.itemCancel(index);
                        index = -1;
                        //多选
                        if (isMulti) {
                            // In multi-select with cancel, the deselect tap also toggles the check
                            // mark and reports it.
                            if (iv.getVisibility() == View.VISIBLE) {
                                iv.setVisibility(GONE);
                                //回调
                                itemCheckListener.itemCheck(position, false);
                            } else {
                                iv.setVisibility(VISIBLE);
                                //回调
                                itemCheckListener.itemCheck(position, true);
                            }
                        }
                    } else {
                        // In multi-select, index tracks only the last tapped item. Which items are
                        // checked is held by each item's tab_iv visibility.
                        index = position;
                        //多选
                        if (isMulti) {
                            if (iv.getVisibility() == VISIBLE) {
                                iv.setVisibility(GONE);
                                //回调
                                itemCheckListener.itemCheck(index, false);
                            } else {
                                iv.setVisibility(VISIBLE);
                                //回调
                                itemCheckListener.itemCheck(index, true);
                            }
                        } else {
                            //动画效果
                            AnimationUtil.aniZoomIn(v);
                            // Clears every highlight first, so only the tapped item stays grey.
                            cleanBackground();
                            //单选
                            v.setBackgroundColor(Color.parseColor("#eeeeee"));
                            // Cancel mode reports through itemClickListener, otherwise through
                            // itemSelectListener, and the listener for the active mode must be
                            // set.
                            if (cancel) {
                                itemClickListener.itemClick(index);
                            } else {
                                //回调
                                itemSelectListener.itemSelect(index);
                            }
                        }
                    }

                }
            });
        }
    }

    /**
     * [获取当前选择序号]
     */
    public int getIndex() {
        return index;
    }

    /**
     * [初始化多选内容]
     */
    public void setMultiCheck(int[] multiIndex) {
        // Shows check marks only: no ItemCheckListener call and index is unchanged. Each index
        // must be below the current item count.
        for (int i : multiIndex) {
            ImageView iv = (ImageView) items.get(i).findViewById(R.id.tab_iv);
            iv.setVisibility(VISIBLE);
        }
    }

    /**
     * [模拟点击第number个]
     *
     * @param number 第number个
     */
    public void setSelection(int number) {
        // performClick runs the same listener as a real tap, so callbacks fire. number must be
        // within the item range.
        if (items != null && items.size() > 0) {
            View item = items.get(number);
            item.performClick();
        }
    }


    public interface ItemSelectListener {
        void itemSelect(int index);
    }

    public interface ItemCheckListener {
        void itemCheck(int index, boolean status);
    }

    public interface ItemClickListener {
        void itemCancel(int index);

        void itemClick(int index);
    }

    /**
     * [清除所有背景色]
     */
    private void cleanBackground() {
        for (View item : items) {
            item.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * 设置项目数量
     */
    public void setNums(List<String> dataList) {
        // Fills as many counts as items exist, so dataList needs at least that many entries.
        int length = tvNums.size();
        for (int i = 0; i < length; i++) {
            tvNums.get(i).setText(dataList.get(i));
        }
    }

    /**
     * 设置所有项目名字
     *
     * @param dataList
     */
    public void setNames(List<String> dataList) {
        // length is read before init, which rebuilds count items. The loop fills the first length
        // names.
        int length = tvNames.size();
        init();
        for (int i = 0; i < length; i++) {
            tvNames.get(i).setText(dataList.get(i));
        }
    }

    /**
     * 同时设置文字和数量
     *
     * @param numList
     * @param nameList
     */
    public void setNumsAndNames(List<String> numList, List<String> nameList) {
        // count comes from numList, so nameList must be at least as long.
        count = numList.size();
        init();
        for (int i = 0; i < count; i++) {
            tvNums.get(i).setText(numList.get(i));
            tvNames.get(i).setText(nameList.get(i));
        }
    }

    /**
     * 同时设置文字和数量
     *
     * @param dataList
     */
    public void setTextByModels(List<BaseModel> dataList) {
        // Rebuilds one item per model, taking the count from key "cnt" and the name from key
        // "name".
        count = dataList.size();
        init();
        for (int i = 0; i < count; i++) {
            tvNums.get(i).setText(dataList.get(i).getStr("cnt"));
            tvNames.get(i).setText(dataList.get(i).getStr("name"));
        }
    }

    /**
     * 需要指定属性名
     *
     * @param dataList
     * @param nameAttrs
     * @param numAttrs
     */
    public void setTextByAttrs(List<BaseModel> dataList, String nameAttrs, String numAttrs) {
        // Same as setTextByModels, but the caller names the keys for the name and the count.
        count = dataList.size();
        init();
        for (int i = 0; i < count; i++) {
            tvNums.get(i).setText(dataList.get(i).getStr(numAttrs));
            tvNames.get(i).setText(dataList.get(i).getStr(nameAttrs));
        }
    }

}
