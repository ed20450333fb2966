/*
 * Runs a Runnable again and again on a Handler with a fixed delay. startTime stores the task and
 * the delay on first use and posts the task. updataTime posts the stored task again after the
 * stored delay, so a task that calls it repeats. cancelTime removes the pending post but keeps the
 * settings; stopTime also drops the Handler, so the next startTime stores a new task.
 */
package com.mobile.testDemo;

import android.os.Handler;

/**
 * 计时器
 */
public class Timer {

    /**
     * Created by the no-argument constructor in startTime, so tasks run on the looper of the
     * thread that first calls startTime.
     */
    private Handler mTimeHandler;

    // 计时是否在进行
    private boolean mTimerMark;

    // 计时需要完成操作
    private Runnable mTimerRunnable;

    // 计时更新
    private int mUpdateTime;

    public Timer() {
        mTimeHandler = null;
        mTimerMark = false;
        mTimerRunnable = null;
        mUpdateTime = 0;
    }

    /**
     * 开始计时
     * 
     * @param timerRunnable 任务
     * @param updateTime 任务延迟执行的时间
     */
    public void startTime(Runnable timerRunnable, int updateTime) {

        if (timerRunnable == null || updateTime < 0) {
            return;
        }
        // Only the first call after construction or stopTime stores a task. Later calls keep the
        // stored Runnable but use the delay passed now: after (r, 1000) and then (r2, 500), r is
        // posted again after 500 ms.
        if (mTimeHandler == null) {
            mTimeHandler = new Handler();
            mTimerRunnable = timerRunnable;
            mUpdateTime = updateTime;
            mTimerMark = true;
        }
        if (mTimerMark) {
            mTimeHandler.postDelayed(mTimerRunnable, updateTime);
        } else {
            mTimeHandler.postDelayed(null, 0);
        }
    }

    // 更新计时器
    public void updataTime() {

        if (mTimeHandler == null) {
            return;
        }
        if (mTimerMark) {
            mTimeHandler.postDelayed(mTimerRunnable, mUpdateTime);
        } else {
            mTimeHandler.postDelayed(null, 0);
        }
    }

    // 取消计时
    public void cancelTime() {

        // The Handler, task and mark are kept, so updataTime or startTime can post the task again.
        if (mTimeHandler != null) {
            mTimeHandler.removeCallbacks(mTimerRunnable);
        }
    }

    // 关闭计时线程
    public void stopTime() {

        // Clearing the Handler makes the next startTime store a new task and delay, and makes
        // updataTime do nothing until then.
        mTimerMark = false;
        if (mTimeHandler != null) {
            mTimeHandler.removeCallbacks(mTimerRunnable);
            mTimeHandler = null;
        }
    }
}
