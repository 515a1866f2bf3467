/*
 * Stand-in for the Cocos engine's CocosHelper (the engine is a host, not rebuilt here): only the
 * member that this project calls. The main looper stands for the engine's game thread.
 */
package com.cocos.lib;

import android.os.Handler;
import android.os.Looper;

public class CocosHelper {

    public static void runOnGameThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
