/*
 * Stand-in for the maker's framework (com.tjbaobao.framework) BaseApplication: it keeps the
 * application context that the framework's helpers use.
 */
package com.tjbaobao.framework.base;

import android.app.Application;
import android.content.Context;

public class BaseApplication {
    public static Context context;
    private static boolean autoHandlerException = true;

    /** Whether the framework installs its own crash handler in init; this stand-in installs none. */
    public static void setIsAutoHandlerException(boolean auto) {
        autoHandlerException = auto;
    }

    public static void init(Application application) {
        context = application;
    }
}
