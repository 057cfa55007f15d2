/*
 * Runs a number-popping puzzle screen that switches between a level grid and a game board. Levels
 * are built off the UI thread, added to the list the adapter shares, and tapping one fades the
 * grid out, sets score, step budget and star thresholds, then starts the board. Each pop reported
 * by the game view adds score, spends a step and can end the level, which saves stars, locks input
 * and shows a reward dialog after a delay. Hammer counts, stars and the last tapped grid position
 * are kept in a preferences store, and exitGame undoes a level and fades the grid back in.
 */
package com.calrevex.pop

import app.ad.facade.AdManager
import app.ads.AdDisplayHelper
import analytics.AnalyticsHelper
import android.animation.Animator
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.ad.info.AdInfo
import com.app.ad.info.SceneInfo
import com.app.brain.num.match.utils.SoundPoolPlayer
import com.app.sdk.AppSdk
import gameui.GameEvents
import gameui.HelpDialog
import gameui.LevelCompleteDialog
import java.util.Locale
import util.ClickThrottle
import util.Prefs
import util.AppExecutor

class NumPopGameActivity : AppCompatActivity() {

    private val soundPlayer: SoundPoolPlayer by lazy { SoundPoolPlayer(this) }
    private val levels = mutableListOf<LevelInfo>()
    /**
     * The adapter holds this same list object, so levels added later appear once it is notified.
     */
    private val levelAdapter = LevelAdapter(levels)
    private val prefs: Prefs by lazy {
        Prefs.of(this, "pop_num_level_config")
    }

    /**
     * Views are looked up lazily, so none of these may be touched before setContentView in
     * onCreate.
     */
    private val gameView: GameView by lazy { findViewById(R.id.g) }
    private val recyclerView: RecyclerView by lazy { findViewById(R.id.l) }
    private val starProgressView: StarProgressView by lazy { findViewById(R.id.r) }
    private val scoreLabel: TextView by lazy { findViewById(R.id.v) }
    private val animScoreView: ScoreAnimView by lazy { findViewById(R.id.p) }
    private val stepCountText: TextView by lazy { findViewById(R.id.x) }
    private val panelView: View by lazy { findViewById(R.id.m) }
    private val backView: View by lazy { findViewById(R.id.b) }
    private val helpView: View by lazy { findViewById(R.id.d) }
    private val adContainer: ViewGroup by lazy { findViewById(R.id.a) }
    private val adSceneInfo = SceneInfo.Builder().setSceneId("NumPop").build()
    private val hammerView : View by lazy { findViewById(R.id.o) }
    private val hammerCount : TextView by lazy { findViewById(R.id.t) }

    // 重要游戏数据
    var inGame = false
    /**
     * Reset to 0 when a level starts; each pop adds to it and it feeds both the label and the star
     * bar.
     */
    var score = 0
    /**
     * Set to colCount - 5 when a level starts, so 1 to 4 for widths 6 to 9, and reset to 0 by
     * exitGame.
     */
    private var sizeIndex = 0
    /**
     * Drops by one per pop; reaching 0 ends the level.
     */
    var stepsLeft = 0
    /**
     * Null outside a level; completeLevel and the reward callback dereference it with !!, so they
     * rely on a level being active.
     */
    var currentLevel: LevelInfo? = null

    /**
     * Read from preferences on each access, so it shows 2 until a count is stored; consumeHammer
     * and addHammers write it back.
     */
    private val hammers: Int
        get() = prefs.getInt("hammer_count", 2)

    // Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_activity_game)
        setStatusBarColorCompat(Color.parseColor("#7681D0"))

        // sdk
        AppSdk.onCreate(this)

        // 音效
        soundPlayer.load(
            intArrayOf(
                R.raw.a,
                R.raw.d
            )
        )

        val particleView = findViewById<ParticleAnimView>(R.id.n)

        // 游戏控件监听
        gameView.setGameListener(object : GameView.GameListener {

            // Spends one hammer per hammer hit and bursts particles on the hit cell.
            override fun onHammer(blockInfo: GameView.BlockInfo) {
                consumeHammer()

                // 锤子特效放在这里
                particleView.emitParticles(
                    blockInfo.x,
                    blockInfo.y,
                    ParticleAnimView.TYPE_1,
                    gameView.canvasConfig.getCellSize()
                )
            }

            // 消除特效回调
            override fun onPop(blocks: List<GameView.BlockInfo>) {
                // 播放音效
                soundPlayer.play(R.raw.a)

                // 计算得到的分数
                var popScore = 0
                // Score per pop by group size: 2 gives 4, 3 gives 8, 4 gives 24, 5 gives 32, and
                // larger groups give 8 each, so 6 blocks give 48.
                when (blocks.size) {
                    2 -> popScore = 4
                    3 -> popScore = 8
                    4 -> popScore = 24
                    5 -> popScore = 32
                    else -> popScore = blocks.size * 8
                }

                // 增加分数的逻辑也放在这里
                score += popScore
                scoreLabel.setText("分数:" + score)
                starProgressView.setScore(score)
                // Every pop costs one step, whatever the group size.
                stepsLeft--
                stepCountText.setText(String.format(Locale.getDefault(), "%02d", stepsLeft))
                starProgressView.getProgressLocal()


                // =============  粒子 + 动画分数： =============
                // 找个合适的位置，显示🎉+10 这样的分数
                var left = 0f  // 模块群左侧
                var right = 0f // 模块群右侧
                var top = 0f   // 模块群上侧
                var bottom = 0f // 模块群下侧
                // Bounds are taken over cell centers; left and top start from the first block,
                // while right and bottom start at 0 and only grow.
                for (i in blocks.indices) {
                    val blockInfo = blocks[i]
                    val canvasConfig = gameView.canvasConfig
                    // 比较并记录Bounds
                    if (left == 0f) {
                        left = blockInfo.x + canvasConfig.getCellSize() / 2f
                    }
                    if (top == 0f) {
                        top = blockInfo.y + canvasConfig.getCellSize() / 2f
                    }
                    left = Math.min(blockInfo.x + canvasConfig.getCellSize() / 2f, left)
                    top = Math.min(blockInfo.y + canvasConfig.getCellSize() / 2f, top)
                    right = Math.max(blockInfo.x + canvasConfig.getCellSize() / 2f, right)
                    bottom = Math.max(blockInfo.y + canvasConfig.getCellSize() / 2f, bottom)

                    particleView.emitParticles(
                        blockInfo.x,
                        blockInfo.y,
                        ParticleAnimView.TYPE_1,
                        canvasConfig.getCellSize()
                    )
                }
                // Cells at x = 0 and 100 with cell size 100 have centers 50 and 150, so the score
                // floats up at x = 100.
                val centerX = (left + right) / 2f
                val centerY = (top + bottom) / 2f

                animScoreView.spawnPlusScore(
                    popScore,
                    centerX, centerY
                )

                // 步数用完或进度已满时结算关卡
                if (stepsLeft == 0 || starProgressView.getProgress() >= 1.0f){
                    completeLevel(starProgressView.getStar())
                }
            }

            // 选中模块回调
            override fun onChoose(blockInfo: GameView.BlockInfo) {
                soundPlayer.play(R.raw.d)
            }
        })
        recyclerView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {}
        })

        // 开始处理数据和加载界面
        recyclerView.setLayoutManager(GridLayoutManager(this, 3))
        // Levels arrive later from loadLevels; until then the grid is empty.
        recyclerView.setAdapter(levelAdapter)
        levelAdapter.setOnLevelClickListener(LevelClickListener())
        // Board and level panels stay hidden until a level is picked.
        gameView.setVisibility(View.INVISIBLE)
        starProgressView.setVisibility(View.INVISIBLE)
        scoreLabel.setVisibility(View.INVISIBLE)
        panelView.setVisibility(View.INVISIBLE)
        hammerView.setOnClickListener { view -> onHammerClick(view) }
        backView.setOnClickListener { view -> onBackClick(view) }
        helpView.setOnClickListener { view -> onHelpClick(view) }
        // The hammer label shows a count or "AD" from the first frame.
        refreshHammerText()
        loadLevelsAsync()

    }

    /**
     * Only the delayed reward dialog is posted here, so exitGame can clear the whole queue.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    // 重要
    fun completeLevel(currentStar: Int) {
        // 第一步，记录一下当前的星星数量，并且刷新下Adapter 保证星星的即时性
        currentLevel!!.starNum = currentStar
        // Levels are numbered from 1, so level n sits at adapter position n - 1.
        levelAdapter.notifyItemChanged(currentLevel!!.level - 1)
        // Saved under "star_<level>", the same key loadLevels reads on the next launch.
        prefs.putInt("star_" + currentLevel!!.level, currentStar)

        // 锁定游戏输入
        gameView.lockInput()

        // 第二步，埋点统计
        val point = Pair("star", currentLevel!!.level.toString() + "_" + currentStar)
        val point2 = Pair("step", currentLevel!!.level.toString() + "_" + stepsLeft)
        // Both values are keyed by level, for example "3_2" for level 3 with two stars.
        AnalyticsHelper.onEvent("umeng", "num_pop_complete", mapOf(point, point2))

        // 第三步，弹出奖励获得页面
        mainHandler.postDelayed(object  : Runnable{
            override fun run() {
                // Runs 520 ms after completion, giving the last pop effects time to play before
                // the dialog covers the board.
                showRewardDialog(currentStar)
            }
        },520)
    }

    /**
     * Exit returns to the level grid; the reward button plays a video ad and, only on success,
     * logs the event and grants extra steps.
     */
    private fun showRewardDialog(currentStar : Int){
        val dialog = LevelCompleteDialog(this, currentStar,3)
        dialog.setOnExitClick {
            dialog.dismiss()
            exitGame()
        }.setOnRewardClick{

                AdManager.showVideoForAdWithCallback(this, null,
                    { adInfo, isOk ->

                        if (isOk){
                            val point = Pair("star", currentLevel!!.level.toString() + "_" + currentStar)
                            val point2 = Pair("step", currentLevel!!.level.toString() + "_" + stepsLeft)
                            AnalyticsHelper.onEvent("umeng", "num_pop_complete_rewarded", mapOf(point, point2))

                            // The ad callback is sent back to the UI thread before views and
                            // dialog are touched.
                            runOnUiThread(Runnable { grantRewardAndDismiss(dialog) })
                        }
                    })

        }
        dialog.dismiss()
        dialog.show()
        // 广告场景触发
        AdDisplayHelper.onTrigger(this, adSceneInfo)
    }

    /**
     * Unlocks the board so play can go on with three more steps in the same level.
     */
    private fun grantRewardAndDismiss(dialog : LevelCompleteDialog){
        gameView.unlockInput()
        // 给步数三步的奖励
        stepsLeft +=3
        stepCountText.setText(stepsLeft.toString())

        dialog.dismiss()
    }

    /**
     * Builds 70 levels: widths 6 to 9, heights from the width up to 10, and difficulty 1 to 5 for
     * each size, so width 6 gives 25 levels and width 9 gives 10.
     */
    private fun loadLevels(){
        val loaded = mutableListOf<LevelInfo>()
        var index = 0
        var i = 6
        while (i < 10) {
            var j = i
            while (j < 11) {
                var k = 1
                while (k < 6) {
                    // 构建一个关卡信息并且添加
                    index++
                    val levelInfo = LevelInfo()
                    // Difficulty changes fastest: level 1 is 6 by 6 at difficulty 1, level 6 is 6
                    // wide, 7 high at difficulty 1, and level 26 is the first 7 wide.
                    levelInfo.level = index
                    levelInfo.colCount = i
                    levelInfo.rowCount = j
                    levelInfo.difficulty = k
                    // Earned stars come back from preferences, 0 for levels never finished.
                    levelInfo.starNum = prefs.getInt("star_$index", 0)
                    loaded.add(levelInfo)
                    k++
                }
                j++
            }
            i++
        }

        // The levels are built on a background thread and handed to the adapter's list only back on
        // the UI thread, where the adapter is refreshed at once.
        runOnUiThread(Runnable {
            levels.addAll(loaded)
            refreshLevelList()
        })
    }

    private fun refreshLevelList(){
        // 刷新列表内容
        levelAdapter.notifyDataSetChanged()
        // Returns the grid to the last tapped level, stored as its adapter position.
        val lastClick = prefs.getInt("last_click_item", 0)
        recyclerView.scrollToPosition(lastClick)
    }

    // 事件方法
    fun onHammerClick(view : View){
        // With hammers left it toggles hammer mode on the board; with none it offers a rewarded
        // video instead.
        if (hammers>0){
            gameView.switchHammerMode()

        }else{
            AdManager.showVideoForAdWithCallback(this, null, this::onHammerRewardResult)
        }
    }

    /**
     * Only a completed video grants hammers, three at a time.
     */
    fun onHammerRewardResult(adInfo: AdInfo?, isOk: Boolean) {
        if (isOk){
            addHammers(3)
        }
    }

    fun onBackClick(view: View) {
        // Repeated fast taps are dropped so back is not handled twice.
        if (ClickThrottle.isFastClick()) {
            return
        }
        onBackPressed()
    }

    fun onHelpClick(view: View) {
        if (ClickThrottle.isFastClick()) {
            return
        }
        HelpDialog(this).show()
    }

    /**
     * Writes the new total and refreshes the label at once.
     */
    private fun addHammers(amount: Int) {
        prefs.putInt("hammer_count", hammers + amount)
        refreshHammerText()
    }

    // --- 核心方法 ---
    fun exitGame() {
        // A reward dialog still waiting to show belongs to the level being left.
        mainHandler.removeCallbacksAndMessages(null)
        // Resets level state before the fade so a later level starts clean.
        sizeIndex = 0
        currentLevel = null
        hammerView.setVisibility(View.INVISIBLE)
        starProgressView.setVisibility(View.INVISIBLE)
        scoreLabel.setVisibility(View.INVISIBLE)
        panelView.setVisibility(View.INVISIBLE)
        // inGame stays true until the board has faded out and the grid is shown again.
        gameView.animate().alpha(0f).setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                gameView.setVisibility(View.INVISIBLE)
                recyclerView.setVisibility(View.VISIBLE)
                recyclerView.animate().alpha(1f).setListener(null)
                inGame = false
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        // The banner shown by startLevel is removed on leaving a level.
        AdManager.hideBanner(this)
    }

    /**
     * Gives 10 when sizeIndex is 0, as after exitGame.
     */
    private fun computeStepBudget(): Int {
        return sizeIndex * 15 + 10
    }

    private fun refreshHammerText() {
        val count = hammers
        // "AD" marks that the next hammer tap plays a video ad instead.
        if (count > 0) {
            hammerCount.setText(count.toString())
        } else {
            hammerCount.setText("AD")
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun loadLevelsAsync() {
        // Level building runs on the executor; loadLevels posts the results back to the UI thread
        // itself.
        AppExecutor.execute(Runnable { loadLevels() })
    }

    private fun consumeHammer() {
        // Only reached from the board's hammer callback, after a hammer was used.
        prefs.putInt("hammer_count", hammers - 1)
        refreshHammerText()
    }

    fun setStatusBarColorCompat(statusColor: Int) {
        // Draws the status bar in the given color and hides the navigation bar in sticky immersive
        // mode.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.setStatusBarColor(statusColor)
        // The light status bar flag exists only from API 23, so older systems get just the
        // immersive flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            )
        } else {
            window.decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            )
        }
    }

    /**
     * Called after the board is set up; shows the help dialog once ever, then makes the level's
     * HUD and banner visible.
     */
    fun startLevel(info: LevelInfo) {
        if (prefs.getBoolean("help", true)) {
            prefs.putBoolean("help", false)
            HelpDialog(this).show()
        }
        currentLevel = info
        starProgressView.setVisibility(View.VISIBLE)
        hammerView.setVisibility(View.VISIBLE)
        scoreLabel.setVisibility(View.VISIBLE)
        panelView.setVisibility(View.VISIBLE)
        AdManager.showBanner(this, adSceneInfo, adContainer)
        // 广告场景触发
        AdDisplayHelper.onTrigger(this, adSceneInfo)
    }

    /**
     * Saves the tapped position and fades the grid out; the level itself starts only when that
     * fade ends.
     */
    inner class LevelClickListener : LevelAdapter.OnLevelClickListener {
        override fun onClick(levelInfo: LevelInfo) {
            GameEvents.onLevelSelected()
            prefs.putInt("last_click_item", levelInfo.level - 1)
            recyclerView.animate().alpha(0f).setListener(ItemFadeOutListener(this@NumPopGameActivity, levelInfo))
        }

        private inner class ItemFadeOutListener(
            private val activity: NumPopGameActivity,
            private val info: LevelInfo
        ) : Animator.AnimatorListener {

            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                activity.inGame = true
                activity.score = 0
                // Width 6 gives sizeIndex 1 and width 9 gives 4.
                activity.sizeIndex = info.colCount - 6 + 1
                // The step budget: 25, 40, 55 or 70 steps for sizeIndex 1..4.
                activity.stepsLeft = activity.computeStepBudget()
                activity.stepCountText.setText(String.format(Locale.getDefault(), "%02d", activity.stepsLeft))

                activity.starProgressView.setScore(activity.score)
                activity.scoreLabel.setText("分数:" + activity.score)
                activity.recyclerView.setVisibility(View.INVISIBLE)

                // 分数设置
                val s1 = activity.sizeIndex * 5 * 24 + (info.level - 1) % 5 * 5
                val s2 = activity.sizeIndex * 13 * 20 + (info.level - 1) % 5 * 10
                val s3 = activity.sizeIndex * 24 * 20 + (info.level - 1) % 5 * 20
                activity.starProgressView.setScoreArray(intArrayOf(s1, s2, s3))
                // The board is loaded while still transparent, then faded in.
                activity.gameView.startLevel(info)
                activity.gameView.setVisibility(View.VISIBLE)
                activity.gameView.setAlpha(0f)
                activity.gameView.animate().alpha(1f).setListener(null)
                // Sets currentLevel after the board is running, so completeLevel has a level to
                // record.
                activity.startLevel(info)

            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        }
    }



    /**
     * In a level, back leaves to the grid; on the grid it closes the screen.
     */
    override fun onBackPressed() {
        if (inGame) {
            exitGame()
        } else {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        AppSdk.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        AppSdk.onPause(this)
    }

    override fun onDestroy() {
        // The SDK is told before super.onDestroy runs.
        AppSdk.onDestroy(this)
        super.onDestroy()
    }
}
