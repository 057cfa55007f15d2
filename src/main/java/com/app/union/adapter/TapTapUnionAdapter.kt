/*
 * Initializes the TapTap SDK when the host activity is created, reading client id, token, server
 * URL and region type from app metadata through ConfigReader with empty or zero defaults.
 */
package com.app.union.adapter

import android.app.Activity
import android.app.Application
import com.app.union.core.UnionAdapter
import com.tapsdk.bootstrap.TapBootstrap
import com.tds.common.entities.TapConfig
import config.ConfigReader

class TapTapUnionAdapter : UnionAdapter() {

    override fun onCallExitDialog(activity: Activity, callback: (Boolean) -> Unit): Boolean {
        return false
    }

    override fun onCreate(activity: Activity) {
        val clientId = ConfigReader.getMetaValue(activity, "taptap_client_id", "")
        val clientToken = ConfigReader.getMetaValue(activity, "taptap_client_token", "")
        val serverUrl = ConfigReader.getMetaValue(activity, "taptap_server_url", "")
        // Region falls back to 0 both when the key is missing and when the reader yields null.
        val regionType = ConfigReader.getMetaValue(activity, "taptap_region_type", 0) ?: 0

        val config = TapConfig.Builder()
            .withAppContext(activity)
            .withClientId(clientId)
            .withClientToken(clientToken)
            .withServerUrl(serverUrl)
            .withRegionType(regionType)
            .build()
        // Init runs in onCreate, not onInit, since the config takes the activity as its app
        // context.
        TapBootstrap.init(activity, config)
    }

    override fun onInit(application: Application) {

    }

}
