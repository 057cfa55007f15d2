/*
 * It has one abstract method, so callers can pass a lambda.
 */
package app.ad.facade;

/**
 * Called once when an interstitial ad has closed.
 */
public interface AdCallback<T> {
    void onCallback(T ad);
}
