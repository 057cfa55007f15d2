/*
 * get parses the online JSON on its first call and caches the result in this instance.
 */
package com.app.ad.info;

import com.app.config.AppConfig;
import com.app.core.tools.GsonCache;

import util.AdLogger;

/**
 * Which ad events are reported, from the online parameter "WeltaliaAdEventConfig" (JSON with the
 * field names below); every event is reported while the parameter is absent.
 */
public class EventOLConfig {

    public static class Config {
        public boolean onAdCallBanner = true;
        public boolean onAdCallInterstitial = true;
        public boolean onAdCallSplash = true;
        public boolean onAdCallVideo = true;
        public boolean onAdLoadStart = true;
        public boolean onAdLoadFail = true;
        public boolean onAdLoad = true;
        public boolean onAdError = true;
    }

    private Config config;

    public Config get() {
        if (config == null) {
            String json = AppConfig.getString("WeltaliaAdEventConfig", null);
            if (json != null && !json.isEmpty()) {
                try {
                    config = GsonCache.getGson().fromJson(json, Config.class);
                } catch (Exception e) {
                    // A parse failure is logged, not thrown, and falls through to the defaults.
                    AdLogger.logError("EventOLConfig", e);
                }
            }
            // This covers an absent, empty or unparsable parameter, so get never returns null. The
            // parameter is not read again afterwards, even if it changes.
            if (config == null) {
                config = new Config();
            }
        }
        return config;
    }
}
