/*
 * Only sets the skip texts; what continue and cancel do is left to the base dialog and its
 * listener.
 */
package dialog

import android.app.Activity
import cn.weltalia.app.no.war.R
import cn.weltalia.app.no.war.dialog.NoWarDialog

/**
 * Offers to skip NoWar's current level through a rewarded ad (continue).
 */
class SkipLevelDialog(activity: Activity) : NoWarDialog(activity) {
    init {
        setTexts(R.string.nowar_skip_title, R.string.nowar_skip_message, R.string.nowar_skip_continue, R.string.nowar_cancel)
    }
}
