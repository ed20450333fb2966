/*
 * Shows a full-width, non-focusable banner that cycles through notice titles and posts system
 * notifications summarising pending tasks and notices. A single-thread scheduled executor sends
 * empty messages to hlHandler, which advances currentItem and sets tvTitle on the handler's
 * thread. list holds the rotating titles and is filled only from informlist, while tasklist feeds
 * only its notification. refresh swaps in new lists and restarts the executor if it was stopped.
 * close, and tapping away the last notice, both stop it.
 */
package net.quamebex.android.view;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.activity.event.EventListActivity;
import net.quamebex.androidglzn.activity.inform.InformInfoActivity;
import net.quamebex.androidglzn.activity.inform.InformListActivity;
import net.norbenix.util.BaseModel;
import net.norbenix.util.DensityUtils;
import net.norbenix.util.StringUtil;

/**
 * 顶部公告弹出窗口
 */
public class EventNotifyPopWin extends PopupWindow {

    /**
     * Notification ids, one per category, so posting again replaces the earlier notification and
     * cancel removes it.
     */
    private static final int NOTIFY_FLAG_TASK = 100;
    private static final int NOTIFY_FLAG_INFORM = 200;
    private Activity mContext;
    private List<BaseModel> list = new ArrayList<>();
    private List<BaseModel> tasklist = new ArrayList<>();
    private List<BaseModel> informlist = new ArrayList<>();
    private RelativeLayout ryCancel;
    private TextView tvTitle;
    private int currentItem = 0;
    private ScheduledExecutorService mExecutorService;
    private NotificationManager manager;
    private int pos;
    // 根据屏幕计算Marquee长度
    float screenW;
    /**
     * Paint of tvTitle, set in init and used to measure titles in pixels against screenW.
     */
    Paint paint;
    /**
     * A Handler built without a Looper binds to the thread that creates the popup, so the executor
     * thread never touches views itself.
     */
    private Handler hlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (list != null && list.size() > 0) {
                // Wraps around, so with 3 items and currentItem 2 the next index is 0. The size is
                // checked again here because taps can shrink list between runs.
                currentItem = (currentItem + 1) % list.size();
                String title = StringUtil.ifnull(list.get(currentItem).getStr("title"), "");
                // 计算标题是否超过一行
                float width = paint.measureText(title);
                // Titles wider than the screen minus 72dp get leading spaces, leaving a gap before
                // the scrolling text starts.
                if (width > screenW - DensityUtils.dip2px(mContext, 72f)) {
                    tvTitle.setText("       " + title);
                } else {
                    tvTitle.setText(title);
                }
            }
            super.handleMessage(msg);
        }
    };

    public EventNotifyPopWin(Activity activity, List<BaseModel> tasklist, List<BaseModel> informlist) {
        this.mContext = activity;
        this.tasklist = tasklist;
        this.informlist = informlist;
        // Display width in pixels, the same unit measureText returns.
        screenW = activity.getWindowManager().getDefaultDisplay().getWidth();
        // 默认显示通知
        list.addAll(informlist);
        // init has to come after the list is filled because it starts the executor and posts
        // notifications built from both lists.
        init();
        setListener();
    }


    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popView = inflater.inflate(R.layout.pop_event_notify, null);
        ryCancel = (RelativeLayout) popView.findViewById(R.id.ry_pop_cancel);
        tvTitle = (TextView) popView.findViewById(R.id.pop_tv_title);
        paint = tvTitle.getPaint();
        // 导入布局
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置外部可不点击
        setFocusable(false);
        // Non-focusable and ignoring outside touches, so the screen underneath stays usable while
        // the banner is shown.
        setOutsideTouchable(false);
        setContentView(popView);
        manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // 启动定时任务
        mExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first run starts immediately and advances before showing. With 3 items the titles
        // show 1, 2, 0, 1… with 15 seconds between runs.
        mExecutorService.scheduleWithFixedDelay(new MyRunnable(), 0, 15, TimeUnit.SECONDS);
        // 创建通知栏推送
        createNotification();
    }

    private void setListener() {
        ryCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转到公告详情
                manager.cancel(NOTIFY_FLAG_INFORM);
                // The item is removed from both lists. Both use currentItem because list is filled
                // from informlist.
                Class className = InformInfoActivity.class;
                Intent intent = new Intent(mContext, className);
                // The id is read before the removal, because afterwards currentItem points at the
                // following item.
                intent.putExtra("id", list.get(currentItem).getStr("id"));
                list.remove(currentItem);
                informlist.remove(currentItem);
                // Keeps currentItem inside the shrunken list for the next tick and the next tap.
                if (currentItem >= list.size()) {
                    currentItem = 0;
                }
                // The executor stops before dismiss, so no tick updates a hidden banner. refresh
                // starts a new one.
                if (informlist.size() == 0) {
                    mExecutorService.shutdownNow();
                    dismiss();
                }
                intent.putExtra("type", "002");
                mContext.startActivity(intent);
            }
        });
    }

    public void refresh(List<BaseModel> tasklist, List<BaseModel> informlist) {
        // Stores the caller's list objects themselves, so later removals on a title tap also
        // shrink the caller's informlist.
        this.tasklist = tasklist;
        this.informlist = informlist;
        list.clear();
        // 跑马灯只显示通知
        list.addAll(informlist);
        // 根据任务和通知为零删除原有通知
        if (tasklist.size() == 0) {
            manager.cancel(NOTIFY_FLAG_TASK);
        }
        if (informlist.size() == 0) {
            manager.cancel(NOTIFY_FLAG_INFORM);
        }
        // Posting again under the same ids updates existing notifications. Empty categories were
        // cancelled just above and are skipped inside createNotification.
        createNotification();
        currentItem = 0;
        // True after close or after the last notice was tapped. A shut-down executor rejects new
        // tasks, so a fresh one is created.
        if (mExecutorService.isShutdown()) {
            mExecutorService = Executors.newSingleThreadScheduledExecutor();
            mExecutorService.scheduleWithFixedDelay(new MyRunnable(), 0, 15, TimeUnit.SECONDS);
        }
        // Shows the first title at once, without waiting for a tick, using the same width rule as
        // hlHandler.
        if (list.size() > 0) {
            String title = StringUtil.ifnull(list.get(0).getStr("title"), "");
            // 计算标题是否超过一行
            Paint paint = tvTitle.getPaint();
            float width = paint.measureText(title);
            if (width > screenW - DensityUtils.dip2px(mContext, 72f)) {
                tvTitle.setText("       " + title);
            } else {
                tvTitle.setText(title);
            }
        }
    }

    private void createNotification() {
        if (tasklist.size() > 0) {
            addNotification("处置任务", tasklist, NOTIFY_FLAG_TASK, EventListActivity.class);
        }
        if (informlist.size() > 0) {
            addNotification("通知公告", informlist, NOTIFY_FLAG_INFORM, InformListActivity.class);
        }
    }

    private void addNotification(String type, List<BaseModel> list, int flag, Class className) {
        String content = "";
        for (int i = 0; i < list.size(); i++) {
            // Builds numbered lines such as "1.title\r\n2.title\r\n". The trailing "\r\n" is cut
            // off below, which relies on callers passing only non-empty lists.
            content = content + (i + 1) + "." + list.get(i).getStr("title") + "\r\n";
        }
        manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        //创建Notification构造器对象
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        //创建展示内容对象，和builder对象关联
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        builder.setContentTitle("您有" + list.size() + "条新的" + type)//设置标题
                .setSmallIcon(com.baidu.mapapi.R.drawable.ic_launcher)//设置小图标
                .setStyle(bigTextStyle)
                .setAutoCancel(true)//点击后自动取消
                .setDefaults(Notification.DEFAULT_ALL)//使用默认提示效果
                .setContentText(content.substring(0, content.length() - 2));//设置展开的通知栏中的文本信息

        Intent intent = new Intent(mContext, className);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 0 for an equal
        // Intent. The two categories target different activities, so their intents differ.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pendingIntent);
        //创建通知实体对象
        Notification notification = builder.build();
        // Reusing the id replaces that category's earlier notification.
        manager.notify(flag, notification);

    }

    public void close() {
        // shutdownNow stops further runs. A message already queued on hlHandler can still update
        // the title once.
        mExecutorService.shutdownNow();
        dismiss();
        manager.cancel(NOTIFY_FLAG_TASK);
        manager.cancel(NOTIFY_FLAG_INFORM);
    }

    /**
     * Sends only an empty message, so the title change runs on the handler's thread and not on the
     * executor thread.
     */
    class MyRunnable implements Runnable {
        @Override
        public void run() {
            Message msg = hlHandler.obtainMessage();
            msg.sendToTarget();
        }
    }
}
