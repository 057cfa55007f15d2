/*
 * Entry card that launches NumPopGameActivity when view e is tapped, first marking the newbie
 * stage done, stopping the pulse and removing view b from container c. While GameStats reports a
 * newbie, b pulses each time the window gains focus and stops when focus is lost. For other
 * players b is removed at construction, so it never pulses. A single ValueAnimator is reused for
 * every pulse, so each start and stop clears its listeners first, keeping earlier callbacks from
 * driving a view. applyTheme restyles view d and can be called any time after construction.
 */
package com.app.brain.num.match.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import com.app.brain.num.match.R
import com.app.brain.num.match.databinding.NmIndexNumPopLayoutBinding
import com.calrevex.pop.NumPopGameActivity
import anim.AnimatorEndListener
import app.misc.GameStats
import app.misc.ThemeColors

class NumPopPluginLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    private val viewBinding: NmIndexNumPopLayoutBinding
    /**
     * Keyframes 1, 0.8, 1, 0.8, 1 give two shrink-and-return beats per cycle. With the 1800 ms
     * duration set in startPulse, each beat takes 900 ms.
     */
    private val scaleAnimator =
        ValueAnimator.ofFloat(1.0f, 0.8f, 1.0f, 0.8f, 1.0f)

    init {
        inflate(context, R.layout.nm_index_num_pop_layout, this)
        viewBinding = NmIndexNumPopLayoutBinding.bind(this)
        // Skipped when isInEditMode is true, so layout previews neither read GameStats nor wire
        // the click.
        if (!isInEditMode) {
            viewBinding.e.setOnClickListener { startGame(context, it) }
            if (!GameStats.isNewbie()) {
                viewBinding.c.removeView(viewBinding.b)
            }
        }
    }

    fun applyTheme() {
        val style = ThemeColors.currentStyle()
        ThemeColors.applyStyle(viewBinding.d, style)
        viewBinding.d.setBackgroundColor(ThemeColors.backgroundColor())
    }

    private fun startPulse(view: View, onEnd: () -> Unit = {}) {
        scaleAnimator.removeAllUpdateListeners()
        scaleAnimator.removeAllListeners()
        scaleAnimator.cancel()
        scaleAnimator.repeatCount = ValueAnimator.INFINITE
        scaleAnimator.duration = 1800
        scaleAnimator.addUpdateListener { applyScale(view, it) }
        scaleAnimator.addListener(AnimationEndListener(onEnd))
        scaleAnimator.start()
    }

    private fun startGame(context: Context, view: View) {
        GameStats.markNewbieDone()
        scaleAnimator.cancel() // 使用cancel 方法 而不是 end 方法
        scaleAnimator.removeAllUpdateListeners()
        scaleAnimator.removeAllListeners()
        viewBinding.c.removeView(viewBinding.b)
        context.startActivity(Intent(context, NumPopGameActivity::class.java))
    }

    private companion object {
        private fun applyScale(view: View, animation: ValueAnimator) {
            view.scaleX = animation.animatedValue as Float
            view.scaleY = animation.animatedValue as Float
        }
    }

    fun clickStartButton() {
        // Runs the same listener as a real tap, so the newbie flag, the pulse stop and the
        // activity launch all happen.
        viewBinding.e.callOnClick()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            if (GameStats.isNewbie()) {
                startPulse(viewBinding.b)
            }
        } else {
            scaleAnimator.removeAllUpdateListeners()
            scaleAnimator.removeAllListeners()
            scaleAnimator.cancel() // 使用cancel 方法 而不是 end 方法
        }
    }

    private class AnimationEndListener(private val onEnd: () -> Unit) : AnimatorEndListener {

        override fun onAnimationEnd(animation: Animator?) {
            onEnd()
        }
    }

}
