/*
 * Fetches a version XML over HTTP from the configured host's /app/ path and reads its h5version,
 * force and description elements. It then compares that version with the one stored in a local
 * config.json under the app's www path. If the remote number is higher, the callback gets
 * updateVersion with the remote version, force flag and message; otherwise it gets fitVersion with
 * the remote version. The context is used only to locate the local file, and a null callback drops
 * the result. XML and file read errors are only printed.
 */
package net.quamebex.android.util;

import android.content.Context;
import android.util.JsonReader;
import android.util.Xml;

import com.vector.update_app.HttpManager;
import com.vector.update_app.utils.OkGoUpdateHttpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;

import net.quamebex.android.app.AppConfig;
import net.quamebex.android.bean.IUpdateCallback;
import net.norbenix.util.HttpInfo;
import net.norbenix.util.HttpUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class H5VersionUtils {
    private Context mContext;
    private IUpdateCallback callback;

    public H5VersionUtils(Context context, IUpdateCallback callback) {
        this.mContext = context;
        this.callback = callback;
    }

    public void getRemoteVersion() {
        String preRul = "http://" + HttpInfo.getInstance().getIp().trim() + "/app/";
        OkGoUpdateHttpUtil httpUtil = new OkGoUpdateHttpUtil();
        httpUtil.asyncGet(preRul + HttpUtil.getVersionXML(), null, new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                //解析xml
                int currentVersion = 0;
                // These are the defaults for absent tags: version 0, an empty message and force
                // false. With no h5version tag, a remote 0 never exceeds a local version of 0 or
                // more, so fitVersion follows.
                String msg = "";
                boolean force = false;
                try {
                    XmlPullParser xmlPullParser = Xml.newPullParser();
                    xmlPullParser.setInput(new StringReader(result));
                    int eventType = xmlPullParser.getEventType();
                    // The loop calls next() before checking the event, so the first event handled
                    // is the one after START_DOCUMENT. nextText() consumes an element's text and
                    // its end tag. If a tag appears twice, its last value wins.
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        eventType = xmlPullParser.next();
                        if (eventType == XmlPullParser.START_TAG) {
                            String nodeName = xmlPullParser.getName();
                            if ("h5version".equals(nodeName)) {
                                currentVersion = Integer.parseInt(xmlPullParser.nextText());
                            } else if ("force".equals(nodeName)) {
                                // Boolean.valueOf gives true only for "true" in any letter case;
                                // "yes" or "1" give false.
                                force = Boolean.valueOf(xmlPullParser.nextText());
                            } else if ("description".equals(nodeName)) {
                                msg = String.valueOf(xmlPullParser.nextText());
                            }
                        }
                    }
                    // An IOException from reading the local file lands in the same catch block as
                    // XML read errors, and no callback is made.
                    int versionNotes = getLocalVersion();
                    // The comparison is strictly greater: remote 5 against local 5 goes to
                    // fitVersion, while remote 6 against local 5 calls updateVersion(6, force,
                    // msg).
                    if (currentVersion > versionNotes) {
                        if (callback != null) {
                            callback.updateVersion(currentVersion, force, msg);
                        }
                    } else {
                        if (callback != null) {
                            callback.fitVersion(currentVersion);
                        }
                    }
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * H5本地版本信息
     */
    public int getLocalVersion() throws IOException {
        // A missing file leaves the result at 0, so any positive remote version counts as newer.
        File file = new File(AppConfig.getWwwPath(mContext) + "/assets/json/config.json");
        int versionFile = 0;
        if (file.exists()) {
            FileInputStream in = new FileInputStream(file);
            JsonReader reader = new JsonReader(new InputStreamReader(in));
            try {
            reader.beginObject();
            // The expected shape is a top-level object holding a "glzn" object with an integer
            // "version"; for example {"glzn":{"version":3}} gives 3. Other keys at both levels are
            // skipped, and without "glzn" or "version" the result stays 0.
            while (reader.hasNext()) {
                String name = reader.nextName();
                if ("glzn".equals(name)) {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String version = reader.nextName();
                        if ("version".equals(version)) {
                            versionFile = reader.nextInt();
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            } finally {
                // Closing the reader in finally also closes the underlying file stream, even when
                // malformed JSON throws mid-parse.
                reader.close();
            }
        }
        return versionFile;
    }
}
