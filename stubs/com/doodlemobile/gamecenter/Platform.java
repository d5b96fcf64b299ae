/*
 * Stand-in for the game platform SDK (com.doodlemobile.gamecenter.Platform): an ad and cross-promotion service with
 * a time server, not rebuilt. Its ads show nothing real: they keep their state and log what they would do.
 * The full-screen ad is the platform's own; the exit ad (code 17) is Admob's. The time server answers with this
 * machine's clock.
 */
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.doodlemobile.gamecenter.fullscreen.Resources;

public class Platform {

    private static final String TAG = "Platform";
    private static final long FULL_SCREEN_LOAD_MS = 2000;

    private static Activity activity;
    private static Handler handler;
    private static String fullAdmobId;
    private static Resources.FullScreenCloseListener fullScreenCloseListener;
    private static Resources.AdmobFullCloseListener admobFullCloseListener;
    private static boolean fullScreenReady;
    private static boolean fullScreenShowing;
    private static boolean admobShowing;

    public static void setFull_Admob_ID(String id) {
        fullAdmobId = id;
    }

    public static void onCreate(Activity a, boolean showFeatureView, boolean showFullScreen) {
        activity = a;
        fullScreenReady = false;
        fullScreenShowing = false;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        Log.i(TAG, "more games");
                        break;
                    case 5:
                        Log.i(TAG, "feature view shown at " + msg.obj);
                        break;
                    case 6:
                        Log.i(TAG, "feature view hidden");
                        break;
                    case 9:
                        showFullScreen(false);
                        break;
                    case 17:
                        showFullScreen(Boolean.TRUE.equals(msg.obj));
                        break;
                    case 16:
                        closeFullScreen();
                        break;
                }
            }
        };
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fullScreenReady = true;
                Log.i(TAG, "full screen loaded");
            }
        }, FULL_SCREEN_LOAD_MS);
    }

    public static Activity getActivity() {
        return activity;
    }

    public static Handler getHandler(Activity a) {
        return handler;
    }

    public static void setGetServerTimeListener(final Resources.GetServerTimeListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onServerTimeRecived(System.currentTimeMillis() / 1000);
            }
        });
    }

    public static void setFullScreenCloseListener(Resources.FullScreenCloseListener listener) {
        fullScreenCloseListener = listener;
    }

    public static void setAdmobFullCloseListener(Resources.AdmobFullCloseListener listener) {
        admobFullCloseListener = listener;
    }

    public static boolean isFullScreenSmallIsReady() {
        return fullScreenReady;
    }

    public static boolean isFullScreenSmallShowing() {
        return fullScreenShowing;
    }

    private static void showFullScreen(boolean exit) {
        if (!fullScreenReady || fullScreenShowing)
            return;
        fullScreenShowing = true;
        admobShowing = exit;
        Log.i(TAG, exit ? "Admob full screen shown, id " + fullAdmobId : "full screen shown");
    }

    private static void closeFullScreen() {
        if (!fullScreenShowing)
            return;
        fullScreenShowing = false;
        Log.i(TAG, "full screen closed");
        if (admobShowing) {
            if (admobFullCloseListener != null)
                admobFullCloseListener.onAdmobFullClosed();
        } else if (fullScreenCloseListener != null) {
            fullScreenCloseListener.onFullSCreenClosed();
        }
    }

    public static void onStart() {
        Log.i(TAG, "onStart");
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onStop() {
        Log.i(TAG, "onStop");
    }

    public static void onDestroy() {
        Log.i(TAG, "onDestroy");
        activity = null;
    }
}
