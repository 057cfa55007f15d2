/*
 * Stand-in for the WeChat sign-in SDK (WeChat Open SDK): the members the app calls. No request
 * reaches WeChat.
 */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }
}
