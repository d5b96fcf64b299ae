/*
 * Checks how MainActivity uses the platform stub: feature view and more-games messages, the
 * full-screen and exit ads and which close callback reaches the game, ads suppressed while
 * ads-free, and server time and the daily bonus streak. Results come from the platform's log lines
 * and the Unity calls read by told.
 */
package com.evravan.fanaticalcar;

import android.view.KeyEvent;

import com.doodlemobile.gamecenter.cache.DGlobalPrefences;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import static org.junit.Assert.*;

/** The game platform's ads and its server time and daily bonus. */
public class PlatformTest extends GameTestBase {

    @Test
    public void featureViewAndMoreGames() {
        start().internalShowFeatureView();
        idle();
        assertTrue(logged("Platform", "feature view shown at " + Var.FEATURE_VIEW_RECT_BOTTOM_CENTER));
        game.internalHideFeatureView();
        game.internalMoreGames();
        idle();
        assertTrue(logged("Platform", "feature view hidden"));
        assertTrue(logged("Platform", "more games"));
    }

    @Test
    public void backHidesFullScreenAdAndTellsGame() {
        start();
        assertFalse(game.internalIsFulScreenSmallReady());
        // The stub's full-screen ad becomes ready 2 seconds after Platform.onCreate, so 3 seconds
        // of idling is enough.
        idleSeconds(3);
        assertTrue(game.internalIsFulScreenSmallReady());
        game.internalShowFullScreenSmall();
        idle();
        assertTrue(game.internalIsFullScreenSmallShowing());
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle();
        assertFalse(game.internalIsFullScreenSmallShowing());
        // Back must report the key as handled, close the ad, and leave the game told twice with an
        // empty argument.
        assertEquals(Arrays.asList("", ""), told("HideFullScreenSmallFromAndroid"));
    }

    @Test
    public void closedExitAdTellsGameThroughAdmobListener() {
        start();
        idleSeconds(3);
        game.internalShowFullScreenExitSmall();
        idle();
        assertTrue(game.internalIsFullScreenSmallShowing());
        game.internalHideFullScreenSmall();
        idle();
        // The stub treats the exit ad as Admob's, so closing it reaches the Admob close listener
        // and the game hears HideAdmobFullScreenSmallFromAndroid, not the platform's hide.
        assertEquals(1, told("HideAdmobFullScreenSmallFromAndroid").size());
        assertTrue(told("HideFullScreenSmallFromAndroid").isEmpty());
    }

    @Test
    public void nothingShowsWhileAdsFree() {
        start().setAdsFree(true);
        idleSeconds(3);
        ShadowLog.clear();
        assertFalse(game.internalIsFulScreenSmallReady());
        game.internalShowFeatureView();
        game.internalShowFullScreenSmall();
        game.internalShowFullScreenExitSmall();
        idle();
        assertFalse(game.internalIsFullScreenSmallShowing());
        assertFalse(logged("Platform", "feature view shown"));
    }

    @Test
    public void serverTimeIsLocalSeconds() {
        // Expected value: Unix seconds shifted by the local time-zone offset, allowed to differ by
        // under a minute.
        long now = System.currentTimeMillis() / 1000 + DGlobalPrefences.GetTimeZoneOffsetSecond();
        assertTrue(Math.abs(start().internalGetServerTime() - now) < 60);
    }

    @Test
    public void dailyBonusStreak() {
        long day = start().internalGetServerTime();
        assertEquals(0, game.internalGetBonusAlreadyGet());
        game.internalSetBonusCount();
        game.internalSetBonusCount();
        assertEquals(1, game.internalGetBonusAlreadyGet());
        assertEquals(1, game.internalGetBonusCount());

        // One day (86400 s) later the bonus is not yet taken while yesterday's streak of 1 still
        // counts; taking it raises the streak to 2, which survives a restart.
        DGlobalPrefences.serverTime = day + 86400;
        assertEquals(0, game.internalGetBonusAlreadyGet());
        assertEquals(1, game.internalGetBonusCount());
        game.internalSetBonusCount();
        restart();
        DGlobalPrefences.serverTime = day + 86400;
        assertEquals(2, game.internalGetBonusCount());
        assertEquals(1, game.internalGetBonusAlreadyGet());

        // Three days after the first, the last taken day is two days back, so the streak reads 0
        // and the next take restarts it at 1.
        DGlobalPrefences.serverTime = day + 3 * 86400;
        assertEquals(0, game.internalGetBonusCount());
        game.internalSetBonusCount();
        assertEquals(1, game.internalGetBonusCount());
    }
}
