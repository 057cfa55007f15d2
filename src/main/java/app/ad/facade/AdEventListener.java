/*
 * Declares every ad callback with an empty default, so an anonymous implementation overrides only
 * the events it cares about. The ad info object travels with each call, so one listener can serve
 * several ads and tell them apart. onAdFinish is the one default that does something.
 */
package app.ad.facade;

/**
 * Ad events of one ad. Every method has an empty default, so a listener overrides only what it
 * needs. Adapters report the end of an ad through onAdFinish, which by default is the listener's
 * onAdClose.
 *
 * @param <T> the ad info type
 */
public interface AdEventListener<T> {

    default void onAdLoadStart(T ad) {
    }

    default void onAdLoad(T ad) {
    }

    default void onAdLoadFail(T ad, String msg) {
    }

    default void onAdShow(T ad) {
    }

    default void onAdShowFail(T ad, String msg) {
    }

    default void onAdClick(T ad) {
    }

    default void onAdClose(T ad, boolean successful) {
    }

    default void onAdError(T ad, String msg) {
    }

    default void onAdRevenuePaid(T ad) {
    }

    default void onAdReward(T ad) {
    }

    default void onAdRewardFail(T ad, String msg) {
    }

    default void onAdDismiss(T ad, String reason) {
    }

    /**
     * The ad has ended; successful is true when it ran to its end (a reward earned, a video completed).
     */
    default void onAdFinish(T ad, boolean successful) {
        // An override of onAdFinish replaces this forwarding, so onAdClose then runs only if that
        // override calls it.
        onAdClose(ad, successful);
    }
}
