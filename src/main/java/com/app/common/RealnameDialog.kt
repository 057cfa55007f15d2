/*
 * show builds the form in code and wires the submit button only after the dialog shows, replacing
 * AlertDialog's own handler so a press does not close it. A filled form goes to
 * RealNameService.verify, and the answer is handled on the UI thread. On success the code writes
 * two flags to Prefs, closes the form and reports success; any other answer reports its message.
 * isRealName and check read those flags back.
 */
package com.app.common

import android.app.Activity
import android.app.AlertDialog
import android.widget.EditText
import android.widget.LinearLayout
import app.config.AppDebugConfig
import app.realname.RealNameService
import com.app.brain.num.match.R
import util.Prefs

/**
 * The real-name form: the player's name and ID card number go to the verification service on the
 * app's server (RealNameService). A refusal, or no answer, is shown and the form stays open; an
 * accepted form stores the verification and whether the player is an adult.
 */
class RealnameDialog(private val activity: Activity, private val callback: Callback) {

    interface Callback {
        fun onFail(msg: String)

        fun onSuccess(isRealName: Boolean)
    }

    fun show() {
        val nameEdit = EditText(activity).apply {
            setHint(R.string.nm_realname_name)
            isSingleLine = true
        }
        val idEdit = EditText(activity).apply {
            setHint(R.string.nm_realname_id)
            isSingleLine = true
        }
        // 20 dp in pixels; for example, 40 px at density 2.
        val padding = (20 * activity.resources.displayMetrics.density).toInt()
        val form = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, 0, padding, 0)
            addView(nameEdit)
            addView(idEdit)
        }
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.nm_realname_title)
            .setMessage(R.string.nm_realname_message)
            .setView(form)
            .setCancelable(false)
            .setPositiveButton(R.string.nm_realname_submit, null)
            .create()
        // The form stays open after a failed submit.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val name = nameEdit.text.toString().trim()
                val idCard = idEdit.text.toString().trim()
                // Both fields are trimmed, so a field holding only whitespace counts as empty and
                // no request is sent.
                if (name.isEmpty() || idCard.isEmpty()) {
                    callback.onFail(activity.getString(R.string.nm_realname_empty))
                } else {
                    RealNameService.verify(idCard, name, AppDebugConfig.getAppInfo().versionName) { response ->
                        activity.runOnUiThread {
                            if (response?.isSuccess == true) {
                                // A missing info item counts as not adult.
                                Prefs.putBoolean(KEY_ADULT, response.infoFirst?.adult == true)
                                Prefs.putBoolean(KEY_REAL_NAME, true)
                                dialog.dismiss()
                                callback.onSuccess(true)
                            } else {
                                // With no response at all, the local no-answer text is reported;
                                // the form stays open either way.
                                callback.onFail(response?.msg ?: activity.getString(R.string.nm_realname_no_answer))
                            }
                        }
                    }
                }
            }
        }
        dialog.show()
    }

    companion object {
        private const val KEY_REAL_NAME = "realname_verified"
        private const val KEY_ADULT = "realname_adult"

        @JvmStatic
        fun isRealName(): Boolean = Prefs.getBoolean(KEY_REAL_NAME, false)

        /** Whether the verified player is an adult, as the verification service answered. */
        @JvmStatic
        fun check(activity: Activity, callback: (adult: Boolean) -> Unit) {
            // Synchronous: the callback runs before check returns. It gets true only for a
            // verified player stored as adult.
            callback(isRealName() && Prefs.getBoolean(KEY_ADULT, false))
        }
    }
}
