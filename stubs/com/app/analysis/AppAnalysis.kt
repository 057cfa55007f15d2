/*
 * Stand-in for the maker's app-analysis (statistics upload) service. Nothing is queued, so a flush
 * has nothing to send.
 */
package com.app.analysis

object AppAnalysis {
    @JvmStatic
    fun flush() {
    }
}
