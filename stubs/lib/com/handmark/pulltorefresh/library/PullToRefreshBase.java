// Stand-in for android-pulltorefresh (com.handmark.pulltorefresh.library): a vertical layout holding a
// header label, the refreshable view and a footer label. Pulling past the start (or end) of the
// refreshable view and releasing, or setRefreshing(), starts a refresh and calls the listener;
// onRefreshComplete() ends it and hides the label again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this != PULL_FROM_END;
        }

        boolean permitsPullFromEnd() {
            return this != PULL_FROM_START;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final FrameLayout frame;
    private final Label header;
    private final Label footer;
    private final int touchSlop;
    private final int releaseDistance;
    private Mode mode = Mode.PULL_FROM_START;
    /** The end being pulled or refreshing (PULL_FROM_START or PULL_FROM_END), null when idle. */
    private Mode current;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private OnRefreshListener<T> listener;
    private OnRefreshListener2<T> listener2;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        releaseDistance = (int) (64 * getResources().getDisplayMetrics().density);
        header = new Label(context, "下拉刷新", "释放刷新");
        footer = new Label(context, "上拉加载", "释放加载");
        refreshableView = createRefreshableView(context, attrs);
        if (refreshableView.getId() == getId()) {
            refreshableView.setId(NO_ID);
        }
        frame = new FrameLayout(context);
        frame.addView(refreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        super.addView(header.view, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(frame, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footer.view, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Children given to this view (e.g. from XML) go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!(refreshableView instanceof ViewGroup)) {
            throw new UnsupportedOperationException("The refreshable view is not a ViewGroup");
        }
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    /** Moves the view (e.g. an empty view) over the refreshable view. */
    protected final void addToRefreshableFrame(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        frame.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
        this.listener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener2 = listener;
        this.listener = null;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                if (includeStart) header.setLastUpdatedLabel(label);
                if (includeEnd) footer.setLastUpdatedLabel(label);
            }

            @Override
            public void setPullLabel(CharSequence label) {
                if (includeStart) header.setPullLabel(label);
                if (includeEnd) footer.setPullLabel(label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) header.setRefreshingLabel(label);
                if (includeEnd) footer.setRefreshingLabel(label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (includeStart) header.setReleaseLabel(label);
                if (includeEnd) footer.setReleaseLabel(label);
            }
        };
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final boolean isHeaderShown() {
        return header.view.getVisibility() == VISIBLE;
    }

    public final boolean isFooterShown() {
        return footer.view.getVisibility() == VISIBLE;
    }

    /** Starts a refresh from the start (or from the end when the mode only allows that). */
    public final void setRefreshing() {
        setRefreshing(mode.permitsPullFromStart() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END);
    }

    /** Starts a refresh from the given end, as releasing a pull there does. BOTH counts as the start. */
    public final void setRefreshing(Mode from) {
        if (refreshing) {
            return;
        }
        Mode end = from == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        (end == Mode.PULL_FROM_START ? footer : header).hide();
        current = end;
        refreshing = true;
        labelOf(end).show(Label.REFRESHING);
        if (listener != null) {
            listener.onRefresh(this);
        } else if (listener2 != null) {
            if (end == Mode.PULL_FROM_START) {
                listener2.onPullDownToRefresh(this);
            } else {
                listener2.onPullUpToRefresh(this);
            }
        }
    }

    public final void onRefreshComplete() {
        refreshing = false;
        dragging = false;
        current = null;
        header.hide();
        footer.hide();
    }

    private Label labelOf(Mode end) {
        return end == Mode.PULL_FROM_END ? footer : header;
    }

    /** Starts dragging once a move goes past the touch slop at an end the mode allows. */
    private boolean checkDrag(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
                current = Mode.PULL_FROM_START;
                dragging = true;
            } else if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                current = Mode.PULL_FROM_END;
                dragging = true;
            }
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return checkDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!checkDrag(ev)) {
            return isEnabled() && !refreshing && ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        boolean pastRelease = Math.abs(ev.getY() - downY) / 2 >= releaseDistance;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                labelOf(current).show(pastRelease ? Label.RELEASE : Label.PULL);
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                if (pastRelease) {
                    setRefreshing(current);
                } else {
                    onRefreshComplete();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                onRefreshComplete();
                break;
        }
        return true;
    }

    /** The header or footer: a text line with the label of its state and the last-updated label. */
    private static final class Label {
        static final int PULL = 0, RELEASE = 1, REFRESHING = 2;
        final TextView view;
        final CharSequence[] labels = new CharSequence[3];
        CharSequence lastUpdated;
        int state = PULL;

        Label(Context context, CharSequence pull, CharSequence release) {
            labels[PULL] = pull;
            labels[RELEASE] = release;
            labels[REFRESHING] = "加载中...";
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            view.setPadding(0, pad, 0, pad);
            view.setVisibility(GONE);
        }

        void show(int state) {
            this.state = state;
            view.setText(lastUpdated == null ? labels[state] : labels[state] + "\n" + lastUpdated);
            view.setVisibility(VISIBLE);
        }

        void hide() {
            view.setVisibility(GONE);
        }

        private void set(int which, CharSequence label) {
            labels[which] = label;
            if (view.getVisibility() == VISIBLE) {
                show(state);
            }
        }

        void setPullLabel(CharSequence label) {
            set(PULL, label);
        }

        void setReleaseLabel(CharSequence label) {
            set(RELEASE, label);
        }

        void setRefreshingLabel(CharSequence label) {
            set(REFRESHING, label);
        }

        void setLastUpdatedLabel(CharSequence label) {
            lastUpdated = label;
            if (view.getVisibility() == VISIBLE) {
                show(state);
            }
        }
    }
}
