/*
 * Invokes the supplied action from onAnimationEnd of the animation it is attached to.
 */
package cn.weltalia.app.no.war.canvas

import com.tjbaobao.framework.listener.TJAnimatorListener

class RunOnEndListener(private val action: () -> Unit) : TJAnimatorListener() {
    override fun onAnimationEnd(animation: android.animation.Animator?) {
        action()
    }
}
