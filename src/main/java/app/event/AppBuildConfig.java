/*
 * Build constants for the event package: debug off, release build.
 */
package app.event;

public final class AppBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APP_ID = "com.app.message";
    public static final String BUILD_TYPE = "release";
}
