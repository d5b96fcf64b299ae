/*
 * Holds shared constants and a startup check that looks up four resource ids and logs, in hex,
 * each one the app's resources cannot name.
 */
package com.evravan.fanaticalcar;

import android.content.Context;

public class Var {

    public static final int FEATURE_VIEW_RECT_BOTTOM_CENTER = 8;

    public static final boolean isUsingServerTime = true;

    public static void CheckIds(Context context) {
        int[] ids = {R.layout.main, R.id.fake_loading, R.string.app_name, R.drawable.app_icon};
        for (int id : ids) {
            try {
                context.getResources().getResourceName(id);
            } catch (Exception e) {
                LogUtils.out("resource id not found: 0x" + Integer.toHexString(id));
            }
        }
    }
}
