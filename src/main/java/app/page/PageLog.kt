/*
 * Writes page debug and error messages to Logcat under the PageActivity tag.
 */
package app.page

import android.util.Log

/**
 * 页面调试管理
 */
object PageLog {
    fun info(log : String) {
        Log.i("PageActivity", log)
    }

    fun error(log : String) {
        Log.e("PageActivity", log)
    }
}
