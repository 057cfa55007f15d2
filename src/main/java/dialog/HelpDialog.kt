/*
 * Sets the shared NoWar dialog's texts to the rules, with an OK button and 0 for the cancel text.
 */
package dialog

import android.app.Activity
import cn.weltalia.app.no.war.R
import cn.weltalia.app.no.war.dialog.NoWarDialog

/**
 * NoWar's rules.
 */
class HelpDialog(activity: Activity) : NoWarDialog(activity) {
    init {
        setTexts(R.string.nowar_rules_title, R.string.nowar_rules, R.string.nowar_ok, 0)
    }
}
