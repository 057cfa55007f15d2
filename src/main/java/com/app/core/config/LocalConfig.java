/*
 * isInChina compares the channel exactly, so any other channel counts as China, including the
 * default empty one.
 */
package com.app.core.config;

/**
 * Settings this build carries: its channel, region and service keys.
 */
public class LocalConfig {
    public String appAnalysisKey;
    public String appServiceToken;
    public String channel = "";

    public String getChannel() {
        return channel;
    }

    /** Channel builds for Chinese stores follow the Chinese consent and real-name rules. */
    public boolean isInChina() {
        return !"Google Play".equals(channel);
    }
}
