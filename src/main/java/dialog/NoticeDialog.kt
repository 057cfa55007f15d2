/*
 * Fills the shared NoWar dialog with the notice texts and a single OK button, passing 0 for the
 * cancel text.
 */
package dialog

import android.app.Activity
import cn.weltalia.app.no.war.R
import cn.weltalia.app.no.war.dialog.NoWarDialog

/**
 * NoWar's notice board.
 */
class NoticeDialog(activity: Activity) : NoWarDialog(activity) {
    init {
        setTexts(R.string.nowar_notice_title, R.string.nowar_notice_message, R.string.nowar_ok, 0)
    }
}
