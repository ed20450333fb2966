package net.norbenix.util.xmlparser;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * 解析版本信息XML. The elements versionCode, versionName, apksize, description, updateTime and
 * apkurl (names matched without regard to case) fill the UpdateInfo fields; others are skipped.
 */
public class XmlParser {

    public static UpdateInfo getUpdateInfo(InputStream is) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");
        UpdateInfo info = new UpdateInfo();
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if ("versionCode".equalsIgnoreCase(name)) {
                info.setVersionCode(parser.nextText().trim());
            } else if ("versionName".equalsIgnoreCase(name)) {
                info.setVersionName(parser.nextText().trim());
            } else if ("apksize".equalsIgnoreCase(name)) {
                info.setApksize(parser.nextText().trim());
            } else if ("description".equalsIgnoreCase(name)) {
                info.setDescription(parser.nextText().trim());
            } else if ("updateTime".equalsIgnoreCase(name)) {
                info.setUpdateTime(parser.nextText().trim());
            } else if ("apkurl".equalsIgnoreCase(name)) {
                info.setApkurl(parser.nextText().trim());
            }
        }
        return info;
    }
}
