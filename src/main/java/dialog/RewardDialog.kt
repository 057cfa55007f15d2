/*
 * Gives the daily box. show picks its texts by isRewardReady. A continue click stores today's day
 * number under KEY_DAY, adds the rewards through AppSetting, and calls listener before the base
 * click handling.
 */
package dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import cn.weltalia.app.no.war.R
import cn.weltalia.app.no.war.dialog.NoWarDialog
import config.AppSetting
import util.Prefs
import java.util.Calendar

/**
 * NoWar's daily reward box: once a day it gives bombs and magnifiers, and then tells its listener.
 */
class RewardDialog(context: Context) : NoWarDialog(context) {

    interface Listener {
        fun onReward()
    }

    var listener: Listener? = null

    override fun show() {
        // Checked on every show, so the same dialog offers the box again on a new day.
        if (isRewardReady()) {
            setTexts(R.string.nowar_reward_title, 0, R.string.nowar_reward_get, R.string.nowar_close)
            findViewById<TextView>(R.id.nowar_dialog_message).apply {
                visibility = View.VISIBLE
                text = context.getString(R.string.nowar_reward_message, REWARD_BOMB, REWARD_TIP)
            }
        } else {
            setTexts(R.string.nowar_reward_title, R.string.nowar_reward_taken, 0, R.string.nowar_close)
        }
        super.show()
    }

    /** Takes today's box. */
    override fun onBtContinueClick(view: View) {
        // Checked again at click time, so a second click after claiming pays nothing.
        if (isRewardReady()) {
            Prefs.putInt(KEY_DAY, today())
            AppSetting.SKILL_BOMB_NUM.setValue(AppSetting.SKILL_BOMB_NUM.value() + REWARD_BOMB)
            AppSetting.SKILL_TIP_NUM.setValue(AppSetting.SKILL_TIP_NUM.value() + REWARD_TIP)
            listener?.onReward()
        }
        super.onBtContinueClick(view)
    }

    companion object {
        const val REWARD_BOMB = 1
        const val REWARD_TIP = 1
        private const val KEY_DAY = "no_war_reward_day"

        /** True while today's box has not been taken. */
        @JvmStatic
        fun isRewardReady(): Boolean = Prefs.getInt(KEY_DAY, 0) != today()

        /**
         * Year * 1000 + day of year: day 45 of year Y gives Y * 1000 + 45. The day of year stays
         * below 1000, so no two days share a number, and the stored default of 0 never matches, so
         * a first run is ready.
         */
        private fun today(): Int {
            val calendar = Calendar.getInstance()
            return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR)
        }
    }
}
