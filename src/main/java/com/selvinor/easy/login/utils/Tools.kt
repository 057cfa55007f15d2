/*
 * Wraps one private shared preferences file, reading typed values directly and writing them on a
 * small background thread pool.
 */
package com.selvinor.easy.login.utils

import android.content.Context

import java.util.concurrent.Executors

internal class Tools(context: Context) {

    private val pref = context.getSharedPreferences("login-easy", Context.MODE_PRIVATE)
    /**
     * Writes run on these two threads, so a read made right after setSharedPreferencesValue may
     * still return the old value.
     */
    private val threadPool = Executors.newFixedThreadPool(2)

    @Suppress("UNCHECKED_CAST")
    fun <T> getSharedPreferencesValue(key: String?, defValue: T?): T? {
        // With a null default the key is read as a string and the cast result returned.
        defValue ?: return pref.getString(key, null) as? T
        // The default's runtime type picks the getter, so Double or other unhandled types return
        // null.
        return when(defValue) {
            is String -> pref.getString(key, defValue)
            is Int -> pref.getInt(key, defValue)
            is Float -> pref.getFloat(key, defValue)
            is Long -> pref.getLong(key, defValue)
            is Boolean -> pref.getBoolean(key, defValue)
            else -> null
        } as? T
    }

    fun setSharedPreferencesValue(key: String?, value: Any?) {
        threadPool.submit{
            val edit = pref.edit()
            // Null and String values both go through putString; other types outside the four
            // handled ones write nothing yet still commit.
            if (value != null && value !is String) {
                when (value) {
                    is Int -> edit.putInt(key, value)
                    is Float -> edit.putFloat(key, value)
                    is Long -> edit.putLong(key, value)
                    is Boolean -> edit.putBoolean(key, value)
                }
            } else {
                edit.putString(key, value as? String)
            }
            // commit blocks until saved, but only the pool thread waits, not the caller.
            edit.commit()
        }
    }

}
