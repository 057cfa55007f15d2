/*
 * Sends the app's log calls to android.util.Log under the AppLog tag unless a tag is given. The
 * switch is checked on every call, so flipping it takes effect at once. The remaining names are
 * aliases of log, d and logError.
 */
package util

import android.util.Log
import app.config.AppDebugConfig

/**
 * The app's log, on while AppDebugConfig's log switch is on.
 */
object AdLogger {
    private const val TAG = "AppLog"

    private fun on() = AppDebugConfig.isLogEnabled()

    @JvmStatic
    fun log(msg: String) {
        if (on()) Log.i(TAG, msg)
    }

    /**
     * A caller-supplied tag replaces AppLog for this one message.
     */
    @JvmStatic
    fun log(tag: String, msg: String) {
        if (on()) Log.i(tag, msg)
    }

    @JvmStatic
    fun logMessage(msg: String) = log(msg)

    @JvmStatic
    fun logError(msg: String, e: Throwable?) {
        if (on()) Log.e(TAG, msg, e)
    }

    @JvmStatic
    fun i(msg: String) = log(msg)

    @JvmStatic
    fun d(msg: String) {
        if (on()) Log.d(TAG, msg)
    }

    @JvmStatic
    fun w(msg: String) {
        if (on()) Log.w(TAG, msg)
    }

    @JvmStatic
    fun e(msg: String) {
        if (on()) Log.e(TAG, msg)
    }

    @JvmStatic
    fun debug(msg: String) = d(msg)

    @JvmStatic
    fun info(tag: String, msg: String) = log(tag, msg)

    @JvmStatic
    fun error(tag: String, msg: String) {
        if (on()) Log.e(tag, msg)
    }

    @JvmStatic
    fun exception(msg: String, e: Throwable?) = logError(msg, e)
}
