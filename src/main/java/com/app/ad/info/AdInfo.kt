/*
 * A plain holder filled in by the adapters. Only type has a non-null default, and revenuePrice
 * starts at 0.
 */
package com.app.ad.info

/**
 * One ad as the adapters report it: its type ("banner", "splash", "video", "interstitial", ...),
 * the ad unit code, the platform, and the scene it was shown for.
 */
class AdInfo {
    var type: String = ""
    var code: String? = null
    var platform: String? = null
    var sceneInfo: SceneInfo? = null
    var revenuePrice: Double = 0.0
}
