/*
 * Stand-in for the QQ sign-in SDK (Tencent Open SDK): the members the app calls. No session
 * exists and a sign-in attempt fails.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
