// Stand-in for the Cocos2d-x engine's Cocos2dxHelper, which can't be had here: it holds the
// Activity that the host hands to init, and runs GL-thread work at once, as there is no GL thread.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    private static Activity sActivity;

    /**
     * Only stores the Activity; the engine's init also sets up its native side.
     */
    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
