/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): events go to the app
 * log instead of the Umeng server.
 */
package com.umeng.analytics

import android.content.Context
import util.AdLogger

object MobclickAgent {
    @JvmStatic
    fun onEvent(context: Context, eventId: String, map: Map<String, String>) {
        AdLogger.log("umeng $eventId $map")
    }

    @JvmStatic
    fun onEventObject(context: Context, eventId: String, map: Map<String, Any>) {
        AdLogger.log("umeng $eventId $map")
    }

    /**
     * Empty here, while Umeng's version saves unsent statistics before exit.
     */
    @JvmStatic
    fun onKillProcess(context: Context) {
    }
}
