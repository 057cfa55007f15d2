/*
 * Stand-in for the OPPO game SDK (com.nearme.game.sdk): the members the app calls. Nobody is
 * signed in and a sign-in attempt fails, so the app goes on with the device id.
 */
package com.nearme.game.sdk;

import android.content.Context;

import com.nearme.game.sdk.callback.ApiCallback;

public class GameCenterSDK {
    private static final GameCenterSDK instance = new GameCenterSDK();

    public static GameCenterSDK getInstance() {
        return instance;
    }

    /** Signs the player in; a success hands on the account as JSON (ssoid, userName, token). */
    public void doLogin(Context context, ApiCallback callback) {
        callback.onFailure("OPPO sign-in is not available in this build", -1);
    }
}
