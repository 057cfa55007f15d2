/*
 * Stand-in for the maker's framework (com.tjbaobao.framework) Kotlin extensions: an end action on a
 * view's animator, clearing it again, and a Rect spanning a whole bitmap.
 */
package com.tjbaobao.framework.utils

import android.animation.Animator
import android.graphics.Bitmap
import android.graphics.Rect
import android.view.ViewPropertyAnimator
import com.tjbaobao.framework.listener.TJAnimatorListener

/**
 * Runs onEnd when the animation ends. The listener stays on the view's animator until
 * cleanAnimListener, as setListener leaves it.
 */
fun ViewPropertyAnimator.animOnEnd(onEnd: () -> Unit): ViewPropertyAnimator =
    setListener(object : TJAnimatorListener() {
        override fun onAnimationEnd(animation: Animator) {
            onEnd()
        }
    })

fun ViewPropertyAnimator.cleanAnimListener(): ViewPropertyAnimator = setListener(null)

fun Rect.set(bitmap: Bitmap) = set(0, 0, bitmap.width, bitmap.height)
