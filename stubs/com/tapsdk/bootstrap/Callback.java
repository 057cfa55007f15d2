/*
 * Stand-in for the TapTap sign-in SDK (TapSDK): the members the app calls. Nobody is signed in
 * and a sign-in attempt fails, so the app goes on with the device id.
 */
package com.tapsdk.bootstrap;

import com.tapsdk.bootstrap.exceptions.TapError;

public abstract class Callback<T> {
    public abstract void onSuccess(T result);

    public abstract void onFail(TapError error);
}
