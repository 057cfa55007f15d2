/*
 * Sets the revive texts and makes the dialog non-cancelable, so neither back nor a tap outside
 * skips the choice.
 */
package dialog

import android.app.Activity
import android.view.View
import cn.weltalia.app.no.war.R
import cn.weltalia.app.no.war.dialog.NoWarDialog

/**
 * NoWar's HP has run out: continue revives through a rewarded ad, cancel gives the level up. It
 * stays open until its listener closes it, so a failed ad can be tried again.
 */
class ReviveDialog(activity: Activity) : NoWarDialog(activity) {
    init {
        setCancelable(false)
        setTexts(R.string.nowar_revive_title, R.string.nowar_revive_message, R.string.nowar_revive_continue, R.string.nowar_revive_cancel)
    }

    /**
     * super is not called here, so the click goes only to tjListener, which decides when the
     * dialog closes.
     */
    override fun onBtContinueClick(view: View) {
        tjListener?.onBtContinueClick(view)
    }

    override fun onBtCancelClick(view: View) {
        tjListener?.onBtCancelClick(view)
    }
}
