/*
 * Thin wrappers over android.util.Log at info, error and debug level, all under one tag so the
 * SDK's lines can be filtered together.
 */
package cn.evtelix.gamesdk.base.utils;

import android.util.Log;

/** The SDK's log, under one tag. */
public class Logger {

    private static final String TAG = "EvtelixSdk";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
