/*
 * Sets the shared NoWar dialog's title and its two buttons, passing 0 for the message.
 */
package dialog

import android.app.Activity
import cn.weltalia.app.no.war.R
import cn.weltalia.app.no.war.dialog.NoWarDialog

/**
 * NoWar's pause: continue goes back to the board, cancel back to the index.
 */
class PauseDialog(activity: Activity) : NoWarDialog(activity) {
    init {
        setTexts(R.string.nowar_pause_title, 0, R.string.nowar_pause_continue, R.string.nowar_pause_quit)
    }
}
