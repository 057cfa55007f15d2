/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): events go to
 * the app log instead of Firebase.
 */
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import util.AdLogger

class FirebaseAnalytics private constructor() {
    fun logEvent(name: String, params: Bundle?) {
        AdLogger.log("firebase $name $params")
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
