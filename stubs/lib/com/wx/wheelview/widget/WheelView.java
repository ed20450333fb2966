// Stand-in for WheelView (com.wx.wheelview): a picker drawing wheelSize rows with the selected item in
// the middle row. Dragging moves the items; on release the nearest item becomes the selection and the
// listener is called. A joined wheel gets, on every selection, the list that joinDatas maps the
// selected item's text to, and starts again at its first item. setSelection reports its selection the
// same way once the wheel is shown.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WheelView<T> extends View {

    public enum Skin {
        Common, Holo
    }

    public static class WheelViewStyle {
        /** Text sizes in sp: textSize for the other rows, selectedTextSize for the middle one. */
        public int textSize = 16;
        public int selectedTextSize = 18;
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayWheelAdapter<T> adapter;
    private List<T> data = new ArrayList<>();
    private int wheelSize = 5;
    private Skin skin;
    private WheelViewStyle style = new WheelViewStyle();
    private String extraText;
    private int extraTextColor;
    private int extraTextSize;
    private int extraMargin;
    private int selection;
    private OnWheelItemSelectedListener<T> listener;
    private WheelView<T> joined;
    private Map<String, List<T>> joinDatas;
    private float downY;
    private float offset;
    private int dragStart;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
        this.adapter = adapter;
        adapter.setData(data);
        invalidate();
    }

    public void setWheelSize(int wheelSize) {
        this.wheelSize = wheelSize;
        requestLayout();
        invalidate();
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        requestLayout();
        invalidate();
    }

    /** Text drawn right of the middle row; textSize and margin (from the centre) are in px. */
    public void setExtraText(String text, int textColor, int textSize, int margin) {
        this.extraText = text;
        this.extraTextColor = textColor;
        this.extraTextSize = textSize;
        this.extraMargin = margin;
        invalidate();
    }

    public void setWheelData(List<T> list) {
        data = list == null ? new ArrayList<T>() : list;
        if (adapter != null) {
            adapter.setData(data);
        }
        selection = clamp(selection);
        invalidate();
    }

    public int getSelection() {
        return selection;
    }

    /** Moves to the position at once; the listener and the joined wheel hear of it once the wheel is shown. */
    public void setSelection(int position) {
        selection = clamp(position);
        offset = 0;
        invalidate();
        post(new Runnable() {
            @Override
            public void run() {
                select(selection);
            }
        });
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    public void join(WheelView<T> wheel) {
        this.joined = wheel;
    }

    public void joinDatas(Map<String, List<T>> datas) {
        this.joinDatas = datas;
    }

    private int clamp(int position) {
        return Math.max(0, Math.min(position, data.size() - 1));
    }

    private void select(int position) {
        selection = position;
        offset = 0;
        invalidate();
        if (data.isEmpty()) {
            return;
        }
        T item = data.get(position);
        if (listener != null) {
            listener.onItemSelected(position, item);
        }
        if (joined != null && joinDatas != null) {
            joined.setWheelData(joinDatas.get(String.valueOf(item)));
            joined.setSelection(0);
        }
    }

    private float sp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    private float itemHeight() {
        return getHeight() > 0 ? (float) getHeight() / wheelSize : sp(style.selectedTextSize) * 2.5f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (sp(style.selectedTextSize) * 2.5f * wheelSize);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemH = itemHeight();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (skin == Skin.Common) {
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(0, cy - itemH / 2, getWidth(), cy + itemH / 2, paint);
        }
        if (skin != null) {
            paint.setColor(skin == Skin.Holo ? 0xFF83CDE6 : 0xFFD0D0D0);
            canvas.drawLine(0, cy - itemH / 2, getWidth(), cy - itemH / 2, paint);
            canvas.drawLine(0, cy + itemH / 2, getWidth(), cy + itemH / 2, paint);
        }
        int half = wheelSize / 2;
        for (int i = -half - 1; i <= half + 1; i++) {
            int index = selection + i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            float y = cy + i * itemH - offset;
            boolean middle = Math.abs(y - cy) < itemH / 2;
            paint.setTextSize(sp(middle ? style.selectedTextSize : style.textSize));
            paint.setColor(middle ? 0xFF000000 : 0xFF999999);
            T item = adapter != null ? adapter.getItem(index) : data.get(index);
            canvas.drawText(String.valueOf(item), cx, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        if (extraText != null) {
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(extraTextSize);
            paint.setColor(extraTextColor);
            canvas.drawText(extraText, cx + extraMargin, cy - (paint.descent() + paint.ascent()) / 2, paint);
            paint.setTextAlign(Paint.Align.CENTER);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        float itemH = itemHeight();
        float moved = downY - event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragStart = selection;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                selection = clamp(dragStart + (int) (moved / itemH));
                offset = moved - (selection - dragStart) * itemH;
                if ((selection == 0 && offset < 0) || (selection == data.size() - 1 && offset > 0)) {
                    offset = 0;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int target = clamp(dragStart + Math.round(moved / itemH));
                if (target != dragStart) {
                    select(target);
                } else {
                    selection = dragStart;
                    offset = 0;
                    invalidate();
                }
                return true;
        }
        return true;
    }
}
