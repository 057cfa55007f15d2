/*
 * One abstract method, so a lambda taking the success flag fits.
 */
package app.ad.facade;

/**
 * The result of one ad load request.
 */
public interface AdLoadCallback {
    void callback(boolean success);
}
