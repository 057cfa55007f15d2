/*
 * Draws a round medal badge with a star that fills with an animated wave. The first onDraw builds
 * the wave and star paths from the measured size and starts two animators. One slides the wave
 * horizontally forever; the other lifts it once from the bottom to its resting height. Each frame
 * draws the circle, then the wave clipped to it, then the star and the wave clipped to the star in
 * an offscreen layer.
 */
package com.app.brain.num.match.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.annotation.FloatRange
import androidx.core.view.ViewCompat

class CalendarMedalProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr : Int = 0) : View(context,attrs,defStyleAttr){
    /**
     * Shared by both wave draws; onDraw resets its color, shader and xfermode before each one.
     */
    private val progressPaint = Paint()
    private val shadowPaint = Paint()
    private val wavePath = Path()
    private val medalPath = Path()
    private val backgroundPaint = Paint()
    /**
     * SRC_IN keeps source pixels only where the destination already has paint, so each wave shows
     * only inside the shape drawn before it.
     */
    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    private val bounds = RectF()
    // Star outline vertices, relative to the medal bounds
    private val points : Array<PointF> = arrayOf(
        PointF(.354f,.343f),
        PointF(.0f,.379f),
        PointF(.267f,.633f),
        PointF(.192f,1f),
        PointF(0.5f,.812f),
        PointF(.808f,1f),
        PointF(.733f,.633f),
        PointF(1f,.379f),
        PointF(.646f,.343f)
    )

    lateinit var mShader : LinearGradient

    /**
     * Translation applied to the wave path: offsetX slides it left, and offsetY starts at the view
     * height and falls to 0 as the wave rises.
     */
    var offsetX = 0f
    var offsetY = 0f

    /**
     * Holds only the endless horizontal animator, which the attach, detach and visibility
     * callbacks control.
     */
    var valueAnimator : ValueAnimator? = null
    var initialized = false
    init {
        progressPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = Color.parseColor("#FCB801")
        }

        backgroundPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = Color.parseColor("#AEE5FF")
        }

        shadowPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = Color.parseColor("#7db7d3")
        }
        setLayerType(LAYER_TYPE_SOFTWARE,null)
    }

    /**
     * Sets the wave's resting line when the path is built: 0.5 on a 200 px tall view puts it at y
     * = 100.
     */
    private var progress = .5f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        prepareDrawing()

        // The circle must come first so the SRC_IN wave below has a destination to keep.
        canvas.drawCircle(width / 2f,height / 2f,width / 2f,backgroundPaint)

        canvas.save()
        progressPaint.color = Color.parseColor("#FCB801")
        canvas.translate(offsetX,offsetY)
        progressPaint.setXfermode(xfermode)
        progressPaint.setShader(mShader)
        canvas.drawPath(wavePath,progressPaint)
        canvas.restore()


        bounds.set(0f, 0f, width.toFloat(), height.toFloat())

        // The offscreen layer starts empty, so the second wave's SRC_IN keeps only pixels over the
        // star shadow, not the circle. restoreToCount then composites the result back.
        val saveLayer = canvas.saveLayer(
            bounds,
            null,
            Canvas.ALL_SAVE_FLAG
        )

        canvas.drawPath(medalPath,shadowPaint)
        progressPaint.color = Color.parseColor("#eb8d10")
        // This translation happens inside the layer, so restoreToCount undoes it.
        canvas.translate(offsetX,offsetY)
        progressPaint.setXfermode(xfermode)
        progressPaint.setShader(null)
        canvas.drawPath(wavePath,progressPaint)
        canvas.restoreToCount(saveLayer)
    }

    /**
     * Only this listener invalidates, so the vertical offset is redrawn on the horizontal
     * animator's frames.
     */
    private fun updateOffsetX(animation: ValueAnimator) {
        offsetX = animation.animatedValue as Float
        ViewCompat.postInvalidateOnAnimation(this)
    }

    private fun updateOffsetY(animation: ValueAnimator) {
        offsetY = animation.animatedValue as Float
    }

    /**
     * Starts at the top-center tip and visits each vertex scaled into the given box. With w = h =
     * 120 and left = top = 40, the first vertex is (82.48, 81.16). Filling closes the path back to
     * the tip.
     */
    fun buildMedalPath(w : Float,h : Float,left : Float,top : Float){
        medalPath.apply {
            moveTo(0.5f * w + left,top)
            points.forEach { point ->
                lineTo(
                    point.x * w + left,
                    point.y * h + top
                )
            }
        }
    }

    // Paths and animations are built once, on the first draw when the size is known
    fun prepareDrawing() {
        if(!initialized){
            initialized = true
            mShader = LinearGradient(
                width / 2f, 0f,
                width / 2f, height.toFloat(),
                intArrayOf(
                    Color.YELLOW,
                    Color.parseColor("#FCB801")),
                null,
                Shader.TileMode.MIRROR)

            // The first frame draws the wave shifted a full height down, so it starts out of view.
            offsetY = height.toFloat()
            val ampHeight  = height * 0.05f
            // Each rQuadTo advances 2 × waveLength = width / 2, and four of them span 2 × width.
            // For a 200 px width the path reaches x = 400, enough to cover the view while shifted
            // up to one width left.
            val waveLength = width * 0.25f
            val initialY = (1f - progress) * height

            wavePath.moveTo(0f, initialY)
            repeat(2) {
                wavePath.rQuadTo(waveLength, -ampHeight, waveLength * 2, 0f)
                wavePath.rQuadTo(waveLength, ampHeight, waveLength * 2, 0f)
            }
            wavePath.lineTo(width * 2f, height.toFloat())
            wavePath.lineTo(0f, height.toFloat())
            wavePath.lineTo(0f, initialY)

            // The star fills the centered box covering 60% of each side.
            buildMedalPath(width * 0.6f, height * 0.6f, width * 0.2f, height * 0.2f)
            startAnimations()
        }
    }

    fun startAnimations() {
        // One crest-and-trough period is 4 × waveLength = width, so a shift of exactly one width
        // repeats seamlessly.
        valueAnimator = ValueAnimator.ofFloat(0f, -width.toFloat())
        valueAnimator?.addUpdateListener(this::updateOffsetX)
        valueAnimator?.duration = 1500
        valueAnimator?.interpolator = LinearInterpolator()
        valueAnimator?.repeatCount = ValueAnimator.INFINITE
        valueAnimator?.start()

        // Runs once, after 180 ms, decelerating the wave up to its resting line.
        val yAnimator = ValueAnimator.ofFloat(height.toFloat(),0f)
        yAnimator.duration = 1200
        yAnimator.startDelay = 180
        yAnimator.interpolator = DecelerateInterpolator()
        yAnimator.addUpdateListener(this::updateOffsetY)
        yAnimator.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A view attached again restarts the wave that detaching cancelled.
        if (initialized) valueAnimator?.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        valueAnimator?.cancel()
    }

    /**
     * Only the horizontal animator is paused or resumed; the one-shot rise runs on.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if(visibility == VISIBLE){
            valueAnimator?.resume()
        }
        else{
            valueAnimator?.pause()
        }
    }

    fun setProgress(@FloatRange(from = 0.0, to = 1.0) progress: Float) {
        this.progress = progress
    }
}
