/*
 * Small working replacement for the game platform SDK's cache (com.doodlemobile.gamecenter.cache.DGlobalPrefences):
 * the server time and the daily bonus streak, saved in the platform activity's SharedPreferences.
 * Times are in seconds; a day is time / 86400.
 */
package com.doodlemobile.gamecenter.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.doodlemobile.gamecenter.Platform;

import java.util.TimeZone;

public class DGlobalPrefences {

    public static long serverTime;

    private static final String PREFS = "dgamecenter";
    private static final String LAST_DAY = "bonus_last_day";
    private static final String COUNT = "bonus_count";

    public static long GetTimeZoneOffsetSecond() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    private static SharedPreferences prefs() {
        return Platform.getActivity().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void SetBonusDay(long time) {
        long day = time / 86400;
        SharedPreferences p = prefs();
        long last = p.getLong(LAST_DAY, -1);
        if (last == day)
            return;
        int count = last == day - 1 ? p.getInt(COUNT, 0) + 1 : 1;
        p.edit().putLong(LAST_DAY, day).putInt(COUNT, count).commit();
    }

    public static int GetBonusDayCount(long time) {
        long day = time / 86400;
        SharedPreferences p = prefs();
        long last = p.getLong(LAST_DAY, -1);
        return last == day || last == day - 1 ? p.getInt(COUNT, 0) : 0;
    }

    public static int GetBonusAlreadyGet() {
        return prefs().getLong(LAST_DAY, -1) == serverTime / 86400 ? 1 : 0;
    }
}
