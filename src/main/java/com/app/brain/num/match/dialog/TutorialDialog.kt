/*
 * Runs a four-step tutorial on a GameView in tutorial mode: setupListeners, run on the first
 * show(), starts the board named "tutorial" and shows step 0, and each onBonus from the board
 * moves step on by one. step indexes STEP_TIPS and STEP_PAIRS together, so the two arrays must
 * keep the same length. Every way out goes through finish(), which records the tutorial as done
 * before removing the dialog.
 */
package com.app.brain.num.match.dialog

import android.content.Context
import app.misc.GameStats
import com.app.brain.num.match.R
import com.app.brain.num.match.canvas.GameView
import com.app.brain.num.match.databinding.NmTutorialLayoutBinding
import com.app.brain.num.match.utils.SoundPoolPlayer

/**
 * The first-run tutorial: the 5 by 3 practice board, on which only the pair of each step can be
 * tapped, with a line telling what the step teaches. After the last step TutorialCompleteDialog
 * shows; Confirm or Skip there, Skip here or Back ends the tutorial, which then counts as seen.
 */
class TutorialDialog(context: Context) : AppDialog(context, R.layout.nm_tutorial_layout) {

    private val binding: NmTutorialLayoutBinding = NmTutorialLayoutBinding.bind(this)
    private var soundPoolPlayer: SoundPoolPlayer? = null
    private var step = 0

    fun setSoundPoolPlayer(player: SoundPoolPlayer): TutorialDialog {
        soundPoolPlayer = player
        return this
    }

    override fun setupListeners(context: Context) {
        binding.btnTutorialSkip.setOnClickListener {
            soundPoolPlayer?.play(R.raw.a)
            finish()
        }
        binding.gameView.setOnGameViewListener(TutorialListener())
        binding.gameView.setTutorialMode(true)
        binding.gameView.startGame("tutorial")
        showStep()
    }

    /**
     * Back goes to finish() rather than a plain dismiss(), so leaving by Back also marks the
     * tutorial as done.
     */
    override fun onDismissRequested() {
        finish()
    }

    private fun showStep() {
        binding.tvTutorialTip.setText(STEP_TIPS[step])
        binding.gameView.setTutorialChooseIndex(STEP_PAIRS[step])
    }

    private fun showComplete() {
        binding.gameView.clearTutorialChooseIndex()
        TutorialCompleteDialog(context).setListener(object : TutorialCompleteDialog.TutorialCompleteListener {
            override fun onConfirm() {
                finish()
            }

            override fun onSkip() {
                finish()
            }
        }).show()
    }

    private fun finish() {
        GameStats.setTutorialDone()
        dismiss()
    }

    inner class TutorialListener : GameView.OnGameViewListener {
        override fun onBonus(score: Int, x: Float, y: Float) {
            soundPoolPlayer?.play(R.raw.c)
            // With four steps, the bonus at step 3 makes step 4, equal to STEP_PAIRS.size, so the
            // complete dialog shows instead of a fifth step.
            step++
            if (step < STEP_PAIRS.size) {
                showStep()
            } else {
                showComplete()
            }
        }

        override fun onLevelStart(level: Int) {}

        override fun onNoMoves() {}

        override fun onScoreGained(score: Int, x: Float, y: Float) {}

        override fun onClear() {}

        override fun onReset() {}

        override fun onCellPicked() {
            soundPoolPlayer?.play(R.raw.b)
        }

        override fun onError() {
            soundPoolPlayer?.play(R.raw.d)
        }

        override fun onFail() {}
    }

    /**
     * Cell indexes run along rows of five, index = row times 5 plus column, counting from 0: in
     * (9, 10), 9 is the last cell of row 2 and 10 the first of row 3.
     */
    companion object {
        /**
         * On the practice board (6 3 2 2 5 / 4 9 1 4 9 / 1 8 6 7 4): two equal numbers side by
         * side, two that add up to 10, the 4s across the matched 9 and 1, and the 9 ending row 2
         * with the 1 starting row 3, which also clears row 2.
         */
        private val STEP_PAIRS = arrayOf(intArrayOf(2, 3), intArrayOf(6, 7), intArrayOf(5, 8), intArrayOf(9, 10))
        private val STEP_TIPS = intArrayOf(
            R.string.nm_tutorial_step_1,
            R.string.nm_tutorial_step_2,
            R.string.nm_tutorial_step_3,
            R.string.nm_tutorial_step_4
        )
    }
}
