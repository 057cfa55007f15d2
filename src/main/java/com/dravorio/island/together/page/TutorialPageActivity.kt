/*
 * Runs a four-step tutorial on one GameView. Each stepN sets the title and description, loads a
 * new board with setData and rebinds the next and back buttons, so steps move by calling each
 * other. Step 1 shows a finished board with next enabled at once. Steps 2 to 4 start next at half
 * alpha and unclickable until the GameView's listener reports onComplete. Every step logs its
 * start and completion through AnalyticsHelper, and the last step's next button opens
 * TogetherCompleteDialog, whose confirm closes the page.
 */
package com.dravorio.island.together.page

import android.content.Context
import android.os.Bundle
import android.view.View

import com.weltalia.page.PageActivity
import com.dravorio.island.together.R
import com.dravorio.island.together.databinding.LandTutorialPageLayoutBinding
import com.dravorio.island.together.info.game.UserGameConfig
import com.dravorio.island.together.ui.GameView

import dialog.TogetherCompleteDialog

import util.ClickThrottle

import analytics.AnalyticsHelper

class TutorialPageActivity(context: Context) : PageActivity(context) {

    private val mViewBinding by lazy { LandTutorialPageLayoutBinding.bind(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.land_tutorial_page_layout)
        // Close leaves the tutorial from any step, behind the same rapid-click guard as the other
        // buttons.
        mViewBinding.closeButton.setOnClickListener {
            if (ClickThrottle.isRapidClick()) return@setOnClickListener
            finish()
        }
        // onCreate always starts the walkthrough at step 1.
        step1()
    }

    private fun step1() {
        AnalyticsHelper.logEvent("umeng", "land_tutorial", mapOf("step" to "begin_1"))
        mViewBinding.titleText.setText(R.string.tutorial_title_1)
        mViewBinding.descriptionText.setText(R.string.tutorial_desc_1)
        mViewBinding.backButton.visibility = View.GONE
        mViewBinding.nextButton.setText(R.string.tutorial_next)
        // Step 1's board has the same three entries in both bridges and bridgeCopies.
        mViewBinding.gameView.setData(UserGameConfig("tutorial_1", 5, 5).apply {
            islands.add(Island(2))
            islands.add(Island(10))
            islands.add(Island(12))
            islands.add(Island(14))

            bridges.add(Bridge(2, 12, 2))
            bridges.add(Bridge(10, 12, 1))
            bridges.add(Bridge(12, 14, 1))

            bridgeCopies.add(Bridge(2, 12, 2))
            bridgeCopies.add(Bridge(10, 12, 1))
            bridgeCopies.add(Bridge(12, 14, 1))
        })
        // Step 1 marks the view complete itself and turns next on below, rather than waiting for a
        // GameListener callback.
        mViewBinding.gameView.mIsComplete = true
        mViewBinding.nextButton.setOnClickListener {
            if (ClickThrottle.isRapidClick()) return@setOnClickListener
            step2()
            // Logged after step2() runs, so begin_2 is sent before complete_1.
            AnalyticsHelper.logEvent("umeng", "land_tutorial", mapOf("step" to "complete_1"))
        }
        mViewBinding.nextButton.alpha = 1f
        mViewBinding.nextButton.isClickable = true
    }

    private fun step2() {
        AnalyticsHelper.logEvent("umeng", "land_tutorial", mapOf("step" to "begin_2"))
        mViewBinding.titleText.setText(R.string.tutorial_title_2)
        mViewBinding.descriptionText.setText(R.string.tutorial_desc_2)
        // Back is hidden on step 1 and shown from step 2 on; each later step points it at the
        // previous one.
        mViewBinding.backButton.visibility = View.VISIBLE
        mViewBinding.nextButton.setText(R.string.tutorial_next)
        // Unlike step 1, this board adds nothing to bridges; only bridgeCopies is filled.
        mViewBinding.gameView.setData(UserGameConfig("tutorial_2", 5, 5).apply {
            islands.add(Island(10))
            islands.add(Island(12))
            islands.add(Island(14))

            bridgeCopies.add(Bridge(10, 12, 1))
            bridgeCopies.add(Bridge(12, 14, 1))
        })
        // Each later step sets its own listener; this one enables next and logs complete_2 when
        // onComplete fires.
        mViewBinding.gameView.setOnGameListener(object : GameView.GameListener {
            override fun onComplete() {
                mViewBinding.nextButton.alpha = 1f
                mViewBinding.nextButton.isClickable = true
                AnalyticsHelper.logEvent(
                    "umeng",
                    "land_tutorial",
                    mapOf("step" to "complete_2")
                )
            }
        })
        mViewBinding.nextButton.setOnClickListener {
            if (ClickThrottle.isRapidClick()) return@setOnClickListener
            step3()
        }
        mViewBinding.backButton.setOnClickListener {
            if (ClickThrottle.isRapidClick()) return@setOnClickListener
            step1()
        }
        // Next starts dimmed and unclickable until the onComplete above turns it on.
        mViewBinding.nextButton.alpha = 0.5f
        mViewBinding.nextButton.isClickable = false
    }

    private fun step3() {
        AnalyticsHelper.logEvent("umeng", "land_tutorial", mapOf("step" to "begin_3"))
        mViewBinding.titleText.setText(R.string.tutorial_title_3)
        mViewBinding.descriptionText.setText(R.string.tutorial_desc_3)
        // Same four islands as step 1, but bridges is empty and the bridgeCopies entries differ
        // from step 1's.
        mViewBinding.gameView.setData(UserGameConfig("tutorial_3", 5, 5).apply {
            islands.add(Island(2))
            islands.add(Island(10))
            islands.add(Island(12))
            islands.add(Island(14))

            bridgeCopies.add(Bridge(2, 12, 1))
            bridgeCopies.add(Bridge(10, 12, 2))
            bridgeCopies.add(Bridge(12, 14, 2))
        })
        mViewBinding.nextButton.setText(R.string.tutorial_next)
        mViewBinding.gameView.setOnGameListener(object : GameView.GameListener {
            override fun onComplete() {
                mViewBinding.nextButton.alpha = 1f
                mViewBinding.nextButton.isClickable = true
                AnalyticsHelper.logEvent(
                    "umeng",
                    "land_tutorial",
                    mapOf("step" to "complete_3")
                )
            }
        })
        mViewBinding.backButton.setOnClickListener {
            if (ClickThrottle.isRapidClick()) return@setOnClickListener
            step2()
        }
        mViewBinding.nextButton.setOnClickListener {
            if (ClickThrottle.isRapidClick()) return@setOnClickListener
            step4()
        }
        // As in step 2, next waits for this step's onComplete before it can be pressed.
        mViewBinding.nextButton.alpha = 0.5f
        mViewBinding.nextButton.isClickable = false
    }

    private fun step4() {
        AnalyticsHelper.logEvent("umeng", "land_tutorial", mapOf("step" to "begin_4"))
        mViewBinding.titleText.setText(R.string.tutorial_title_4)
        mViewBinding.descriptionText.setText(R.string.tutorial_desc_4)
        // Six islands and five bridgeCopies entries with no bridges; the config name passed here
        // is the same as step 3's.
        mViewBinding.gameView.setData(UserGameConfig("tutorial_3", 5, 5).apply {
            islands.add(Island(2))
            islands.add(Island(10))
            islands.add(Island(12))
            islands.add(Island(14))
            islands.add(Island(22))
            islands.add(Island(24))

            bridgeCopies.add(Bridge(2, 12, 1))
            bridgeCopies.add(Bridge(10, 12, 2))
            bridgeCopies.add(Bridge(12, 14, 2))
            bridgeCopies.add(Bridge(22, 24, 2))
            bridgeCopies.add(Bridge(14, 24, 1))
        })
        // Last step: next shows the finish text. Tapping it opens TogetherCompleteDialog, and the page
        // closes only when the dialog is confirmed.
        mViewBinding.nextButton.setText(R.string.tutorial_finish)
        mViewBinding.gameView.setOnGameListener(object : GameView.GameListener {
            override fun onComplete() {
                mViewBinding.nextButton.alpha = 1f
                mViewBinding.nextButton.isClickable = true
                AnalyticsHelper.logEvent(
                    "umeng",
                    "land_tutorial",
                    mapOf("step" to "complete_4")
                )
            }
        })
        // Back returns to step 3, which reloads that step's board and listener.
        mViewBinding.backButton.setOnClickListener {
            if (ClickThrottle.isRapidClick()) return@setOnClickListener
            step3()
        }
        mViewBinding.nextButton.setOnClickListener {
            if (ClickThrottle.isRapidClick()) return@setOnClickListener
            // Confirming the dialog dismisses it before finishing the page; showDelayed gets a
            // zero delay.
            val tutorialDialog = TogetherCompleteDialog(this, true)
            tutorialDialog.onConfirm {
                tutorialDialog.dismiss()
                finish()
            }
            tutorialDialog.showDelayed(0L)
        }
        mViewBinding.nextButton.alpha = 0.5f
        mViewBinding.nextButton.isClickable = false
    }


    /**
     * The top bar padding is set to the status bar height on the first attach only.
     */
    private var isFirstStart = true
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isFirstStart) {
            isFirstStart = false
            mViewBinding.topBar.setPadding(0, ClickThrottle.statusBarHeight(), 0, 0)
        }
    }
}
