/*
 * Stand-in for the TapTap sign-in SDK (TapSDK): the members the app calls. Nobody is signed in
 * and a sign-in attempt fails, so the app goes on with the device id.
 */
package com.tapsdk.bootstrap.exceptions;

public class TapError extends Exception {
    public final int code;

    public TapError(int code, String message) {
        super(message);
        this.code = code;
    }
}
