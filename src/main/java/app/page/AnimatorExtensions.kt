/*
 * Adds chainable lambda hooks to Android animators: end callbacks on Animator and
 * ViewPropertyAnimator, and per-frame callbacks on ValueAnimator. Each one returns its receiver,
 * so further calls can follow.
 */
package app.page

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.ViewPropertyAnimator

fun Animator.addEndAction(function: ()->Unit) = apply {
    addListener(object : Animator.AnimatorListener {

        override fun onAnimationCancel(animation: Animator?) {}

        override fun onAnimationEnd(animation: Animator?) {
            function.invoke()
        }

        override fun onAnimationRepeat(animation: Animator?) {}

        override fun onAnimationStart(animation: Animator?) {}
    })
}

fun ViewPropertyAnimator.setEndAction(function: () -> Unit) = apply({
    // setListener replaces any listener already set on this ViewPropertyAnimator, unlike
    // addListener above, so only the latest end action stays attached.
    setListener(object : Animator.AnimatorListener {
        override fun onAnimationCancel(animator: Animator?) {}

        override fun onAnimationEnd(animator: Animator?) {
            function.invoke()
        }

        override fun onAnimationRepeat(animator: Animator?) {}

        override fun onAnimationStart(animator: Animator?) {}
    }) })


    fun ValueAnimator.addUpdateAction(function: (ValueAnimator) -> Unit) : ValueAnimator = run {
    // Runs function with the animator on every frame update, and run then yields this so the
    // result is the receiver.
    addUpdateListener { it -> notifyUpdate(function, it) }

    this
}


private fun notifyUpdate(function: (ValueAnimator) -> Unit,
                         animator: ValueAnimator) { function.invoke(animator) }
