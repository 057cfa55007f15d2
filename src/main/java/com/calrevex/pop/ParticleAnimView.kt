/*
 * Draws short bursts of square particles that fly out from a block's centre, fall under a constant
 * pull and fade over a fixed lifetime. emitParticles adds a burst and asks for a frame. Each
 * onDraw paints every live particle, moves it one step, drops the ones that have faded out and
 * asks for another frame while any remain. Both methods lock the particles list, so adding and
 * drawing never touch it at the same time.
 */
package com.calrevex.pop

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat
import kotlin.math.max

class ParticleAnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint: Paint = Paint()
    private val particles: MutableList<Particle> = ArrayList()
    private val minCount: Int = 5
    private val maxCount: Int = 10
    private val speed: Int = 8
    private val lifeMillis = 1580L

    private val rect: RectF = RectF()

    companion object {
        const val TYPE_1 = 1
        const val TYPE_2 = 2
        private val COLOR_1 = Color.parseColor("#68b51a")
        private val COLOR_2 = Color.parseColor("#edbd31")
    }

    init {
        paint.isAntiAlias = true
    }

    fun emitParticles(blockX: Float, blockY: Float, type: Int, cubeSize: Float) {
        synchronized(particles) {
            // Particle sides run from 10% to 30% of cubeSize, for example 10 to 30 px for a 100 px
            // cube.
            val minSize = cubeSize * 0.1f
            val maxSize = cubeSize * 0.3f
            // With 5 and 10 it gives 5 plus 0 to 4, so 5 to 9 particles.
            val count =
                minCount + (Math.random() * (maxCount - minCount)).toInt()
            for (i in 0 until count) {
                val p = Particle().apply {
                    this.x = blockX + cubeSize / 2f
                    this.y = blockY + cubeSize / 2f
                    this.size = minSize + (Math.random() * (maxSize - minSize)).toFloat()
                    this.alpha = 255
                    this.type = type
                    // Picks left or right with even odds. Horizontal speed is 3 to 11 per frame,
                    // and the upward start speed is 5 to 21.
                    this.vx = if ((Math.random() * 2).toInt() == 0) {
                        -(Math.random() * speed + 3).toFloat()
                    } else {
                        (Math.random() * speed + 3).toFloat()
                    }
                    this.vy = -(Math.random() * (speed * 2.0f) + 5).toFloat()
                }
                particles.add(p)
            }
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    override fun onDraw(canvas: Canvas) {
        synchronized(particles) {
            val currentTime = System.currentTimeMillis()
            var shouldContinue = false

            // Walking backwards lets removeAt drop a particle without shifting the ones not yet
            // visited.
            for (i in particles.indices.reversed()) {
                val p = particles[i]

                with(paint) {
                    alpha = p.alpha
                    color = if (p.type == TYPE_1) COLOR_1
                    else COLOR_2
                }
                rect.set(p.x, p.y, p.x + p.size, p.y + p.size)

                // Setting color also replaces the paint's alpha, so the particle's alpha has to be
                // applied again here.
                paint.alpha = p.alpha
                canvas.drawRect(rect, paint)

                // Fading depends on the time since the Particle was created, while movement
                // happens once per drawn frame. After 790 ms, progress is 0.5 and alpha becomes
                // 127; at 1580 ms alpha reaches 0 and the particle is removed.
                val progress =
                    (currentTime - p.startTime).toFloat() / lifeMillis
                p.x += p.vx
                p.y += p.vy
                // Adds 0.5 downward each frame, so a particle starting at −10 turns to falling
                // after 20 frames.
                p.vy += 0.5f
                p.alpha = max(0, (255 * (1 - progress)).toInt())
                if (p.alpha > 0) {
                    shouldContinue = true
                } else {
                    particles.removeAt(i)
                }
            }

            if (shouldContinue) {
                postInvalidateOnAnimation()
            }
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) invalidate() // 重新绘制
    }

    inner class Particle {
        var type = 0
        var x = 0f
        var y = 0f
        var size = 0f
        var alpha = 0
        var vx = 0f
        var vy = 0f
        var startTime = System.currentTimeMillis()
    }
}
