/*
 * Stand-in for the QQ sign-in SDK (Tencent Open SDK): the members the app calls. No session
 * exists and a sign-in attempt fails.
 */
package com.tencent.tauth;

public class UiError {
    public final int errorCode;
    public final String errorMessage;
    public final String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
