/*
 * spawnParticles adds a burst of square particles at a block's centre and requests a frame. Each
 * onDraw draws every particle, then moves it by its velocity and sets its alpha from the time
 * elapsed since it was created. It removes particles whose alpha reaches 0, and keeps requesting
 * frames while any remain. The particle list is shared between the caller and drawing, under one
 * lock.
 */
package cn.weltalia.app.no.war.canvas

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat
import kotlin.math.max

/**
 * 粒子动画视图。
 */
class ParticleAnimView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * TYPE_1 draws in COLOR_1; any other type draws in COLOR_2.
     */
    companion object {
        const val TYPE_1 = 1
        const val TYPE_2 = 2
        private val COLOR_1 = Color.parseColor("#68b51a")
        private val COLOR_2 = Color.parseColor("#edbd31")
    }

    inner class Particle {
        var x: Float = 0f
        var y: Float = 0f
        var size: Float = 0f
        var alpha: Int = 0
        var type: Int = 0
        var velocityX: Float = 0f
        var velocityY: Float = 0f
        var startTime: Long = System.currentTimeMillis()
    }

    private val paint = Paint().also { it.isAntiAlias = true }
    private val particles = mutableListOf<Particle>()
    /**
     * The burst count is 10 to 14: a random value in [0, 1) times 5, truncated, adds 0 to 4.
     */
    private val minCount = 10
    private val maxCount = 15
    /**
     * Each velocity component falls in [-5, 5) pixels per drawn frame.
     */
    private val speed = 5f
    private val lifeMillis = 580L

    /**
     * 在方块位置产生粒子
     * @param x 方块左上角X
     * @param y 方块左上角Y
     * @param type 粒子类型，决定颜色
     * @param blockSize 方块大小
     */
    fun spawnParticles(x: Float, y: Float, type: Int, blockSize: Float) {
        synchronized(particles) {
            val minSize = blockSize * 0.1f
            val maxSize = blockSize * 0.3f
            val count = minCount + (Math.random() * (maxCount - minCount)).toInt()
            repeat(count) {
                val particle = Particle().apply {
                    // The particle starts at the block's centre. Its square is drawn from there
                    // toward the bottom right.
                    this.x = x + blockSize /2
                    this.y = y + blockSize /2
                    // The size falls between 10% and 30% of the block; for example, a 40px block
                    // gives sizes from 4 to 12.
                    this.size = minSize + (Math.random() * (maxSize - minSize)).toFloat()
                    this.alpha = 255
                    this.type = type
                    this.velocityX = -speed + (Math.random() * speed * 2).toFloat()
                    this.velocityY = -speed + (Math.random() * speed * 2).toFloat()
                }
                particles.add(particle)
            }
            // Starts the draw loop that onDraw keeps going.
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    private val rect = RectF()

    override fun onDraw(canvas: Canvas) {
        synchronized(particles) {
            val now = System.currentTimeMillis()
            var hasActive = false
            for (i in particles.indices.reversed()) {
                val p = particles[i]
                // 画矩形粒子
                paint.alpha = p.alpha
                paint.color =  if (p.type == TYPE_1) COLOR_1 else  COLOR_2
                rect.set(p.x, p.y, p.x + p.size, p.y + p.size)
                // Setting the colour also replaces the paint's alpha, so the alpha has to be
                // applied again after the colour.
                paint.alpha = p.alpha
                canvas.drawRect(rect, paint)
                // 更新位置
                val progress = (now - p.startTime).toFloat() / lifeMillis
                p.x += p.velocityX
                p.y += p.velocityY
                // Past its 580ms lifetime, progress exceeds 1, and max clamps the alpha to 0.
                p.alpha = max(0, (255 * (1f - progress)).toInt())

                if (p.alpha > 0) {
                    hasActive = true
                } else {
                    particles.removeAt(i)
                }
            }
            // Stops requesting frames once no particle is alive; the next spawnParticles restarts
            // the loop.
            if (hasActive) {
                ViewCompat.postInvalidateOnAnimation(this)
            }
        }
    }
}
