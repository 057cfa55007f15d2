/*
 * Passes events to the UMeng MobclickAgent: string attributes through event, mixed-type attributes
 * through eventObject, and the agent's process-kill hook through onExit.
 */
package com.ew.nativead.card.utils

import android.content.Context
import com.umeng.analytics.MobclickAgent

object UMengHandler {

    @JvmStatic
    fun event(context: Context, eventId: String, map: Map<String, String>) {
        MobclickAgent.onEvent(context, eventId, map)
    }

    @JvmStatic
    fun eventObject(context: Context, eventId: String, map: Map<String, Any>) {
        MobclickAgent.onEventObject(context, eventId, map)
    }

    fun onExit(context: Context) {
        MobclickAgent.onKillProcess(context)
    }
}
