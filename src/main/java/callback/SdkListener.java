/*
 * One abstract method takes the new day count, so a lambda fits.
 */
package callback;

/**
 * Told by AppSdk when the number of days the app has been used goes up.
 */
public interface SdkListener {
    void onUsageDays(int days);
}
