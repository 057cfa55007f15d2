/*
 * Event receiver registered as "sys.sdk" whose onReceive ignores every event.
 */
package com.weltalia.brain.num.cn

import app.event.Event
import app.event.EventReceiver

class SysSdkReceiver : EventReceiver() {
    override fun getName(): String {
        return "sys.sdk"
    }

    override fun onReceive(message: Event) {
    }
}
