/*
 * Stand-in for the WeChat sign-in SDK (WeChat Open SDK): the members the app calls. No request
 * reaches WeChat.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
