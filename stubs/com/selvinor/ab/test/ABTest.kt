/*
 * Stand-in for the A/B-test SDK (com.selvinor.ab.test): its events go to the analytics stand-in.
 */
package com.selvinor.ab.test

import android.content.Context
import analytics.AnalyticsHelper

class ABTest private constructor() {

    fun event(name: String, data: String) = event(name, mapOf("data" to data))

    fun event(name: String, data: Map<String, String>) = AnalyticsHelper.onEvent("abtest", name, data)

    companion object {
        private val instance = ABTest()

        @JvmStatic
        fun getInstance(context: Context?): ABTest = instance
    }
}
