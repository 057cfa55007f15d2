/*
 * Inflates the index layout into itself, wires its buttons, and fills in the level label and the
 * reward dot once at construction. Nothing here watches LevelManager or RewardDialog, so refresh
 * must be called again after progress or the reward changes. Every click plays the same sound
 * before reaching the listener; the sound plays only once setSoundPool has been called.
 */
package cn.weltalia.app.no.war.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.weltalia.app.no.war.R
import cn.weltalia.app.no.war.utils.LevelManager
import com.app.brain.num.match.utils.SoundPoolPlayer
import dialog.RewardDialog

/**
 * NoWar's index: the current level, the two modes to start it in (1 elimination, 2 classic), and
 * the settings (R.id.X), help (R.id.e) and reward box (R.id.v0) buttons, whose clicks go to the
 * listener.
 */
class IndexLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * onClick receives the clicked view itself, so the receiver tells the three buttons apart by
     * id. onStartGame receives 1 or 2.
     */
    interface Listener {
        fun onClick(view: View)

        fun onStartGame(mode: Int)
    }

    private var listener: Listener? = null
    private var soundPool: SoundPoolPlayer? = null

    init {
        inflate(context, R.layout.nowar_index_layout, this)
        // The three buttons share one handler that plays the sound and forwards the view.
        for (id in intArrayOf(R.id.X, R.id.e, R.id.v0)) {
            findViewById<View>(id).setOnClickListener {
                soundPool?.play(R.raw.d)
                listener?.onClick(it)
            }
        }
        findViewById<View>(R.id.nowar_index_mode1).setOnClickListener { startGame(1) }
        findViewById<View>(R.id.nowar_index_mode2).setOnClickListener { startGame(2) }
        refresh()
        refreshReward()
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setSoundPool(soundPool: SoundPoolPlayer) {
        this.soundPool = soundPool
    }

    /** Shows the level a start would play. */
    fun refresh() {
        findViewById<TextView>(R.id.nowar_index_level).text =
            resources.getString(R.string.nowar_level, LevelManager.getCurrentLevelNum())
        refreshReward()
    }

    /** The reward box carries a dot while today's box is still to be taken. */
    fun refreshReward() {
        findViewById<View>(R.id.nowar_index_reward_dot).visibility =
            if (RewardDialog.isRewardReady()) View.VISIBLE else View.GONE
    }

    /**
     * The sound plays even when no listener is set.
     */
    private fun startGame(mode: Int) {
        soundPool?.play(R.raw.d)
        listener?.onStartGame(mode)
    }
}
