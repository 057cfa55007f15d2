/*
 * When an animation ends, runs the caller's action, then starts a second animation from 1 to 0.
 */
package cn.weltalia.app.no.war.canvas

import com.tjbaobao.framework.listener.TJAnimatorListener

/**
 * 链式动画结束监听器：执行回调后，再启动从 1 到 0 的渐变动画
 */
class ChainedAnimEndListener(
    private val action: () -> Unit,
    private val gameView: GameView
) : TJAnimatorListener() {
    override fun onAnimationEnd(animation: android.animation.Animator?) {
        action()
        GameView.runFloatAnimationFor(gameView, 1f, 0f, ProgressSetter(gameView), ResetFlagAction(gameView))
    }

    /**
     * Forwards each animated value to GameView.setOverlayAlpha.
     */
    class ProgressSetter(private val gameView: GameView) : (Float) -> Unit {
        override fun invoke(value: Float) {
            GameView.setOverlayAlpha(gameView, value)
        }
    }

    class ResetFlagAction(private val gameView: GameView) : () -> Unit {
        override fun invoke() {
            GameView.refreshGridStateFor(gameView)
            // Runs after refreshGridStateFor and clears gameOvering, once the 1-to-0 animation
            // completes.
            gameView.gameOvering = false
        }
    }
}
