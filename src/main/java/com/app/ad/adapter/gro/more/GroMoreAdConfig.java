/*
 * Adds GroMore's settings to the inherited unit list. The defaults are an empty app id, no local
 * config and 3 seconds.
 */
package com.app.ad.adapter.gro.more;

import com.app.ad.info.AdConfig;

/**
 * GroMore's section of the ad config: the app id, an optional local mediation config (JSON text)
 * and the splash load timeout in seconds.
 */
public class GroMoreAdConfig extends AdConfig {
    public String appId = "";
    public String customLocalConfig;
    public int splashTimeOut = 3;
}
