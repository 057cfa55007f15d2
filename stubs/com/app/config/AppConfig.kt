/*
 * Stand-in for the remote-config service (the maker's online parameters). No server is reached:
 * every key answers the default its caller passes, as the service does before its first fetch.
 */
package com.app.config

import android.app.Application

object AppConfig {
    @JvmStatic
    fun init(application: Application, appId: String) {
    }

    @JvmStatic
    fun getString(key: String, def: String?): String? = def

    @JvmStatic
    fun getBoolean(key: String, def: Boolean): Boolean = def

    @JvmStatic
    fun getInt(key: String, def: Int): Int = def

    @JvmStatic
    fun getFloat(key: String, def: Float): Float = def

    @JvmStatic
    fun getTitleText(key: String, def: String): String = def

    @JvmStatic
    fun getButtonText(key: String, def: String): String = def
}
