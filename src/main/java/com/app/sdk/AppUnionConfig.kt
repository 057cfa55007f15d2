/*
 * Reads the manifest meta-data afresh on every call, with no caching. A build with no meta-data
 * bundle, or with an empty taptap_client_id value, is not a union build.
 */
package com.app.sdk

import android.content.pm.PackageManager
import app.config.AppDebugConfig

/**
 * Whether this build is a union (joint-operation) build of a channel platform, as served by
 * com.app.union: the platform's union SDK then owns real-name checks, and other games are not
 * promoted. The TapTap union adapter (com.app.union.adapter.TapTapUnionAdapter) starts from the
 * client id the manifest carries as meta-data; a build without it joins no union.
 */
object AppUnionConfig {
    @JvmStatic
    fun isUnion(): Boolean {
        val context = AppDebugConfig.getContext()
        val meta = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        return !meta?.getString("taptap_client_id").isNullOrEmpty()
    }
}
