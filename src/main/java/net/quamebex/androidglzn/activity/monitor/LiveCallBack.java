package net.quamebex.androidglzn.activity.monitor;

/**
 * Receives the message codes of LiveControl (LiveControl.MSG_*), on LiveControl's or the stream's
 * thread.
 */
public interface LiveCallBack {
	void onMessageCallback(int message);
}
