// Stand-in for update_app (com.vector.update_app): the HTTP operations an update check needs.
package com.vector.update_app;

import java.io.File;
import java.util.Map;

public interface HttpManager {

    /** GET url with params (may be null) as its query; the answer's text goes to callBack. */
    void asyncGet(String url, Map<String, String> params, Callback callBack);

    /** Saves what url answers as path/fileName (fileName null: the url's last path segment). */
    void download(String url, String path, String fileName, FileCallback callback);

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    interface FileCallback {
        /** @param progress the part done, 0 to 1 @param total the length in bytes, -1 if unknown */
        void onProgress(float progress, long total);

        void onError(String error);

        void onResponse(File file);

        void onBefore();
    }
}
