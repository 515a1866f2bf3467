/*
 * Stand-in for the Cocos engine's script bridge (the engine is a host, not rebuilt here): it stands
 * for the game's script engine and writes each script it is given to the log, so that a run or a
 * test can read what reached the game.
 */
package com.cocos.lib;

import android.util.Log;

public class CocosJavascriptJavaBridge {

    public static final String TAG = "CocosJavascriptJavaBridge";

    public static void evalString(String script) {
        Log.d(TAG, script);
    }
}
