/*
 * Stand-in for the QQ sign-in SDK (Tencent Open SDK): the members the app calls. No session
 * exists and a sign-in attempt fails.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public String getAccessToken() {
        return token.accessToken;
    }

    public long getExpiresIn() {
        return 0L;
    }

    public String getOpenId() {
        return token.openId;
    }

    public void setOpenId(String openId) {
        token.openId = openId;
    }

    public String getAppId() {
        return token.appId;
    }

    public QQToken getQQToken() {
        return token;
    }

    /**
     * expiresIn is ignored, so getExpiresIn stays 0 and isSessionValid stays false even with a
     * token set, unlike the SDK.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        token.accessToken = accessToken;
    }

    public boolean checkSessionValid(String appId) {
        return false;
    }

    public boolean isSessionValid() {
        return false;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ sign-in is not available in this build", null));
        return -1;
    }

    public void logout(Context context) {
        token.accessToken = null;
        token.openId = null;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
