/*
 * It has two abstract methods, so it cannot be a lambda.
 */
package app.ad.facade;

/**
 * The result of an ad SDK start.
 */
public interface SdkInitCallback {
    void onSuccess();

    void onFail(String msg);
}
