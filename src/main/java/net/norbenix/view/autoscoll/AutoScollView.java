/*
 * Stacks a list of text items vertically and scrolls them upward in a loop. settexts inflates one
 * item per string, records each item's cumulative line count and starts a background thread. Every
 * 300 ms that thread moves an offset by 9 pixels and posts a message. The handler on the main
 * thread then requests a new layout, and onLayout places each child using the offset and its line
 * count. Detaching interrupts the thread and drops pending messages.
 */
package net.norbenix.view.autoscoll;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import net.norbenix.R;

public class AutoScollView extends ViewGroup {

    private int distanceTop = -50;//定义了下一个item距离顶层的距离
    private int perItemHeight = 50;//每行item的高度
    private List<String> mtexts;
    /**
     * Maps each child index to the total number of lines up to and including that item. onLayout
     * reads it for every child, so children must be added through additems.
     */
    private HashMap<Integer, Integer> lineCount = new HashMap<Integer, Integer>();
    private int maxLine = 0;
    private Thread mthread = new Thread(new Runnable() {

        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    Log.e(getClass().getName(), e.getMessage() == null ? e.toString() : e.getMessage());
                    return;
                }
                distanceTop += 9;
                // Wraps once the offset passes the total height plus 80. For example, with maxLine
                // 6 and 50-pixel rows, it resets after exceeding 380.
                if (distanceTop > maxLine * perItemHeight + 80) {
                    distanceTop = -50;
                }
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }

        }
    });


    public AutoScollView(Context context) {
        super(context);
    }

    public AutoScollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mthread.interrupt();
        mHandler.removeMessages(1);
    }

    /**
     * 当布局发生改变的时候调用此方法
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int left = l;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            // Each child's top moves up as distanceTop grows, and its line total pushes it further
            // down. For example, with t 0 and distanceTop -50, a first item of 2 lines gets top 0
            // + 50 + 100 = 150, and every child keeps bottom b.
            v.layout(left, t - distanceTop + perItemHeight * lineCount.get(i), r, b);
        }
    }

    public void settexts(List<String> texts) {
        mtexts = texts;
        additems();
        mthread.start();
    }

    private void additems() {
        LayoutInflater la = LayoutInflater.from(getContext());
        if (mtexts != null && mtexts.size() > 0) {
            for (int i = 0; i < mtexts.size(); i++) {
                String text = mtexts.get(i);
                View current = la.inflate(R.layout.mainmenu_textview_item, null);
                ((TextView) current
                        .findViewById(R.id.mainenu_item_tv_id))
                        .setText(text);
                // 按每行7个字符计算累计行数
                if (i != 0)
                    lineCount.put(i, (int) (text.length() / 7.0 + 0.99999) + lineCount.get(i - 1));
                else
                    lineCount.put(i, (int) (text.length() / 7.0 + 0.99999));

                // Totals only grow, so this ends as the last item's total.
                maxLine = Math.max(lineCount.get(i), maxLine);
                this.addView(current);
            }
        }
    }

    /**
     * 主线程和子线程的handler之间传递消息
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // 此方法会调用onlayout方法，刷新界面
                AutoScollView.this.requestLayout();
            }
        }

    };
}
