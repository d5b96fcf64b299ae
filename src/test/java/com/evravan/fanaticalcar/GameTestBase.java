/*
 * Gives Robolectric tests a running MainActivity plus helpers to run queued main-looper work and
 * to search the captured log. start and restart replace the shared controller and game fields, so
 * tests read those only after calling one of them. told rebuilds the game's Unity calls from log
 * lines under the tag "Unity" written as Platform.method(arg).
 */
package com.evravan.fanaticalcar;

import android.content.Intent;
import android.os.Looper;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Starts MainActivity as the launcher does and reads what the game was told. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    protected ActivityController<MainActivity> controller;
    protected MainActivity game;

    protected MainActivity start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.evravan.fanaticalcar");
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        game = controller.get();
        return game;
    }

    protected MainActivity restart() {
        // The old activity is taken through pause, stop and destroy first, so its teardown and
        // saving finish before the new instance starts.
        controller.pause().stop().destroy();
        return start();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the platform's full-screen ad load. */
    protected static void idleSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The args of each UnitySendMessage("Platform", method, arg) so far. */
    protected static List<String> told(String method) {
        List<String> args = new ArrayList<String>();
        String prefix = "Platform." + method + "(";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
            if (item.msg.startsWith(prefix))
                args.add(item.msg.substring(prefix.length(), item.msg.length() - 1));
        return args;
    }

    protected static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.startsWith(msg))
                return true;
        return false;
    }
}
