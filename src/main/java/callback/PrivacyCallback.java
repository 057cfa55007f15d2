package callback;

/**
 * The answer to the privacy consent dialog that AppSdk.showPrivacyDialog shows.
 */
public interface PrivacyCallback {
    /** Consent given; AppSdk has already recorded it. */
    void onAccept();

    /** Consent refused. */
    void onExit();
}
