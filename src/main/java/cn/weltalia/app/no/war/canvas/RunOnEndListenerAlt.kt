/*
 * Behaves the same as RunOnEndListener: the supplied action runs from onAnimationEnd.
 */
package cn.weltalia.app.no.war.canvas

import com.tjbaobao.framework.listener.TJAnimatorListener

class RunOnEndListenerAlt(
    private val action: () -> Unit
) : TJAnimatorListener() {
    override fun onAnimationEnd(animation: android.animation.Animator?) {
        action()
    }
}
