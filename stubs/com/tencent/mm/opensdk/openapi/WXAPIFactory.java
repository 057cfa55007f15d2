/*
 * Stand-in for the WeChat sign-in SDK (WeChat Open SDK): the members the app calls. No request
 * reaches WeChat.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // Both calls always return false, unlike the SDK when WeChat accepts the call.
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public void unregisterApp() {
            }
        };
    }
}
