/*
 * Stand-in for the WeChat sign-in SDK (WeChat Open SDK): the members the app calls. No request
 * reaches WeChat.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }
}
