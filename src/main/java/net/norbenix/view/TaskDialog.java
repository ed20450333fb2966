/*
 * Shows a title-less dialog with a transparent window whose progress view fills from 0 to 100 on a
 * background thread, then reports completion through a callback. onCreateView inflates the layout,
 * resets both counters and looks up the progress view before starting the thread, because the
 * thread reads the counters and the view. The listener has to be set before the dialog is shown,
 * since the thread calls it as soon as progress reaches 100.
 */
package net.norbenix.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import net.norbenix.R;

/**
 * 自定义任务进度条
 */
public class TaskDialog extends DialogFragment {

    private View view;
    // 任务进度视图
    private TasksCompletedView mTasksView;
    // 最大进度
    private int mTotalProgress;
    // 当前进度
    private int mCurrentProgress;

    private TaskOverListen listener;

    public void setListener(TaskOverListen listener) {
        this.listener = listener;
    }

    public TaskDialog() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.task, null);
        //去掉Dialog自带的标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initVariable();// 初始化变量
        initView();// 初始化view
        new Thread(new ProgressRunable()).start();// 启动线程
        return view;
    }


    // 初始化变量 这是最大进度
    private void initVariable() {
        mTotalProgress = 100;
        mCurrentProgress = 0;
    }

    private void initView() {
        mTasksView = (TasksCompletedView) view.findViewById(R.id.tasks_view);
    }

    /**
     * 任务进度条回调
     */
    public interface TaskOverListen {
        void isOk();
    }

    // 线程加载进度条
    class ProgressRunable implements Runnable {
        @Override
        public void run() {
            while (mCurrentProgress < mTotalProgress) {
                // Steps by 5 every 100 ms, so it takes 20 steps, about 2 seconds, to go from 0 to
                // 100. Because 100 is a multiple of 5, the counter lands exactly on 100 and the
                // loop then ends.
                mCurrentProgress += 5;
                mTasksView.setProgress(mCurrentProgress);
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Fires the callback once, after the last 100 ms pause, and it runs on this
                // background thread, not the UI thread.
                if (mCurrentProgress == 100) {
                    listener.isOk();
                }
            }
        }
    }

}
