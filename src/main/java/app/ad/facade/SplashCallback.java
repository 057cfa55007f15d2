/*
 * It is generic over the ad info and has one abstract method, so lambdas fit.
 */
package app.ad.facade;

/**
 * Called once when the splash ad has ended: shown is true when it closed normally.
 */
public interface SplashCallback<T> {
    void onResult(T ad, boolean shown);
}
