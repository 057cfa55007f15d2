/*
 * init must run before the getters. Until then, or after a failed read, they all answer as if no
 * config existed.
 */
package com.app.ad.manager

import android.app.Application
import org.json.JSONObject
import util.AdLogger

/**
 * The app's ad config, read once from the asset "demo_ad_config.json": the adapter to use
 * ("adapter", a class name) and one section per ad platform (e.g. "groMore").
 */
object AdConfigManager {
    private const val CONFIG_FILE = "demo_ad_config.json"

    @JvmStatic
    var configJson: JSONObject? = null
        private set

    @JvmStatic
    fun init(app: Application) {
        // Any failure to open or parse the asset is logged, not thrown, and leaves configJson
        // null.
        configJson = try {
            JSONObject(app.assets.open(CONFIG_FILE).bufferedReader().use { it.readText() })
        } catch (e: Exception) {
            AdLogger.logError("AdConfigManager.init", e)
            null
        }
    }

    @JvmStatic
    fun isConfigLoaded(): Boolean = configJson != null

    /**
     * The configured adapter class, or null when the config names none.
     */
    @JvmStatic
    fun getAdapterName(): String? = configJson?.optString("adapter")?.takeIf { it.isNotEmpty() }

    /**
     * A platform is enabled when the config has its section.
     */
    @JvmStatic
    fun isAdTypeEnabled(type: String): Boolean = configJson?.has(type) == true
}
