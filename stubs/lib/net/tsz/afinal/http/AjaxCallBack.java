// Stand-in for afinal (net.tsz.afinal): the callbacks of a FinalHttp request, called on the main thread.
package net.tsz.afinal.http;

public class AjaxCallBack<T> {

    /** Progress in bytes; count is -1 when the server sends no length. */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    /** errorNo is the HTTP status code, or 0 when no answer came (also after HttpHandler.stop()). */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
