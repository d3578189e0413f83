// Stand-in for Firebase Remote Config: values come from the defaults XML; with no server, a fetch brings nothing new.
package com.google.firebase.a;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

public class a_2 {

    private static a_2 instance;

    private final HashMap<String, String> values = new HashMap<>();
    private e settings;

    public static a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public void a(e settings) {
        this.settings = settings;
    }

    /**
     * Reads a defaultsMap of entry elements, each with a key and a value.
     */
    public void a(int xmlId) {
        XmlResourceParser parser = FirebaseApp.getApplicationContext().getResources().getXml(xmlId);
        try {
            String tag = null;
            String key = null;
            String value = "";
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        values.put(key, value);
                        key = null;
                        value = "";
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
    }

    public Task<Void> a(long cacheExpirationSeconds) {
        return new Task<>();
    }

    public void b() {
    }

    public long a(String key) {
        String value = values.get(key);
        return value == null ? 0 : Long.parseLong(value);
    }

    public String b(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public boolean c(String key) {
        return Boolean.parseBoolean(values.get(key));
    }
}
