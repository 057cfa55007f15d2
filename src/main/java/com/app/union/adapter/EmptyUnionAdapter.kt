/*
 * Union adapter that only logs on init, returns false for the exit dialog and does nothing when
 * the activity is created.
 */
package com.app.union.adapter

import android.app.Activity
import android.app.Application
import com.app.union.core.UnionAdapter
import util.AdLogger

class EmptyUnionAdapter : UnionAdapter() {

    override fun onCallExitDialog(activity: Activity, callback: (Boolean) -> Unit): Boolean {
        return false
    }

    override fun onCreate(activity: Activity) {

    }

    override fun onInit(application: Application) {
        AdLogger.log("Union", "empty union adapter")
    }

}
