/*
 * checkAndShow asks UpdateService for the newest version and shows an UpdateDialog only when its
 * code is above the installed one. The dialog's update button opens the given address, or the
 * store page when there is none.
 */
package com.app.common

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import app.config.AppDebugConfig
import com.app.brain.num.match.R
import com.app.common.api.AppService
import com.app.common.api.UpdateService
import com.app.common.api.response.UpdateCheckResponse
import com.app.sdk.AppRate

/**
 * Offers the newer version the app's server names. When the server cannot be reached, or names no
 * newer version, nothing is shown.
 */
class UpdateDialog(private val activity: Activity, private val info: UpdateCheckResponse.Info) {

    fun show() {
        // The message is the release notes, or the version name when there are none; Later just
        // closes.
        AlertDialog.Builder(activity)
            .setTitle(R.string.nm_update_title)
            .setMessage(info.content ?: info.verName)
            .setPositiveButton(R.string.nm_update_now) { _, _ -> openUpdate() }
            .setNegativeButton(R.string.nm_update_later, null)
            .show()
    }

    private fun openUpdate() {
        val url = info.url
        if (url.isNullOrEmpty()) {
            AppRate.openMarket(activity)
        } else {
            AppRate.startViewUrl(activity, url)
        }
    }

    companion object {
        @JvmStatic
        fun checkAndShow(activity: Activity) {
            UpdateService.check(object : AppService.ResultCallback<UpdateCheckResponse> {
                override fun onSuccess(response: UpdateCheckResponse) {
                    val info = response.infoFirst ?: return
                    // Example: a server code of 12 against an installed 12 shows nothing, while 13
                    // shows the dialog.
                    if (info.verCode <= AppDebugConfig.getAppInfo().getVersionCode()) {
                        return
                    }
                    activity.runOnUiThread {
                        // The answer can arrive after the activity has started finishing; in that
                        // case no dialog is shown.
                        if (!activity.isFinishing) {
                            UpdateDialog(activity, info).show()
                        }
                    }
                }
            })
        }
    }
}
