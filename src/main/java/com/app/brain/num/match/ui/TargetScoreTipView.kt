/*
 * Shows a one-shot tip when the score reaches one of the GameStats target scores. It picks the
 * matching text, fades in while widening, waits, then rises by its own height while fading out,
 * and ends INVISIBLE. It returns false and shows nothing when no targets exist or the score
 * matches none.
 */
package com.app.brain.num.match.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.app.brain.num.match.R
import app.page.setEndAction
import app.misc.GameStats

class TargetScoreTipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    /**
     * Lazy, so the lookup runs after init has inflated the layout; an eager initializer would run
     * first and find nothing.
     */
    private val tvText by lazy {
        findViewById<TextView>(R.id.R1)
    }

    init {
        inflate(context, R.layout.C, this)
    }

    fun showScoreTip(tipTargetScore: Int): Boolean {
        if (GameStats.primaryTargetCount() + GameStats.secondaryTargetCount() == 0
        ) {
            return false
        }
        // 获取提示文字
        val tipContentId = when {
            // The checks run in this order, so if two targets share a value the earlier branch
            // wins.
            tipTargetScore == GameStats.firstTargetScore() -> R.string.b0
            tipTargetScore == GameStats.secondTargetScore(tipTargetScore) -> R.string.c0
            tipTargetScore == GameStats.fourthTargetScore(tipTargetScore) -> R.string.e0
            tipTargetScore == GameStats.thirdTargetScore(tipTargetScore) -> R.string.d0
            else -> return false
        }
        // 设置提示的动画
        tvText.text = context.getString(tipContentId)
        visibility = View.VISIBLE
        alpha = 0F
        translationY = 0F
        scaleX = 0.7f
        val scaleApplyDuration = 380L
        val scaleWaitingDuration = 800L
        animate().alpha(1F).setDuration(scaleApplyDuration).setStartDelay(0).scaleX(1F).setEndAction {
            val hideAnimator = animate()
                .translationYBy(-height.toFloat())
                .alpha(0F)
                .setStartDelay(scaleWaitingDuration)
                .setDuration(scaleWaitingDuration)
            hideAnimator.setEndAction {
                visibility = INVISIBLE
            }
        }
        return true
    }
}
