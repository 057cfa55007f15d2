/*
 * Completes a match between the view's selectedInfo and targetInfo. It marks both with state 2,
 * reads the pair's score and midpoint, and clears tipArray before handlePairSelect runs. A
 * positive count from handlePairSelect adds a level-based bonus and calls onReset; otherwise it
 * calls onClear and an energy bonus for each energy tile. Finally it credits the score, notifies
 * the listener and clears the selection. Both selectedInfo and targetInfo must be non-null when
 * invoked, or the !! calls throw.
 */
package com.app.brain.num.match.canvas

import androidx.core.view.ViewCompat
import com.app.brain.num.match.info.GameInfo

internal class MatchCommit(
    private val view: GameView,
    private val info: GameInfo
) : () -> Unit {
    override fun invoke() {
        view.selectedInfo?.state = 2
        view.targetInfo?.state = 2
        val s1 = view.selectedInfo!!
        val s2 = view.targetInfo!!
        val score = view.getMatchScore(s1.index, s2.index)
        val pointF = view.getMidPoint(s1.index, s2.index)
        view.archive.tipArray = null
        ViewCompat.postInvalidateOnAnimation(view)
        val arrayCount = view.handlePairSelect(s1, s2)
        var scoreChange = score
        if (arrayCount > 0) {
            // For example, level 4 with arrayCount 2 adds 4*2*10 = 80 on top of the pair score.
            scoreChange += view.archive.level * arrayCount * 10
            view.listener?.onReset()
        } else {
            view.listener?.onClear()
            // selectedInfo is still set here, since it is cleared only after scoring; energy is
            // checked on it and on the info parameter separately.
            if (view.selectedInfo!!.isEnergy) {
                val target = view.getCellRect(view.selectedInfo!!.index)
                view.listener?.onBonus(1, target.centerX(), target.centerY())
            }
            if (info.isEnergy) {
                val target = view.getCellRect(info.index)
                view.listener?.onBonus(1, target.centerX(), target.centerY())
            }
        }
        view.archive.score = view.archive.score + scoreChange
        view.listener?.onScoreGained(scoreChange, pointF.x, pointF.y)
        view.redraw()
        view.selectedInfo = null
        view.targetInfo = null
        view.canTouch = true
        ViewCompat.postInvalidateOnAnimation(view)
        view.updateView()
    }
}
