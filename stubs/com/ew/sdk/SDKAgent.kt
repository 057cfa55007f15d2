/*
 * Stand-in for the "EW" SDK's online parameters (com.ew.sdk.SDKAgent). No server is reached, so
 * no parameter is set, as before the SDK's first fetch.
 */
package com.ew.sdk

object SDKAgent {
    @JvmStatic
    fun getOnlineParam(key: String): String? = null
}
