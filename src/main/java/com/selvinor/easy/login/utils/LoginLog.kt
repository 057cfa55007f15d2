/*
 * Writes error messages to Logcat under one tag, gated by a flag that setDebug can change at run
 * time.
 */
package com.selvinor.easy.login.utils

import android.util.Log

/**
 * The sign-in library's log, written only while debug is on.
 */
object LoginLog {
    private const val TAG = "LoginEasy"
    private var debug = false

    @JvmStatic
    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    @JvmStatic
    fun e(msg: String, e: Throwable?) {
        if (debug) Log.e(TAG, msg, e)
    }
}
