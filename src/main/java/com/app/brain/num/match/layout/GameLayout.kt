/*
 * Hosts one game at a time. loadGame picks the saved game, reads the target from GameView's config
 * and fades the page in; exitGame saves and fades it out. Input comes from the buttons and from
 * GameViewListener, which relays board events, and both lead to updateCounters. updateCounters
 * redraws the texts and, for the main game only, writes the level and the best score into
 * GameStats. loadGame and restart reset the page's own state, configName and tipStep.
 */
package com.app.brain.num.match.layout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.misc.GameStats
import app.misc.ThemeColors
import com.app.brain.num.match.R
import com.app.brain.num.match.canvas.GameView
import com.app.brain.num.match.databinding.NmGameLayoutBinding
import com.app.brain.num.match.dialog.TipGiftDialog
import com.app.brain.num.match.utils.SoundPoolPlayer
import io.paperdb.Paper

/**
 * The game page: the board (GameView) with the score, level, target and counters, the add-numbers
 * and hint buttons, and the game-over panel. The page starts hidden; loadGame shows it with the
 * game named "main_thread" (the main game) or "yyyy-MM-dd" (a calendar day), startGame tells the
 * activity it is on screen, exitGame saves and hides it.
 */
class GameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * This page calls every method: onBack and onSettingClick from their buttons, onThemeChanged
     * after dark mode flips, onShow from startGame and onHide from exitGame. loadGame calls none
     * of them.
     */
    interface OnGameListener {
        fun onThemeChanged()
        fun onSettingClick()
        fun onHide()
        fun onBack()
        fun onShow()
    }

    private val binding = NmGameLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    private var listener: OnGameListener? = null
    private var soundPoolPlayer: SoundPoolPlayer? = null
    /**
     * Stays the main game until loadGame sets it; restart and updateCounters read it to decide
     * whether the player's levels and best score change.
     */
    private var configName = "main_thread"

    /** "main" for the main game, "daily" for a calendar day. */
    var mode = "main"
        private set

    /** The highest target step the score has passed, so each tip shows once. */
    private var tipStep = 0

    /**
     * The page starts hidden. Wiring is skipped in the layout preview, so the preview never
     * touches GameStats or the sound player.
     */
    init {
        visibility = View.GONE
        if (!isInEditMode) {
            binding.gameView.setOnGameViewListener(GameViewListener())
            binding.btnGameBack.setOnClickListener { listener?.onBack() }
            binding.btnGameSetting.setOnClickListener {
                play(R.raw.a)
                listener?.onSettingClick()
            }
            binding.btnGameTheme.setOnClickListener {
                play(R.raw.a)
                // The setting flips before the listener runs, so the listener sees the new mode;
                // this page's own colors change only when updateTheme runs.
                GameStats.themeSetting.isDarkMode = !GameStats.isDarkMode()
                listener?.onThemeChanged()
            }
            binding.btnGameAdd.setOnClickListener { addNumbers() }
            binding.btnGameHint.setOnClickListener { showHint() }
            binding.btnGameRestart.setOnClickListener { restart() }
        }
    }

    fun setOnGameListener(listener: OnGameListener) {
        this.listener = listener
    }

    fun setSoundPoolPlayer(player: SoundPoolPlayer) {
        soundPoolPlayer = player
    }

    fun updateTheme() {
        binding.gameView.applyTheme()
        binding.root.setBackgroundColor(ThemeColors.getBackgroundColor())
        binding.tvGameLevel.setTextColor(ThemeColors.textColor())
        binding.tvGameScore.setTextColor(ThemeColors.textColor())
        binding.tvGameTarget.setTextColor(ThemeColors.textColor())
    }

    /** Shows the page with the saved game of that name, or a new one. */
    fun loadGame(configName: String) {
        this.configName = configName
        mode = if (configName == MAIN_GAME) "main" else "daily"
        // A main game with no save in the game_config book is a fresh run, so the last run's
        // levels are folded into the player's level first. A daily game never touches them.
        if (configName == MAIN_GAME && !Paper.book("game_config").contains(configName)) {
            endMainGameLevels()
        }
        binding.layoutGameOver.visibility = View.GONE
        binding.gameView.setTutorialMode(false)
        binding.gameView.loadGame(configName)
        // Set before passedStep below, because passedStep measures the steps against this target.
        GameStats.targetScore = binding.gameView.config.getTargetScore()
        // Starts at the step the saved score has already passed, so a tip for a step reached in an
        // earlier session does not show again.
        tipStep = passedStep(binding.gameView.config.getScore())
        updateCounters()
        visibility = View.VISIBLE
        alpha = 0f
        animate().alpha(1f).start()
    }

    /** The page is on screen. */
    fun startGame() {
        listener?.onShow()
    }

    /** Saves the game and hides the page; onDone runs once the save is written. */
    fun exitGame(onDone: () -> Unit) {
        // The save starts before the fade-out. onDone waits only for the save, not for the
        // animation, and the page turns GONE when the fade ends.
        binding.gameView.saveArchiveAsync(true, onDone)
        listener?.onHide()
        animate().alpha(0f).withEndAction {
            visibility = View.GONE
        }.start()
    }

    private fun addNumbers() {
        // The result only picks the sound; the counters refresh either way, since the add count
        // can change.
        if (binding.gameView.addNewNumbers()) {
            play(R.raw.e)
        } else {
            play(R.raw.d)
        }
        updateCounters()
    }

    /**
     * A hint already shown is shaken again for free. A new one spends a tip; with none left, the
     * gift dialog offers tips for a rewarded video.
     */
    private fun showHint() {
        val gameView = binding.gameView
        // Only a true answer from showExistingTip goes on to the tip count; a false one ends the
        // press with a sound and spends nothing.
        if (!gameView.showExistingTip()) {
            play(R.raw.f)
            return
        }
        // With no tips left the gift dialog opens. Its result, rewarded or not, only refreshes the
        // counters, so the hint button shows the new count.
        if (GameStats.getTipCount() <= 0) {
            play(R.raw.a)
            object : TipGiftDialog(context) {
                override fun onRewardResult(rewarded: Boolean) {
                    updateCounters()
                }
            }.show()
            return
        }
        if (gameView.showHint()) {
            play(R.raw.f)
            // A tip is spent only when showHint returns true.
            GameStats.setTipCount(GameStats.getTipCount() - 1)
            updateCounters()
        } else {
            play(R.raw.d)
        }
    }

    /** After a game over: the same game from the start. */
    private fun restart() {
        play(R.raw.a)
        binding.layoutGameOver.visibility = View.GONE
        // As for a fresh main game in loadGame, the levels of the finished run are folded in
        // before the board resets.
        if (configName == MAIN_GAME) {
            endMainGameLevels()
        }
        binding.gameView.resetGame()
        tipStep = 0
        updateCounters()
    }

    /** The levels of the main game that ended count in the player's level. */
    private fun endMainGameLevels() {
        // Example: baseLevel 5 with extraLevel 3 becomes baseLevel 8 and extraLevel 0.
        // updateCounters then sets extraLevel to the new run's level, so each run is counted once.
        GameStats.baseLevel = GameStats.baseLevel + GameStats.extraLevel
        GameStats.extraLevel = 0
    }

    private fun updateCounters() {
        val config = binding.gameView.config
        binding.tvGameLevel.text = context.getString(R.string.nm_game_level, config.getLevel())
        binding.tvGameScore.text = context.getString(R.string.nm_game_score, config.getScore())
        binding.tvGameTarget.text = context.getString(R.string.nm_game_target, config.getTargetScore())
        binding.tvGameTarget.visibility = if (config.getTargetScore() > 0) View.VISIBLE else View.GONE
        binding.btnGameAdd.text = context.getString(R.string.nm_game_add, config.getAddNumber())
        binding.btnGameHint.text = context.getString(R.string.nm_game_hint, GameStats.getTipCount())
        if (configName == MAIN_GAME) {
            // Keeps the running level in GameStats so endMainGameLevels can fold it in later.
            GameStats.extraLevel = config.getLevel()
            // Only a new best counts. With currentValue 900, a score of 950 stores 950 and sets
            // unreadCount to 1, while a score of 900 changes nothing.
            if (config.getScore() > GameStats.currentValue) {
                GameStats.currentValue = config.getScore()
                GameStats.unreadCount = 1
            }
        }
    }

    private fun onScoreChanged(score: Int, x: Float, y: Float) {
        val bonus = binding.tvGameBonus
        bonus.text = context.getString(R.string.nm_game_bonus, score)
        // Centers the label on the point by subtracting half its size. It then floats up one and a
        // half label heights while it fades over 600 ms.
        bonus.translationX = x - bonus.width / 2f
        bonus.translationY = y - bonus.height / 2f
        bonus.alpha = 1f
        bonus.visibility = View.VISIBLE
        bonus.animate().translationYBy(-bonus.height * 1.5f).alpha(0f).setDuration(600L).start()
        updateCounters()
        val step = passedStep(binding.gameView.config.getScore())
        // A tip shows only when the score passes a step beyond the one already noted. The sound
        // plays only when showScoreTip reports that it showed.
        if (step > tipStep) {
            tipStep = step
            if (binding.tipView.showScoreTip(step)) {
                play(R.raw.j)
            }
        }
    }

    /** The highest of the target and its steps the score has reached, 0 for none. */
    private fun passedStep(score: Int): Int {
        // With no target there are no steps, so onScoreChanged shows no tip.
        if (GameStats.targetScore <= 0) return 0
        val steps = intArrayOf(
            GameStats.firstTargetScore(),
            GameStats.secondTargetScore(score),
            GameStats.fourthTargetScore(score),
            GameStats.thirdTargetScore(score)
        )
        // The values are tried in the order first, second, fourth, third, and the first one the
        // score has reached is returned. tipStep holds that value, not its position.
        return steps.firstOrNull { score >= it } ?: 0
    }

    private fun showGameOver() {
        val config = binding.gameView.config
        binding.tvGameOverTitle.setText(if (config.isComplete() && config.getTargetScore() > 0) R.string.nm_game_over_complete else R.string.nm_game_over)
        binding.tvGameOverScore.text = context.getString(R.string.nm_game_over_score, config.getScore())
        binding.layoutGameOver.visibility = View.VISIBLE
    }

    private fun play(rawRes: Int) {
        soundPoolPlayer?.play(rawRes)
    }

    inner class GameViewListener : GameView.OnGameViewListener {
        override fun onBonus(score: Int, x: Float, y: Float) {
            play(R.raw.c)
            onScoreChanged(score, x, y)
        }

        override fun onLevelStart(level: Int) {
            updateCounters()
        }

        /** Points at the add button while adds are left; with none left the game is over. */
        override fun onNoMoves() {
            play(R.raw.i)
            // Pulses the add button to 1.15 times its size and back, 200 ms each way. With no adds
            // left only the sound plays; the game-over panel comes from onFail.
            if (binding.gameView.config.getAddNumber() > 0) {
                binding.btnGameAdd.animate().scaleX(1.15f).scaleY(1.15f).setDuration(200L).withEndAction {
                    binding.btnGameAdd.animate().scaleX(1f).scaleY(1f).setDuration(200L).start()
                }.start()
            }
        }

        override fun onScoreGained(score: Int, x: Float, y: Float) {
            play(R.raw.g)
            onScoreChanged(score, x, y)
        }

        override fun onClear() {
            updateCounters()
        }

        override fun onReset() {
            updateCounters()
        }

        override fun onCellPicked() {
            play(R.raw.b)
        }

        override fun onError() {
            play(R.raw.d)
        }

        override fun onFail() {
            play(R.raw.h)
            // The counters refresh before the panel shows, so the page behind it has the final
            // score.
            updateCounters()
            showGameOver()
        }
    }

    companion object {
        /**
         * The config name of the main game; every other name counts as a daily game.
         */
        private const val MAIN_GAME = "main_thread"
    }
}
