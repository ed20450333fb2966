package net.norbenix.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * 异步任务基类. With setMyLoading(true) before execute(), a loading dialog shows while the task
 * runs; onPostExecute and setLoadingDismiss() close it.
 */
public abstract class BaseAsyncTask extends AsyncTask<Object, Integer, Object> {
    private final Context context;
    private boolean showLoading;
    private ProgressDialog loading;

    public BaseAsyncTask(Context context) {
        this.context = context;
    }

    public void setMyLoading(boolean show) {
        this.showLoading = show;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showLoading && !(context instanceof Activity && ((Activity) context).isFinishing())) {
            loading = ProgressDialog.show(context, null, "加载中...", true, false);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        setLoadingDismiss();
    }

    public void setLoadingDismiss() {
        if (loading != null) {
            if (loading.isShowing()) {
                loading.dismiss();
            }
            loading = null;
        }
    }
}
