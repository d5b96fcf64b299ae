/*
 * Writes warning-level log lines under two fixed tags, one of them for purchase messages.
 */
package com.evravan.fanaticalcar;

import android.util.Log;

public class LogUtils {
    public static void out(String str) {
        Log.w("doodle", str);
    }

    public static void purchase(String str) {
        Log.w("purchase", str);
    }
}
