/*
 * Uses the shared plain layout with reset title, message and continue texts and the common cancel
 * text; both buttons still close it.
 */
package cn.weltalia.app.no.war.dialog

import com.tjbaobao.framework.base.BaseActivity
import cn.weltalia.app.no.war.R

/**
 * Asks before NoWar's level progress is reset; the subclass does the reset on continue.
 * (dialog.ResetDialog is Together's dialog.)
 */
open class ResetDialog(context: BaseActivity) : NoWarDialog(context) {
    init {
        setTexts(R.string.nowar_reset_title, R.string.nowar_reset_message, R.string.nowar_reset_continue, R.string.nowar_cancel)
    }
}
