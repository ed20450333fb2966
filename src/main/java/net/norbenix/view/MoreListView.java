package net.norbenix.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可展开的列表: a ListView sized to its rows that shows at most COLLAPSED_ROWS rows, with a
 * "查看更多" / "收起" line below it to show all rows or fold them again. Set the adapter on
 * getListView(), then call initHeight().
 */
public class MoreListView extends LinearLayout {
    private static final int COLLAPSED_ROWS = 5;
    private final ListView listView;
    private final TextView moreView;
    private boolean expanded;

    public MoreListView(Context context) {
        this(context, null);
    }

    public MoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        listView = new ListView(context);
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        moreView = new TextView(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        moreView.setPadding(pad, pad, pad, pad);
        moreView.setGravity(Gravity.CENTER);
        moreView.setTextColor(Color.GRAY);
        moreView.setVisibility(GONE);
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                initHeight();
            }
        });
        addView(moreView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Sets the list's height from its rows: all of them when there are few or when expanded,
     * otherwise the first COLLAPSED_ROWS.
     */
    public void initHeight() {
        ListAdapter adapter = listView.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int shown = expanded ? count : Math.min(count, COLLAPSED_ROWS);
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = 0;
        for (int i = 0; i < shown; i++) {
            View row = adapter.getView(i, null, listView);
            row.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height += row.getMeasuredHeight();
        }
        if (shown > 1) {
            height += listView.getDividerHeight() * (shown - 1);
        }
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        lp.height = height;
        listView.setLayoutParams(lp);
        if (count > COLLAPSED_ROWS) {
            moreView.setText(expanded ? "收起" : "查看更多");
            moreView.setVisibility(VISIBLE);
        } else {
            moreView.setVisibility(GONE);
        }
    }
}
