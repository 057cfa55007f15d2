/*
 * Logs analytics events to Firebase Analytics. Each entry of the given map becomes a String or Int
 * parameter in a Bundle, which is logged under eventId through the instance obtained from the
 * context.
 */
package com.ew.nativead.card.utils

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

object FirebaseHandler {

    fun event(context: Context, eventId: String, map: Map<String, String>) {
        val params = Bundle()
        map.let { kv ->
            kv.keys.forEach {
                // The lookup type is nullable, so a null result leaves that key out of the Bundle.
                kv[it]?.let { v ->
                    params.putString(it, v)
                }
            }
        }
        FirebaseAnalytics.getInstance(context).logEvent(eventId, params)
    }

    fun eventNum(context: Context, eventId: String, map: Map<String, Int>) {
        val params = Bundle()
        map.let { kv ->
            kv.keys.forEach {
                kv[it]?.let { v ->
                    params.putInt(it, v)
                }
            }
        }
        FirebaseAnalytics.getInstance(context).logEvent(eventId, params)
    }
}
