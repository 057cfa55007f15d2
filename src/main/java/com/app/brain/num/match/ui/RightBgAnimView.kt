/*
 * Draws rayCount copies of drawable n as a fan of strips around a pivot, and spins the whole fan
 * one full turn every 30 seconds at constant speed. The animator writes the angle into the private
 * rotation field and requests a frame. onDraw then rotates the canvas by that angle before
 * stepping through the strips. The animator is started on construction and on attach, cancelled on
 * detach, and paused or resumed as visibility changes. The public weights place the pivot and size
 * each strip as fractions of the view's width and height.
 */
package com.app.brain.num.match.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.view.ViewCompat
import com.app.brain.num.match.R

class RightBgAnimView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {
    private val rotationAnimator = ValueAnimator.ofFloat(0F, 360F)

    private fun startAnimation() {
        rotationAnimator.addUpdateListener {
            rotation = it.animatedValue as Float
            ViewCompat.postInvalidateOnAnimation(this)
        }
        rotationAnimator.interpolator = LinearInterpolator()
        rotationAnimator.repeatCount = -1
        rotationAnimator.duration = 30000L

        rotationAnimator.start()
    }

    init {
        startAnimation()
    }

    private var rotation = 0F

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        rotationAnimator.cancel()
    }

    private val bitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.n)

    private val srcRect: Rect = Rect()
    private val dstRect: RectF = RectF()

    var centerXWeight = 0.5f
    var centerYWeight = 0.4f
    var itemHeightWeight = 0.5f
    var itemWidthWeight: Float = 0.15f
    var rayCount: Int = 24

    override fun onDraw(canvas: Canvas) {
        val imageWidth = bitmap.width
        val imageHeight: Int = bitmap.height
        srcRect.set(0, 0, imageWidth, imageHeight)

        val centerX = width * centerXWeight
        val centerY = height * centerYWeight
        canvas.rotate(rotation, centerX, centerY)
        val itemHeight = height * itemHeightWeight
        val itemWidth = width * itemWidthWeight / 2f
        // Each strip's bottom edge sits on the pivot. For a 1000 x 800 view the defaults give
        // pivot (500, 320) and rect (425, -80, 575, 320), so strips can reach past the view's
        // bounds.
        dstRect.set(centerX - itemWidth, centerY - itemHeight, centerX + itemWidth, centerY)

        repeat(rayCount) {
            // Rotations accumulate: 24 items step by 15 degrees each, covering the full circle.
            // With rayCount 0 nothing is drawn and there is no division.
            canvas.rotate(360f / rayCount, centerX, centerY)
            canvas.drawBitmap(bitmap, srcRect, dstRect, null)
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            rotationAnimator.resume()
        } else {
            rotationAnimator.pause()
        }
    }
}
