/*
 * Stand-in for the WeChat sign-in SDK (WeChat Open SDK): the members the app calls. No request
 * reaches WeChat.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    void unregisterApp();
}
