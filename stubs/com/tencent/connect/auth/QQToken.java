/*
 * Stand-in for the QQ sign-in SDK (Tencent Open SDK): the members the app calls. No session
 * exists and a sign-in attempt fails.
 */
package com.tencent.connect.auth;

public class QQToken {
    public final String appId;
    public String accessToken;
    public String openId;

    public QQToken(String appId) {
        this.appId = appId;
    }
}
