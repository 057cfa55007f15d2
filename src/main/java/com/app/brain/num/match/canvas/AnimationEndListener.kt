/*
 * Adapts a Kotlin lambda to Animator.AnimatorListener, running the action only on onAnimationEnd
 * and ignoring start, cancel and repeat events.
 */
package com.app.brain.num.match.canvas

import android.animation.Animator

internal class AnimationEndListener(
    private val action: () -> Unit
) : Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator?) {
        action()
    }

    override fun onAnimationStart(animation: Animator?) {}

    override fun onAnimationCancel(animation: Animator?) {}

    override fun onAnimationRepeat(animation: Animator?) {}
}
