/*
 * Stand-in for the TapTap sign-in SDK (TapSDK): the members the app calls. Nobody is signed in
 * and a sign-in attempt fails, so the app goes on with the device id.
 */
package com.tapsdk.bootstrap.account;

import android.app.Activity;

import com.tapsdk.bootstrap.Callback;
import com.tapsdk.bootstrap.exceptions.TapError;

public class TDSUser {

    public static TDSUser currentUser() {
        return null;
    }

    public static void loginWithTapTap(Activity activity, Callback<TDSUser> callback, String... permissions) {
        callback.onFail(new TapError(-1, "TapTap sign-in is not available in this build"));
    }

    public static void logOut() {
    }

    public String getObjectId() {
        return null;
    }

    public String getString(String key) {
        return null;
    }
}
