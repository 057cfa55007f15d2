/*
 * Shows a level's result and pays magnifiers into AppSetting.SKILL_TIP_NUM. showResult resets
 * reward and pays WIN_TIP on a first clear, and doubleReward pays reward again. Every payment
 * updates the reward line, and refresh redraws the totals.
 */
package dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import cn.weltalia.app.no.war.R
import cn.weltalia.app.no.war.dialog.NoWarDialog
import config.AppSetting

/**
 * NoWar's level result. A first clear pays magnifiers, which a rewarded ad can double (R.id.U1);
 * next level (G), replay (r0), home (I) and the reward box (g) go to the listener's onTJClick.
 */
class GameWinDialog(activity: Activity) : NoWarDialog(activity, R.layout.nowar_dialog_win_layout) {

    /**
     * The magnifiers paid in the current showing; doubleReward pays this amount again.
     */
    private var reward = 0

    init {
        setCancelable(false)
        setTJClick(R.id.U1, R.id.G, R.id.r0, R.id.I, R.id.g)
    }

    /**
     * Shows the result of level level. isNew (a first clear) pays WIN_TIP magnifiers; canDouble
     * offers to double them.
     */
    fun showResult(level: Int, canDouble: Boolean, isNew: Boolean) {
        findViewById<TextView>(R.id.nowar_win_title).text = context.getString(R.string.nowar_win_title, level)
        // Reset on each showing, so a reused dialog does not carry over the last level's reward.
        reward = 0
        if (isNew) {
            addReward(WIN_TIP)
        } else {
            findViewById<TextView>(R.id.nowar_win_reward).setText(R.string.nowar_win_no_reward)
        }
        // U1 shows only for a first clear that may be doubled; with no reward there is nothing to
        // double.
        findViewById<View>(R.id.U1).visibility = if (isNew && canDouble) View.VISIBLE else View.GONE
        refresh()
        show()
    }

    /** Pays the level's reward once more. */
    fun doubleReward() {
        // With WIN_TIP 1, showResult pays 1 (reward 1) and this pays 1 more (reward 2), for 2
        // magnifiers in all.
        addReward(reward)
        findViewById<View>(R.id.U1).visibility = View.GONE
        refresh()
    }

    /** Shows the player's magnifiers and bombs. */
    fun refresh() {
        findViewById<TextView>(R.id.nowar_win_totals).text = context.getString(
            R.string.nowar_win_totals, AppSetting.SKILL_TIP_NUM.value(), AppSetting.SKILL_BOMB_NUM.value()
        )
    }

    private fun addReward(num: Int) {
        AppSetting.SKILL_TIP_NUM.setValue(AppSetting.SKILL_TIP_NUM.value() + num)
        reward += num
        findViewById<TextView>(R.id.nowar_win_reward).text = context.getString(R.string.nowar_win_reward, reward)
    }

    companion object {
        /** Magnifiers paid for a first clear. */
        const val WIN_TIP = 1
    }
}
