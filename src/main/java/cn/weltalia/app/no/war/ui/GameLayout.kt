/*
 * Binds the game screen's buttons to the board view and passes the board's callbacks on to one
 * Listener. start, nextLevel and replay all go through load, which resets the per-level state
 * before handing a fresh puzzle from LevelManager to gameView. The magnifier and bomb counts are
 * stored in AppSetting. A click only arms a reveal on the board, and the count drops when the
 * board calls back onCellReveal or onAreaReveal. armedTool mirrors the reveal the board has armed,
 * so disarmTool can toggle the same one back and showArmedTool can dim the other button.
 */
package cn.weltalia.app.no.war.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.weltalia.app.no.war.R
import cn.weltalia.app.no.war.canvas.GameViewNew
import cn.weltalia.app.no.war.info.GameBlockInfo
import cn.weltalia.app.no.war.utils.LevelManager
import com.app.brain.num.match.utils.SoundPoolPlayer
import config.AppSetting
import config.HpConfig

/**
 * The game screen: the board (GameViewNew), HP, the paint/cross switch, the two tools and the
 * pause and skip buttons. It loads the levels from LevelManager and tells its listener what the
 * board reports: the first layout, lines removed, HP run out, the picture solved.
 */
class GameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), GameViewNew.GameListener {

    /**
     * Every notification goes through the nullable listener field, so until setListener is called
     * each one is silently dropped.
     */
    interface Listener {
        /** The pause (R.id.o0) or skip (R.id.t0) button. */
        fun onClick(view: View)

        /** The board of a new level has been laid out; once per level. */
        fun onInit(config: GameViewNew.CanvasConfig)

        /** No magnifiers left: try to earn some; false when that could not start. */
        fun onGetTip(): Boolean

        /** No bombs left: try to earn one; false when that could not start. */
        fun onGetBomb(): Boolean

        /** HP has run out. */
        fun onDead()

        /** A line has been removed from the board. */
        fun onTutorialStep()

        /** A cell has been filled in. */
        fun onTutorialFinish()

        /** The level was solved; isNew tells whether it was cleared for the first time. */
        fun onWin(level: Int, isNew: Boolean)
    }

    private var listener: Listener? = null
    private var soundPool: SoundPoolPlayer? = null
    private val gameView: GameViewNew
    private val hpView: HpProgressView
    /**
     * The level being played. replay and onComplete use it even after finishLevel has moved
     * LevelManager on. Example: clearing level 3 makes the current level 4, so replay loads 3 and
     * nextLevel loads 4.
     */
    private var levelNum = 1
    /**
     * start sets it; nextLevel and replay reuse it unchanged.
     */
    private var mode = 1
    /**
     * Holds one of the TOOL_ constants, naming the reveal the board has been toggled into, so that
     * disarmTool toggles that same one back.
     */
    private var armedTool = TOOL_NONE
    /**
     * Cleared by every load, so onInit forwards exactly one layout per level.
     */
    private var initSent = false

    /**
     * The layout is inflated into this view, so every findViewById below searches the inflated
     * children. The board reports back to this class through gameView.listener.
     */
    init {
        orientation = VERTICAL
        inflate(context, R.layout.nowar_game_layout, this)
        gameView = findViewById(R.id.t)
        gameView.listener = this
        hpView = findViewById(R.id.u)
        findViewById<View>(R.id.o0).setOnClickListener { onButtonClick(it) }
        findViewById<View>(R.id.t0).setOnClickListener { onButtonClick(it) }
        findViewById<View>(R.id.k0).setOnClickListener { onTipClick() }
        findViewById<View>(R.id.l0).setOnClickListener { onBombClick() }
        findViewById<View>(R.id.nowar_game_paint).setOnClickListener { setPaintMode(true) }
        findViewById<View>(R.id.nowar_game_cross).setOnClickListener { setPaintMode(false) }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setSoundPool(soundPool: SoundPoolPlayer) {
        this.soundPool = soundPool
    }

    /** Starts the current level in mode 1 (elimination) or 2 (classic). */
    fun start(mode: Int) {
        // Stored before load because load copies mode into gameView.
        this.mode = mode
        load(LevelManager.getCurrentLevelNum())
    }

    /**
     * Loads whatever LevelManager now calls current. After a first clear that is the level after
     * levelNum; after replaying an older level it is the unchanged current one.
     */
    fun nextLevel() {
        load(LevelManager.getCurrentLevelNum())
    }

    /** Plays the level just played again from the start. */
    fun replay() {
        load(levelNum)
    }

    /** Leaving the game: an armed tool is put away. */
    fun quit() {
        // Only the armed reveal is undone; the board and HP are left as they are.
        disarmTool()
    }

    /** Full HP, and play goes on. */
    fun revive() {
        // The stored HP, the board's hpNow and the bar each hold their own copy, so all three are
        // set.
        HpConfig.saveHp(HpConfig.MAX_HP)
        gameView.hpNow = HpConfig.MAX_HP
        hpView.setHp(HpConfig.MAX_HP)
    }

    /**
     * Only shows num. The stored count in AppSetting is written by the caller, as onCellReveal
     * does.
     */
    fun setTipNum(num: Int) {
        findViewById<TextView>(R.id.nowar_game_tip_num).text =
            resources.getString(R.string.nowar_tip_num, num)
    }

    fun setBombNum(num: Int) {
        findViewById<TextView>(R.id.nowar_game_bomb_num).text =
            resources.getString(R.string.nowar_bomb_num, num)
    }

    /**
     * initSent is cleared before the new board is loaded, so that board's first onInit is
     * forwarded. disarmTool runs while the old board is still in gameView, and leaves armedTool at
     * TOOL_NONE for the new one.
     */
    private fun load(levelNum: Int) {
        this.levelNum = levelNum
        initSent = false
        disarmTool()
        setPaintMode(true)
        gameView.mode = mode
        gameView.loadSudoku(LevelManager.getSudokuInfo(levelNum))
        // Read after loadSudoku, so the bar shows the HP the board starts the level with.
        hpView.setHp(gameView.hpNow)
        findViewById<TextView>(R.id.nowar_game_level).text = resources.getString(R.string.nowar_level, levelNum)
        setTipNum(AppSetting.SKILL_TIP_NUM.value())
        setBombNum(AppSetting.SKILL_BOMB_NUM.value())
    }

    private fun onButtonClick(view: View) {
        soundPool?.play(R.raw.d)
        listener?.onClick(view)
    }

    /**
     * true selects painting and false crossing. The chosen button gets the blue background and
     * light text; the other loses its background and takes the normal text colour.
     */
    private fun setPaintMode(paint: Boolean) {
        gameView.isPaintMode = paint
        val on = findViewById<TextView>(if (paint) R.id.nowar_game_paint else R.id.nowar_game_cross)
        val off = findViewById<TextView>(if (paint) R.id.nowar_game_cross else R.id.nowar_game_paint)
        on.setBackgroundResource(R.drawable.nowar_button_blue_bg)
        on.setTextColor(resources.getColor(R.color.nowar_text_light))
        off.background = null
        off.setTextColor(resources.getColor(R.color.nowar_text))
    }

    /** Magnifier: arms the one-cell reveal, or puts it away; with none left, asks for more. */
    private fun onTipClick() {
        // At zero or below the board is not touched; only the listener is asked for more.
        if (AppSetting.SKILL_TIP_NUM.value() <= 0) {
            listener?.onGetTip()
            return
        }
        // The result of toggleCellReveal decides the state: true arms TOOL_TIP and false leaves no
        // tool armed, so armedTool follows the board.
        armedTool = if (gameView.toggleCellReveal()) TOOL_TIP else TOOL_NONE
        showArmedTool()
    }

    /** Bomb: arms the 3x3 reveal, or puts it away; with none left, asks for more. */
    private fun onBombClick() {
        if (AppSetting.SKILL_BOMB_NUM.value() <= 0) {
            listener?.onGetBomb()
            return
        }
        // Same pattern as the magnifier: armedTool takes what toggleAreaReveal reports.
        armedTool = if (gameView.toggleAreaReveal()) TOOL_BOMB else TOOL_NONE
        showArmedTool()
    }

    /**
     * The board is toggled again only for the tool this class has recorded as armed. With
     * TOOL_NONE, gameView is not called at all.
     */
    private fun disarmTool() {
        when (armedTool) {
            TOOL_TIP -> gameView.toggleCellReveal()
            TOOL_BOMB -> gameView.toggleAreaReveal()
        }
        armedTool = TOOL_NONE
        showArmedTool()
    }

    /**
     * While one tool is armed, the other tool's button drops to half opacity: an armed magnifier
     * dims l0 and an armed bomb dims k0. With none armed, both stay fully opaque.
     */
    private fun showArmedTool() {
        findViewById<View>(R.id.k0).alpha = if (armedTool == TOOL_BOMB) 0.5f else 1f
        findViewById<View>(R.id.l0).alpha = if (armedTool == TOOL_TIP) 0.5f else 1f
    }

    override fun onPop(info: GameBlockInfo) {
    }

    /**
     * Runs for every line removal; no check is made here for whether a tutorial is running.
     */
    override fun onPopEnd() {
        soundPool?.play(R.raw.a)
        listener?.onTutorialStep()
    }

    /**
     * Disarms first so that no reveal stays armed on the solved board. finishLevel returns true
     * only when levelNum is still the current level, so a replayed level reports isNew false.
     */
    override fun onComplete() {
        disarmTool()
        val isNew = LevelManager.finishLevel(levelNum)
        listener?.onWin(levelNum, isNew)
    }

    /**
     * Every fill is passed on, correct or not; neither info nor isCorrect is forwarded.
     */
    override fun onFill(info: GameBlockInfo, isCorrect: Boolean) {
        listener?.onTutorialFinish()
    }

    /**
     * Any value at or below zero counts as dead. No latch like initSent is kept, so each such call
     * notifies again.
     */
    override fun onHpChange(hp: Int) {
        hpView.setHp(hp)
        if (hp <= 0) {
            listener?.onDead()
        }
    }

    /**
     * A bomb is spent only when the board reports the reveal done, so arming a bomb and putting it
     * away costs nothing. With 2 stored, both the store and the label become 1.
     */
    override fun onAreaReveal() {
        val num = AppSetting.SKILL_BOMB_NUM.value() - 1
        AppSetting.SKILL_BOMB_NUM.setValue(num)
        setBombNum(num)
        armedTool = TOOL_NONE
        showArmedTool()
    }

    /**
     * Same spending rule for the magnifier: the count drops by one only on the board's report.
     */
    override fun onCellReveal() {
        val num = AppSetting.SKILL_TIP_NUM.value() - 1
        AppSetting.SKILL_TIP_NUM.setValue(num)
        setTipNum(num)
        armedTool = TOOL_NONE
        showArmedTool()
    }

    override fun onInit() {
        // GameViewNew lays the board out again whenever its block list runs empty, also while the
        // last line is removed; the listener hears of the first layout of each level only.
        if (initSent) return
        initSent = true
        listener?.onInit(gameView.canvasConfig)
    }

    /**
     * Values of armedTool; only the fact that they are distinct matters.
     */
    companion object {
        private const val TOOL_NONE = 0
        private const val TOOL_TIP = 1
        private const val TOOL_BOMB = 2
    }
}
