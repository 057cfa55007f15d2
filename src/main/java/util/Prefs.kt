/*
 * Wraps a SharedPreferences with typed reads and writes that use apply, so a value is visible to
 * readers at once and written to disk in the background. The companion builds a new instance for
 * the named file on every call.
 */
package util

import android.content.Context
import android.content.SharedPreferences
import app.config.AppDebugConfig

/**
 * SharedPreferences: the app's default store through the static members, a named store
 * through of / i18n.
 */
class Prefs(private val sp: SharedPreferences) {

    /**
     * These names are renamed for the JVM, so Java sees readInt and writeInt, which keeps them
     * apart from the companion's static getInt and putInt with the same parameters.
     */
    @JvmName("readInt")
    fun getInt(key: String, def: Int = 0) = sp.getInt(key, def)
    @JvmName("writeInt")
    fun putInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()
    @JvmName("readBoolean")
    fun getBoolean(key: String, def: Boolean = false) = sp.getBoolean(key, def)
    @JvmName("writeBoolean")
    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()
    fun getString(key: String, def: String? = null): String? = sp.getString(key, def)
    fun putString(key: String, value: String?) = sp.edit().putString(key, value).apply()

    companion object {
        private val app get() = of(AppDebugConfig.getContext(), "app_prefs")

        @JvmStatic
        fun of(context: Context, name: String) = Prefs(context.getSharedPreferences(name, Context.MODE_PRIVATE))

        // Same as of; no locale handling is done here.
        @JvmStatic
        fun i18n(context: Context, name: String) = of(context, name)

        @JvmStatic
        fun getInt(key: String, def: Int) = app.getInt(key, def)

        @JvmStatic
        fun putInt(key: String, value: Int) = app.putInt(key, value)

        @JvmStatic
        fun getBoolean(key: String, def: Boolean) = app.getBoolean(key, def)

        @JvmStatic
        fun putBoolean(key: String, value: Boolean) = app.putBoolean(key, value)
    }
}
