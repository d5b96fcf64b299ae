/*
 * Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer). The engine is not rebuilt:
 * this is a plain view that shows nothing of the game, and UnitySendMessage logs what the game is told.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    private static final String TAG = "Unity";
    private static final String PLAYER_TAG = "UnityPlayer";

    public UnityPlayer(Activity activity) {
        super(activity);
    }

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        Log.i(TAG, gameObject + "." + method + "(" + arg + ")");
    }

    public void pause() {
        Log.i(PLAYER_TAG, "pause");
    }

    public void resume() {
        Log.i(PLAYER_TAG, "resume");
    }

    public void quit() {
        Log.i(PLAYER_TAG, "quit");
    }

    public boolean injectEvent(KeyEvent event) {
        Log.i(PLAYER_TAG, "key " + event.getKeyCode());
        return true;
    }
}
