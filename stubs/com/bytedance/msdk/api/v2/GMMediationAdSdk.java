/*
 * Stand-in for the GroMore mediation SDK's older entry point: only the theme switch the app calls.
 * The placeholder ads have no theme, so the value is only kept.
 */
package com.bytedance.msdk.api.v2;

public final class GMMediationAdSdk {

    private static int themeStatus;

    private GMMediationAdSdk() {
    }

    /** 1 for the dark theme, 0 for the light one. */
    public static void setThemeStatus(int status) {
        themeStatus = status;
    }
}
