/*
 * Result callback for the POST helpers: either a failure with its call and exception, or the raw
 * response with its parsed result.
 */
package net.quamebex.android.util;

import okhttp3.Call;
import okhttp3.Response;

public interface OkCallBack<Result> {
    void onFailure(Call call, Exception e);

    void onResponse(Response response, Result result);
}
