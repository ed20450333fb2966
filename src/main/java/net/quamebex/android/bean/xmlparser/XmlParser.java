package net.quamebex.android.bean.xmlparser;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

import net.norbenix.util.xmlparser.UpdateInfo;

/**
 * 版本XML解析。与 net.norbenix.util.xmlparser.XmlParser 是同一功能，直接交给它处理。
 */
public class XmlParser {

    public static UpdateInfo getUpdateInfo(InputStream is) throws XmlPullParserException, IOException {
        return net.norbenix.util.xmlparser.XmlParser.getUpdateInfo(is);
    }
}
