// Stand-in for afinal (net.tsz.afinal): a running FinalHttp request that can be stopped.
package net.tsz.afinal.http;

import okhttp3.Call;

public class HttpHandler {

    private final Call call;
    private volatile boolean stop;

    /** @param call the request, or null when it could not be made */
    public HttpHandler(Call call) {
        this.call = call;
    }

    /** Cancels the request; its callback then gets onFailure while isStop() is true. */
    public void stop() {
        stop = true;
        if (call != null) {
            call.cancel();
        }
    }

    public boolean isStop() {
        return stop;
    }
}
