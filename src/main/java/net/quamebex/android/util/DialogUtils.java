package net.quamebex.android.util;

import android.content.Context;

public class DialogUtils {
	private static LoadingDialog loadingDialog;

	/**
	 * 加载框
	 * 
	 * @param mContext
	 */
	public static void showLoadProgress(Context mContext) {
		if (null == loadingDialog) {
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
		if (null == loadingDialog) {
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
		if (null == loadingDialog) {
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
