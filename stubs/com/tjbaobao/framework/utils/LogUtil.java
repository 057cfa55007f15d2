/*
 * Stand-in for the maker's framework (com.tjbaobao.framework) LogUtil: errors go to the app log.
 */
package com.tjbaobao.framework.utils;

import android.util.Log;

public class LogUtil {
    public static void exception(Throwable e) {
        Log.e("TJFramework", "exception", e);
    }
}
