/*
 * Stand-in for the game platform SDK's listener interfaces (com.doodlemobile.gamecenter.fullscreen.Resources).
 */
package com.doodlemobile.gamecenter.fullscreen;

public class Resources {

    public interface GetServerTimeListener {
        void onServerTimeRecived(long servertime);
    }

    public interface FullScreenCloseListener {
        void onFullSCreenClosed();
    }

    public interface AdmobFullCloseListener {
        void onAdmobFullClosed();
    }
}
