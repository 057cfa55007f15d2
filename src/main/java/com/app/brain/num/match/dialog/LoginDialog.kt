/*
 * Adds nothing to AppDialog but its layout; close() is dismiss() under another name.
 */
package com.app.brain.num.match.dialog

import android.content.Context
import com.app.brain.num.match.R

/**
 * The "signing in" overlay shown while a channel sign-in runs.
 */
class LoginDialog(context: Context) : AppDialog(context, R.layout.nm_dialog_login_layout) {

    fun close() {
        dismiss()
    }
}
