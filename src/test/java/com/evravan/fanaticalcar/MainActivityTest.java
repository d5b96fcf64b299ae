/*
 * Checks MainActivity as started from the launcher: its views and window flag, its registration
 * with the platform over the lifecycle, the saved ads-free flag, the loading timer, market and
 * share intents, toasts, Unity Ads callbacks and device facts. Each test drives the activity
 * through the shadowed main looper and reads results from Robolectric shadows and from told.
 */
package com.evravan.fanaticalcar;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.doodlemobile.gamecenter.Platform;
import com.unity3d.ads.UnityAds;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends GameTestBase {

    @Test
    public void startsFromLauncherWithGameAndLoadingScreen() {
        start();
        ViewGroup content = game.findViewById(android.R.id.content);
        // The game's UnityPlayer is expected as the first child of the content view, with the fake
        // loading view visible at start.
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertEquals(View.VISIBLE, game.findViewById(R.id.fake_loading).getVisibility());
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertSame(game, Platform.getActivity());
        controller.pause().stop().destroy();
        // Each lifecycle step must have been logged under the tag Platform, and after destroy the
        // platform must no longer hold the activity.
        for (String step : new String[]{"onStart", "onResume", "onPause", "onStop", "onDestroy"})
            assertTrue(step, logged("Platform", step));
        assertNull(Platform.getActivity());
    }

    @Test
    public void adsFreeSurvivesRestart() {
        start().setAdsFree(true);
        assertTrue(restart().internalIsAdsFree());
    }

    @Test
    public void loadingScreenHidesAndTimeLeftEndsWhenAdReady() {
        start();
        long left = game.internalGetTimeLeft();
        // Expected within (0, 5000] right after start; once the ad has had 3 seconds to load (the
        // platform stub loads in 2), it must read -1.
        assertTrue(left > 0 && left <= 5000);
        game.internalHideFakeLoading();
        idle();
        assertEquals(View.GONE, game.findViewById(R.id.fake_loading).getVisibility());
        idleSeconds(3);
        assertEquals(-1, game.internalGetTimeLeft());
    }

    @Test
    public void ratingOpensMarketOrToasts() {
        start().internalRating();
        idle();
        Intent market = shadowOf(game).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.evravan.fanaticalcar"), market.getData());
        // Once Robolectric checks for handlers, the market intent finds none, so the second rating
        // must fall back to the toast.
        shadowOf(game.getApplication()).checkActivities(true);
        game.internalRating();
        idle();
        assertEquals("Market Not Work", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the intent wrapped inside the chooser that the last share started.
     */
    private Intent shared() {
        idle();
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareGivesTextWithoutImageFileAndImageWithIt() throws Exception {
        start();
        // An empty path and a path to a missing file both fall back to plain text holding the
        // message, the app title in quotes and the score.
        for (String path : new String[]{"", "/no/such/file.png"}) {
            game.shareImage(path, "Wow! ", 42);
            Intent text = shared();
            assertEquals("text/plain", text.getType());
            String body = text.getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(body, body.startsWith("Wow! \"Fanatical Car Driving Simulator\"") && body.contains(" 42,"));
        }
        File image = new File(game.getFilesDir(), "shot.png");
        // A real two-byte file must be shared as a content Uri with read permission granted, and
        // querying that Uri must give its file name and a size of 2.
        Files.write(image.toPath(), new byte[]{7, 8});
        game.shareImage(image.getPath(), "Wow! ", 42);
        Intent picture = shared();
        assertEquals("image/png", picture.getType());
        assertTrue((picture.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = picture.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        try (Cursor found = game.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(found.moveToFirst());
            assertEquals("shot.png", found.getString(found.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(2, found.getLong(found.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void toastsShowTextAndNullShowsNothing() {
        start().showToastLong("long one");
        idle();
        assertEquals("long one", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        // A null text shows no toast, so only the long and short ones are counted.
        game.showToastShort(null);
        idle();
        game.showToastShort("short one");
        idle();
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void unityAdsRewardVideo() {
        start();
        assertTrue(game.IsUnityAdsReady());
        // Readiness must also be reported to the game with the zone id.
        assertTrue(told("UnityAdsIsReadyCallBack").contains(UnityAds.ZONE));
        game.ShowRewardVideoUnityAds();
        idle();
        assertEquals(UnityAds.ZONE, told("UnityAdsCallBack").get(0));
        // A finish for another zone must not send a second callback.
        game.onUnityAdsFinish("other", UnityAds.FinishState.SKIPPED);
        assertEquals(1, told("UnityAdsCallBack").size());
    }

    @Test
    public void deviceFacts() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 300L << 20 is 314572800 bytes, which getPhoneMemory is expected to report as 300, that
        // is in megabytes.
        memory.availMem = 300L << 20;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Activity.ACTIVITY_SERVICE))
                .setMemoryInfo(memory);
        start();
        assertEquals(Build.MODEL, game.getModel());
        assertEquals(Build.VERSION.SDK_INT, game.getAPILevel());
        assertEquals(300, game.getPhoneMemory());
        assertTrue(game.CheckNetworkAccess());
        // With no active network, network access must read as false.
        shadowOf((android.net.ConnectivityManager) game.getSystemService(Activity.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertFalse(game.CheckNetworkAccess());
    }
}
