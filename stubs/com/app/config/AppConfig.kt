/*
 * Stand-in for the remote-config service (the maker's online parameters). No server is reached: init
 * reads the values of a plain JSON object of keys from the file that the system property "app.config"
 * names (see README), read as each caller's type needs. With none, every key answers the default its
 * caller passes, as the service does before its first fetch.
 */
package com.app.config

import android.app.Application
import org.json.JSONObject
import java.io.File

object AppConfig {
    private var values = JSONObject()

    @JvmStatic
    fun init(application: Application, appId: String) {
        values = System.getProperty("app.config")?.let { JSONObject(File(it).readText()) } ?: JSONObject()
    }

    /** A value that is itself an object or a list answers as its JSON text. */
    @JvmStatic
    fun getString(key: String, def: String?): String? = if (values.has(key)) values.get(key).toString() else def

    @JvmStatic
    fun getBoolean(key: String, def: Boolean): Boolean = values.optBoolean(key, def)

    @JvmStatic
    fun getInt(key: String, def: Int): Int = values.optInt(key, def)

    @JvmStatic
    fun getFloat(key: String, def: Float): Float = values.optDouble(key, def.toDouble()).toFloat()

    @JvmStatic
    fun getTitleText(key: String, def: String): String = getString(key, def)!!

    @JvmStatic
    fun getButtonText(key: String, def: String): String = getString(key, def)!!
}
