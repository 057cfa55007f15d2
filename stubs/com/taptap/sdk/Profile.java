/*
 * Stand-in for the TapTap sign-in SDK (TapSDK): the members the app calls. Nobody is signed in
 * and a sign-in attempt fails, so the app goes on with the device id.
 */
package com.taptap.sdk;

public class Profile {
    public String getOpenid() {
        return null;
    }

    public String getUnionid() {
        return null;
    }
}
