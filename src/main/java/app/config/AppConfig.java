/*
 * Compile-time build constants: debug off, application id, release build type.
 */
package app.config;

/**
 * 构建配置
 */
public final class AppConfig {

    public static final boolean DEBUG = false;

    public static final String APP_ID = "com.app.brain.num.match";
    public static final String BUILD_TYPE = "release";
}
