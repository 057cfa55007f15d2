/*
 * One abstract method, generic over the ad info, so a lambda fits.
 */
package app.ad.facade;

/**
 * Called once when a rewarded video has closed: rewarded is true when the reward was earned.
 */
public interface VideoCallback<T> {
    void onResult(T ad, boolean rewarded);
}
