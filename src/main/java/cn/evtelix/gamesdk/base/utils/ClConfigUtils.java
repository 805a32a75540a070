/*
 * Loads one assets properties file per group on first use, then answers later keys of that group
 * from the loaded copy.
 */
package cn.evtelix.gamesdk.base.utils;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/** Reads the config that ships in the app's assets: one properties file a group, assets/GROUP.properties. */
public class ClConfigUtils {

    private final Context context;
    /**
     * Cache per reader only. getInstance makes a new reader on each call, so the cache lasts as
     * long as the caller keeps that reader.
     */
    private final Map<String, Properties> groups = new HashMap<>();

    private ClConfigUtils(Context context) {
        this.context = context;
    }

    public static ClConfigUtils getInstance(Context context) {
        return new ClConfigUtils(context);
    }

    // The value of key in group, "" when the group or the key is missing. Each group is read once.
    public String readProperties(String group, String key) {
        Properties properties = groups.get(group);
        if (properties != null) {
            return properties.getProperty(key, "");
        }
        properties = new Properties();
        // The group is cached before loading. A file that fails to open or parse is therefore not
        // tried again, and all its keys read as "" after that.
        groups.put(group, properties);
        try (InputStream in = context.getAssets().open(group + ".properties")) {
            // Read through a UTF-8 Reader, so non-ASCII values survive; Properties.load on a raw
            // stream would decode them as ISO-8859-1.
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            Logger.e("readProperties " + group + " error = " + e);
        }
        return properties.getProperty(key, "");
    }
}
