/*
 * Stand-in for the OPPO game SDK's result callback (see GameCenterSDK).
 */
package com.nearme.game.sdk.callback;

public interface ApiCallback {
    void onSuccess(String resultMsg);

    void onFailure(String resultMsg, int resultCode);
}
