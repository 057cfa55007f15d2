/*
 * Each call reads AdManager.isEnabled again, so the answer follows the current ad state and is
 * never cached.
 */
package com.app.ad.util;

import app.ad.facade.AdManager;

/**
 * Whether ad events go out on the event bus: while ads are enabled.
 */
public class AppEnv {
    public static boolean isEventReportEnabled() {
        return AdManager.isEnabled();
    }
}
