/*
 * Keeps at most one loading dialog app-wide in a static field, reusing it while requests come from
 * the same context and replacing it when the context changes.
 */
package net.quamebex.android.util;

import android.content.Context;

import java.lang.ref.WeakReference;

public class DialogUtils {
	private static LoadingDialog loadingDialog;
	/**
	 * Weak, so it serves only for identity comparison and does not itself keep the context alive.
	 */
	private static WeakReference<Context> dialogContext;

	/**
	 * Returns true when the caller must build a dialog; a live dialog from the same context is
	 * kept, so a second show call keeps the first message.
	 */
	private static boolean needsNewDialog(Context mContext) {
		if (null != loadingDialog && (null == dialogContext || dialogContext.get() != mContext)) {
			try {
				loadingDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// 所属页面已销毁，窗口已移除
			}
			loadingDialog = null;
		}
		if (null == loadingDialog) {
			dialogContext = new WeakReference<Context>(mContext);
			return true;
		}
		return false;
	}

	/**
	 * 加载框
	 * 
	 * @param mContext
	 */
	public static void showLoadProgress(Context mContext) {
		if (needsNewDialog(mContext)) {
			loadingDialog = new LoadingDialog(mContext, "加载中...");
			loadingDialog.show();
		}
	}

	/**
	 * 提交框
	 * 
	 * @param mContext
	 */
	public static void showSubmitProgress(Context mContext) {
		if (needsNewDialog(mContext)) {
			loadingDialog = new LoadingDialog(mContext, "提交中...");
			loadingDialog.show();
		}
	}

	/**
	 * 加载框
	 * 
	 * @param mContext
	 * @param msg
	 */
	public static void showProgress(Context mContext, String msg) {
		if (needsNewDialog(mContext)) {
			loadingDialog = new LoadingDialog(mContext, msg);
			loadingDialog.show();
		}
	}

	/**
	 * 关闭加载框
	 */
	public static void hideProgress() {
		if (null != loadingDialog) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

}
