/*
 * Only sets the texts. The class is open so a caller can override the continue and cancel clicks
 * with the rating and feedback actions.
 */
package dialog

import android.app.Activity
import cn.weltalia.app.no.war.R
import cn.weltalia.app.no.war.dialog.NoWarDialog

/**
 * NoWar's rate prompt: continue to rate, cancel to send feedback; the caller's subclass does both.
 */
open class RateDialog(activity: Activity) : NoWarDialog(activity) {
    init {
        setTexts(R.string.nowar_rate_title, R.string.nowar_rate_message, R.string.nowar_rate_continue, R.string.nowar_rate_cancel)
    }
}
