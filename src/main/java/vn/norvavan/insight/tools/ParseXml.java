package vn.norvavan.insight.tools;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads a tracker's settings from an XML resource: each element with a name attribute gives the
 * name and its text, as in {@code <string name="insight_trackURL">…</string>}.
 */
public class ParseXml {

    public Map<String, String> mAppTrack = new HashMap<>();

    public ParseXml(Context context, int xmlResId) {
        XmlResourceParser parser = context.getResources().getXml(xmlResId);
        try {
            String name = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    name = parser.getAttributeValue(null, "name");
                } else if (event == XmlPullParser.TEXT && name != null) {
                    mAppTrack.put(name, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    name = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
    }
}
