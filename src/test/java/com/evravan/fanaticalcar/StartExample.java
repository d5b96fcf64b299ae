/*
 * Prints a walk through a game script's calls, one line per call with its result, followed by the
 * Unity messages that call caused. print first runs queued main-looper work, so posted replies are
 * logged before they are read, then clears the log so each step shows only its own messages.
 * Nothing is asserted; the output is meant to be read.
 */
package com.evravan.fanaticalcar;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Plays the game's scripts: starts MainActivity from the launcher intent and makes the calls a game makes. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    private static void print(String call, Object result) {
        shadowOf(Looper.getMainLooper()).idle();
        // A null result prints the call name alone.
        System.out.println(call + (result == null ? "" : " -> " + result));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
            System.out.println("    game told: " + item.msg);
        ShadowLog.clear();
    }

    @Test
    public void run() {
        // Built by hand from action, category and package, unlike GameTestBase, which asks the
        // package manager for its launch intent.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.evravan.fanaticalcar");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity game = controller.get();
        print("start", game.getClass().getSimpleName());
        game.internalHideFakeLoading();
        print("internalHideFakeLoading", null);
        game.internalCreateBilling("coin_small#coin_big");
        print("internalCreateBilling(coin_small#coin_big)", null);
        game.internalShowFeatureView();
        print("internalShowFeatureView", null);
        print("internalGetServerTime", game.internalGetServerTime());
        print("internalGetBonusAlreadyGet", game.internalGetBonusAlreadyGet());
        game.internalSetBonusCount();
        print("internalSetBonusCount, then internalGetBonusCount", game.internalGetBonusCount());
        print("internalGetTimeLeft", game.internalGetTimeLeft());
        // Three seconds covers the platform stub's 2-second full-screen load, so the ad is ready
        // for the next call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        print("3 s later, internalIsFulScreenSmallReady", game.internalIsFulScreenSmallReady());
        game.internalShowFullScreenSmall();
        print("internalShowFullScreenSmall", null);
        print("internalIsFullScreenSmallShowing", game.internalIsFullScreenSmallShowing());
        game.internalHideFullScreenSmall();
        print("internalHideFullScreenSmall", null);
        print("IsUnityAdsReady", game.IsUnityAdsReady());
        game.ShowRewardVideoUnityAds();
        print("ShowRewardVideoUnityAds", null);
        print("isNotificationOn", game.isNotificationOn());
        // Only messages under the tag Unity are printed, so the platform's own teardown lines do
        // not appear here.
        controller.pause().stop().destroy();
        print("pause, stop, destroy", null);
    }
}
