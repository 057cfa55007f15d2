/*
 * Stand-in for the maker's framework (com.tjbaobao.framework) ConstantUtil: the app's folders.
 */
package com.tjbaobao.framework.utils;

import com.tjbaobao.framework.base.BaseApplication;

public class ConstantUtil {

    /** The app's private files folder, ending in a separator, so a file name can be appended. */
    public static String getFilesPath() {
        return BaseApplication.context.getFilesDir().getAbsolutePath() + "/";
    }
}
