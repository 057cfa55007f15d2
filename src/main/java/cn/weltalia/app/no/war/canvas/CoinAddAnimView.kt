/*
 * Coin gains move through two lists. addCoinAnim appends them to pendingQueue. AnimTimer takes one
 * entry per tick and posts it to the view's handler, which starts a 1400ms animator for it. The
 * animator adds the entry to animList when it starts and updates its progress on each frame.
 * onDraw then draws every entry in animList, rising and fading, and drops the ones that have
 * finished.
 */
package cn.weltalia.app.no.war.canvas

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.view.ViewCompat
import com.tjbaobao.framework.listener.TJAnimatorListener
import com.tjbaobao.framework.utils.BaseTimerTask
import com.tjbaobao.framework.utils.Tools
import coin.CoinSettings

/**
 * 金币增加的飘字视图。
 * 串行队列，每 320ms 出一个飘字，自下而上淡出。
 */
class CoinAddAnimView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    inner class AnimInfo {
        var coin: Int = 0
        var startTime: Long = 0L
        var progress: Float = 0f
    }

    /**
     * Entries currently on screen; onDraw removes them once their progress reaches 1.
     */
    private val animList = mutableListOf<AnimInfo>()
    /**
     * Entries waiting for the timer. Both addCoinAnim and AnimTimer.run touch it only under its
     * own lock.
     */
    private val pendingQueue = mutableListOf<AnimInfo>()
    private val paint = Paint().also {
        it.isAntiAlias = true
        it.color = Color.WHITE
        it.textSize = Tools.spToPx(12f).toFloat()
        it.textAlign = Paint.Align.CENTER
    }

    /** 添加一个金币飘字 */
    fun addCoinAnim(coin: Int) {
        synchronized(pendingQueue) {
            val info = AnimInfo()
            info.coin = coin
            pendingQueue.add(info)
            // The timer is restarted only when it is cancelled, so calls made while it runs just
            // lengthen the queue.
            if (addTimer.isCancel) {
                addTimer.startTimer(0, 320)
            }
        }
    }

    private val addTimer = AnimTimer()

    inner class AnimTimer : BaseTimerTask() {
        override fun run() {
            synchronized(pendingQueue) {
                // An empty queue stops the timer, and the next addCoinAnim restarts it.
                if (pendingQueue.isEmpty()) {
                    stopTimer()
                    return
                }
                val info = pendingQueue.first()
                pendingQueue.removeAt(0)
                // handler is null while the view is detached. In that case the entry is dropped
                // after it leaves the queue.
                this@CoinAddAnimView.handler?.post {
                    startAnim(info)
                }
            }
        }

        fun isActive(): Boolean = !isCancel
    }

    private fun startAnim(info: AnimInfo) {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 1400
        animator.interpolator = DecelerateInterpolator()
        // Copies the animated fraction into the entry and schedules a redraw for the next frame.
        animator.addUpdateListener { onAnimUpdate(info, this, it as ValueAnimator) }
        animator.addListener(object : TJAnimatorListener() {
            override fun onAnimationStart(animation: Animator?) {
                // An entry becomes drawable only once its animator has actually started.
                animList.add(info)
            }
        })
        animator.start()
    }

    private fun onAnimUpdate(info: AnimInfo, view: CoinAddAnimView, animation: ValueAnimator) {
        info.progress = animation.animatedFraction
        ViewCompat.postInvalidateOnAnimation(view)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        synchronized(animList) {
            // Iterating backwards lets removeAt(i) run without shifting entries that have not been
            // visited yet.
            for (i in animList.indices.reversed()) {
                val info = animList[i]
                val text = "+${info.coin}"
                val percent = info.progress
                // The text rises by up to half the view height. For a 400px-high view at progress
                // 0.5, offsetY is 100, so the baseline moves from 300 to 200.
                val offsetY = height * 0.5f * percent
                canvas.save()
                info.coin.let {
                    canvas.scale(
                        1f,
                        1f,
                        width / 2f,
                        height * 0.75f - offsetY
                    )
                }
                // Colour tiers depend on the threshold. With a unit of 100, a gain of 80 is white,
                // 150 is yellow and 250 is red.
                val unit = CoinSettings.unitThreshold()
                paint.color = when {
                    info.coin <= unit -> Color.WHITE
                    info.coin <= 2 * unit -> Color.YELLOW
                    else -> Color.RED
                }
                // Fades linearly; progress 0.5 gives an alpha of 127.
                paint.alpha = (255 * ((1f - info.progress))).toInt()
                canvas.drawText(text, width / 2f, height * 0.75f - offsetY, paint)
                canvas.restore()
                // The animated fraction ends at exactly 1, so each entry is removed on the first
                // draw after its animation finishes.
                if (info.progress == 1f) {
                    animList.removeAt(i)
                }
            }
        }
    }
}
