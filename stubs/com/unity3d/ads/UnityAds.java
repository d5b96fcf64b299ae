/*
 * Stand-in for the Unity Ads SDK (com.unity3d.ads.UnityAds), an ad service that is not rebuilt.
 * Once initialized it has a reward video ready; show plays nothing and reports the video as completed.
 */
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {

    public enum FinishState { SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED }

    public static final String ZONE = "rewardedVideo";

    private static IUnityAdsListener listener;
    private static boolean ready;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
        ready = true;
        listener.onUnityAdsReady(ZONE);
    }

    public static void setListener(IUnityAdsListener adsListener) {
        listener = adsListener;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void show(Activity activity) {
        if (!ready) {
            listener.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, "show before initialize");
            return;
        }
        listener.onUnityAdsStart(ZONE);
        listener.onUnityAdsFinish(ZONE, FinishState.COMPLETED);
    }
}
