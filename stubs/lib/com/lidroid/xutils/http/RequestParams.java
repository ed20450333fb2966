// Stand-in for xUtils 2 (com.lidroid.xutils): the body parameters of a request. With a File among
// them the body is multipart/form-data, otherwise a url-encoded form.
package com.lidroid.xutils.http;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestParams {

    private final List<String[]> strings = new ArrayList<>();
    private final Map<String, File> files = new LinkedHashMap<>();

    public void addBodyParameter(String name, String value) {
        strings.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        files.put(name, file);
    }

    /** The request body these parameters make. */
    public RequestBody buildBody() {
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] p : strings) {
                form.add(p[0], p[1] == null ? "" : p[1]);
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String[] p : strings) {
            multipart.addFormDataPart(p[0], p[1] == null ? "" : p[1]);
        }
        for (Map.Entry<String, File> f : files.entrySet()) {
            String type = URLConnection.guessContentTypeFromName(f.getValue().getName());
            multipart.addFormDataPart(f.getKey(), f.getValue().getName(),
                    RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), f.getValue()));
        }
        return multipart.build();
    }

    /** The url with the string parameters added as its query (for GET). */
    public String appendQuery(String url) {
        HttpUrl parsed = HttpUrl.get(url);
        HttpUrl.Builder builder = parsed.newBuilder();
        for (String[] p : strings) {
            builder.addQueryParameter(p[0], p[1]);
        }
        return builder.build().toString();
    }
}
