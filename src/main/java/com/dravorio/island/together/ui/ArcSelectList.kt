/*
 * Draws a list of LevelTypeInfo labels along the top of a large circle whose center sits below the
 * view, and lets the user turn that arc sideways to pick one. Touch events go to a gesture
 * detector, which reports horizontal translation through ScrollCallback. That value becomes
 * scrollOffset, and onDraw turns it into a rotation angle. On release the callback snaps the
 * translation to a whole multiple of itemWidth, and getPosition and getSelectInfo turn the offset
 * back into an item index. Geometry is measured on the first draw, so getPosition needs that draw
 * to have happened.
 */
package com.dravorio.island.together.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.dravorio.island.together.theme.AppTheme
import model.LevelTypeInfo
import app.page.addUpdateAction
import util.ClickThrottle
import gesture.GestureDetector

class ArcSelectList : View {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Set lazily on the first onDraw from the view's size at that time. Later size changes do not
     * rebuild it.
     */
    private lateinit var canvasInfo: CanvasInfo
    private val items = mutableListOf<LevelTypeInfo>()
    /**
     * Total angle in degrees over which the labels are spread. Each item gets arcAngle /
     * items.size of it.
     */
    private val arcAngle = 320f

    private var scrollOffset = 0f

    private val bgPaint = Paint().apply {
        isAntiAlias = true
        // Starts invisible. onTouchEvent animates this alpha between 0 and 255 to fade the glow in
        // on touch and out on release.
        alpha = 0
    }

    private var glowGradient: RadialGradient? = null
    private val ringPaint = Paint().apply {
        isAntiAlias = true
        color = AppTheme.colors.palette.primaryColor
        alpha = 20
        strokeWidth = ClickThrottle.dp(8f)
        style = Paint.Style.STROKE
    }

    private val textPaint = Paint().apply {
        isAntiAlias = true
        textAlign = Paint.Align.CENTER
        color = AppTheme.colors.palette.textColor
    }

    private val tickPaint = Paint().apply {
        alpha = 100
        strokeJoin = Paint.Join.ROUND
    }

    private var barGradient: LinearGradient? = null
    /**
     * Makes updateScrollBounds configure the detector only once, using the item count at the first
     * draw.
     */
    private var layoutReady = false

    private val wheel = GestureDetector(context)
    private val textBounds = RectF()

    override fun onDraw(canvas: Canvas) {
        if (!::canvasInfo.isInitialized) {
            canvasInfo = CanvasInfo(width, height)
        }
        updateScrollBounds()
        val itemWidth = canvasInfo.itemWidth
        // Maps pixels to degrees so that one itemWidth of scroll turns the arc by one item slot.
        // With 4 items, itemWidth 100 and scrollOffset -100, scroll is -100/400*320 = -80, which
        // matches the 320/4 = 80 degree spacing.
        var scroll = (scrollOffset / (items.size * itemWidth) * arcAngle)

        val centerY = canvasInfo.centerY
        val centerX = canvasInfo.centerX
        val cy = canvasInfo.circleCenterY
        val radius = canvasInfo.radius
        // The gradient is built once and reused. It fades from opaque white at the circle center
        // to fully transparent at 0.8 of the radius.
        if (glowGradient == null) {
            glowGradient = RadialGradient(
                centerX, cy, radius,
                intArrayOf(
                    Color.parseColor("#ffffff"),
                    Color.parseColor("#00ffffff"),
                    Color.parseColor("#1157A1E6")
                ),
                floatArrayOf(0f, 0.8f, 1f),
                Shader.TileMode.MIRROR
            )
            bgPaint.shader = glowGradient
        }
        canvas.drawCircle(centerX, cy, radius, bgPaint)

        // The box sits just below centerY, which is the top of the circle because radius =
        // circleCenterY - centerY. It is one itemWidth tall and two wide, and rotating it about
        // the circle center places each label on the arc.
        textBounds.set(centerX - itemWidth, centerY, centerX + itemWidth, centerY + itemWidth)
        // 绘制文字
        textPaint.textSize = textBounds.height() * 0.8f

        items.forEachIndexed { index, label ->
            val angle = arcAngle.let { (index / items.size.toFloat()) * it } + scroll
            canvas.save()
            canvas.rotate(angle, centerX, cy)
            drawCenteredText(canvas, label.label, textBounds, textPaint)
            canvas.restore()
            //滑动刻度 在 两个label中影响最大 总个数 + 0.5
            val tick = arcAngle.let { ((index - 0.5f) / items.size.toFloat()) * it } + scroll
            canvas.save()
            canvas.rotate(tick, centerX, cy)
            tickPaint.strokeWidth = itemWidth * 0.06f
            canvas.drawRoundRect(
                textBounds.centerX() - itemWidth * 0.05f, textBounds.centerY() - itemWidth * 0.1f,
                textBounds.centerX() + itemWidth * 0.05f, textBounds.centerY() + itemWidth * 0.1f,
                itemWidth * 0.05f, itemWidth * 0.05f,
                tickPaint
            )
            canvas.restore()
        }
        // After the loop the box moves to the band one itemWidth above centerY, and the smaller
        // hint text is drawn there without rotation.
        textPaint.textSize = itemWidth * 0.3f
        textBounds.set(
            textBounds.centerX() - itemWidth,
            centerY - itemWidth,
            textBounds.centerX() + itemWidth,
            centerY
        )
        drawCenteredText(canvas, "滑动选择难度", textBounds, textPaint)
    }

    private fun drawCenteredText(canvas: Canvas, text: String, rectF: RectF, fontPaint: Paint) {
        val fontMetrics = fontPaint.getFontMetrics()
        val fontTop = fontMetrics.top
        val fontBottom = fontMetrics.bottom
        val centerY = rectF.centerY()
        // top is negative and bottom positive, so subtracting their average centers the glyph box
        // on rectF. With top -40 and bottom 10, the baseline is centerY + 15.
        val baseLineY = centerY - fontTop / 2 - fontBottom / 2 //基线中间点的y轴计算公式
        canvas.drawText(text, rectF.centerX(), baseLineY, fontPaint)
    }

    private fun updateScrollBounds() {
        if (!layoutReady) {
            layoutReady = true
            val scroll = RectF()
            // The scroll and content rects both span items.size * itemWidth horizontally. The
            // world rect extends the same width to the left of 0, where the negative offsets
            // produced by onTouchUp lie.
            scroll.set(
                0f,
                canvasInfo.centerY,
                canvasInfo.itemWidth * (items.size),
                canvasInfo.centerY + canvasInfo.itemWidth
            )
            val content = RectF()
            content.set(
                0f,
                canvasInfo.centerY,
                canvasInfo.itemWidth * (items.size),
                canvasInfo.centerY + canvasInfo.itemWidth
            )
            wheel.setCallback(ScrollCallback())
            wheel.setBounds(scroll, content)
            val partInfo = RectF()
            partInfo.set(0f, 0f,
                canvasInfo.itemWidth,0f
            )
            wheel.setPageRect(partInfo)
            val worldInfo = RectF()
            worldInfo.set(
                -canvasInfo.itemWidth * (items.size),
                0f,
                canvasInfo.itemWidth * (items.size),
                canvasInfo.centerY + canvasInfo.itemWidth
            )
            wheel.setWorldRect(worldInfo)
        }
    }

    inner class ScrollCallback : GestureDetector.Callback() {
        override fun onTranslate(translationX: Float, translationY: Float, friction: Float) {
            // Only the X translation is used. It replaces scrollOffset outright, and the redraw
            // reapplies it as rotation.
            scrollOffset = translationX
            invalidate()
        }

        override fun onScroll(translationX: Float, translationY: Float) {
        }

        override fun onFlingEnd(scrollX: Int) {
            // A finished fling snaps the same way as a release.
            onTouchUp(scrollX)
        }

        override fun onFlingStart(scrollX: Int) {

        }

        override fun onTouchUp(scrollX: Int) {
            //选择某个item或时弹性回正
            var offset = -scrollOffset
            var offsetX = (offset / canvasInfo.itemWidth)
            offsetX = if (offsetX > 0.5f)
                (offsetX + 0.5f)
            else offsetX
            val position = -offsetX.toInt()
            offset = position * canvasInfo.itemWidth
            wheel.smoothScrollTo(offset, 0f)
        }
    }

    /**
     * For a 1000x800 view, itemWidth is 200, centerX 500 and centerY 400. The circle center lies
     * below the view at 960 with radius 560, so the circle's top touches centerY.
     */
    class CanvasInfo(width: Int, height: Int) {
        val width = width
        val height = height
        val itemWidth = (width * 0.2f)
        val centerY = (height * 0.5f)
        val centerX = (width / 2f)
        val circleCenterY = (height * 1.2f)
        val radius = (circleCenterY - centerY)
    }

    /**
     * Uses the same rounding as onTouchUp without the sign flip, so a snapped offset of -300 with
     * itemWidth 100 returns index 3. canvasInfo must already have been set by a draw.
     */
    fun getPosition(): Int {
        var offset = -scrollOffset
        var offsetX = (offset / canvasInfo.itemWidth)
        offsetX = if (offsetX > 0.5f)
            (offsetX + 0.5f)
        else offsetX
        return offsetX.toInt()
    }

    fun getSelectInfo():LevelTypeInfo{
        // The index comes from getPosition, so the same first-draw requirement applies.
        return items[getPosition()]
    }

    private var alphaAnimator = ValueAnimator.ofInt(0, 255)
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every event reaches the gesture detector first, including moves that the when below
        // ignores.
        wheel.onTouchEvent(event)
        // Only down, up and cancel restart the fade. Other actions return early, leaving any
        // running fade alone.
        when {
            event.action == MotionEvent.ACTION_DOWN -> {
                // Cancelling stops the previous fade from writing alpha after the new one begins.
                // Each new animator starts from a fixed end value, not from the current alpha.
                alphaAnimator.cancel()
                alphaAnimator = ValueAnimator.ofInt(0, 255)
                alphaAnimator.duration = 280
                alphaAnimator.addUpdateAction {
                    bgPaint.alpha = it.animatedValue as Int
                    postInvalidateOnAnimation()
                }
            }
            event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL -> {
                alphaAnimator.cancel()
                alphaAnimator = ValueAnimator.ofInt(255, 0)
                alphaAnimator.duration = 280
                alphaAnimator.addUpdateAction {
                    bgPaint.alpha = it.animatedValue as Int
                    postInvalidateOnAnimation()
                }
            }
            else -> return true
        }
        alphaAnimator.start()
        // Returning true keeps this view receiving the rest of the gesture.
        return true
    }

    fun setData(datas: List<LevelTypeInfo>){
        // Appends to the current items instead of replacing them.
        items.addAll(datas)
        invalidate()
    }
}
