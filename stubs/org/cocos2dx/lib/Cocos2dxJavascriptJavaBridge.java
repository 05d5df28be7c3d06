// Stand-in for the Cocos2d-x engine's JavaScript bridge, which can't be had here: instead of
// running a script in the game, it writes the script to the log.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    /**
     * Any thread may call it here; the engine's native call expects the GL thread.
     */
    public static void evalString(String value) {
        Log.i("Cocos2dxJavascriptJavaBridge", value);
    }
}
