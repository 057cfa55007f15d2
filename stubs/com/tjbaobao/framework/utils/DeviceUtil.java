/*
 * Stand-in for the maker's framework (com.tjbaobao.framework) DeviceUtil: screen and device facts.
 */
package com.tjbaobao.framework.utils;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;

import com.tjbaobao.framework.base.BaseApplication;

public class DeviceUtil {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** The app's version name, or "" when it cannot be read. */
    public static String getAppVersion() {
        try {
            String name = BaseApplication.context.getPackageManager()
                    .getPackageInfo(BaseApplication.context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPhoneType() {
        return Build.MANUFACTURER;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }
}
