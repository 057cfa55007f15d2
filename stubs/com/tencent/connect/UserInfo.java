/*
 * Stand-in for the QQ sign-in SDK (Tencent Open SDK): the members the app calls. No session
 * exists and a sign-in attempt fails.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(-1, "QQ sign-in is not available in this build", null));
    }
}
