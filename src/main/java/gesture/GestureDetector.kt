/*
 * Keeps one horizontal translation and reports it to the Callback on every change. During a drag,
 * touch events change the translation directly, with resistance past the limits. On release,
 * either a fling glide or onTouchUp follows. Glides are ValueAnimators that feed the same moveTo
 * path, and a new touch or a new glide stops the one running. The limits come from the page and
 * scroll rect widths; until both are set, minTranslation is 0 and the content can only rest at 0.
 */
package gesture

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.RectF
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator
import app.page.addEndAction
import app.page.addUpdateAction
import kotlin.math.abs

/**
 * Horizontal scrolling for a view whose content is wider than its page: drags move the content,
 * a quick release flings it, and smoothScrollTo glides it to a place.
 *
 * The translation runs from 0 (content's left edge at the page's left edge) down to
 * page width - content width. A drag may pull past those limits, into the world rect, with a
 * resistance that grows with the distance; a glide always ends inside them. The Callback gets the
 * translation itself, not its change.
 */
class GestureDetector(context: Context) {

    open class Callback {
        /** The content is now translated by (translationX, translationY); friction is 1 inside the limits. */
        open fun onTranslate(translationX: Float, translationY: Float, friction: Float) {}

        open fun onScroll(translationX: Float, translationY: Float) {}

        open fun onFlingStart(scrollX: Int) {}

        open fun onFlingEnd(scrollX: Int) {}

        /** The finger was lifted without a fling. */
        open fun onTouchUp(scrollX: Int) {}
    }

    private val config = ViewConfiguration.get(context)
    private val touchSlop = config.scaledTouchSlop
    private val minFling = config.scaledMinimumFlingVelocity
    private var callback: Callback? = null
    private val scrollBounds = RectF()
    private val pageRect = RectF()
    private val worldRect = RectF()

    private var translationX = 0f
    private var lastX = 0f
    private var downX = 0f
    private var dragging = false
    private var velocityTracker: VelocityTracker? = null
    private var animator: ValueAnimator? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    /** The scrollable area (its width sets the limits) and the content drawn in it. */
    fun setBounds(scroll: RectF, content: RectF) {
        scrollBounds.set(scroll)
    }

    /** The part of the content shown at one time. */
    fun setPageRect(page: RectF) {
        pageRect.set(page)
    }

    /** How far a drag may pull the content past its limits. */
    fun setWorldRect(world: RectF) {
        worldRect.set(world)
    }

    /**
     * A page 1080 wide with content 2000 wide gives -920. Content narrower than the page gives 0,
     * so it cannot scroll.
     */
    private val minTranslation: Float
        get() = minOf(0f, pageRect.width() - scrollBounds.width())

    private fun clamp(x: Float): Float = x.coerceIn(minTranslation, 0f)

    fun smoothScrollTo(x: Float, y: Float) {
        // Only x is used, and the target is clamped so the glide stops inside the limits.
        glideTo(clamp(x), 280L, null)
    }

    private fun glideTo(target: Float, duration: Long, onEnd: (() -> Unit)?) {
        // The glide starts from the current translation, so a glide that replaces another
        // continues from where the old one stopped.
        stopGlide()
        val anim = ValueAnimator.ofFloat(translationX, target)
        anim.duration = duration
        anim.interpolator = DecelerateInterpolator()
        anim.addUpdateAction { moveTo(it.animatedValue as Float, 1f) }
        if (onEnd != null) anim.addEndAction(onEnd)
        animator = anim
        anim.start()
    }

    /** Stops a glide where it is, without its end action. */
    private fun stopGlide() {
        // Listeners are removed first because cancel also ends the animator, which would otherwise
        // run the end action and report onFlingEnd for an interrupted fling.
        animator?.removeAllListeners()
        animator?.cancel()
    }

    private fun moveTo(x: Float, friction: Float) {
        translationX = x
        callback?.onTranslate(translationX, 0f, friction)
    }

    fun onTouchEvent(event: MotionEvent): Boolean {
        // One tracker serves each gesture; it is taken on the first event and recycled on release
        // or cancel.
        val tracker = velocityTracker ?: VelocityTracker.obtain().also { velocityTracker = it }
        tracker.addMovement(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                stopGlide()
                downX = event.x
                lastX = event.x
                dragging = false
            }

            MotionEvent.ACTION_MOVE -> {
                if (!dragging && abs(event.x - downX) > touchSlop) {
                    dragging = true
                    // Resetting lastX here keeps the slop distance from being applied as a jump on
                    // the first drag step.
                    lastX = event.x
                }
                if (dragging) {
                    val dx = event.x - lastX
                    lastX = event.x
                    // Past a limit each pixel of drag moves the content less, down to nothing at
                    // the world rect's edge.
                    val over = when {
                        translationX > 0f -> translationX
                        translationX < minTranslation -> minTranslation - translationX
                        else -> 0f
                    }
                    // Example: a world 400 wide gives a reach of 200. At 50 px past a limit the
                    // friction is 0.75, so a 20 px drag moves the content 15 px. At 200 px past
                    // it, the content stops following. The floor of 1 avoids dividing by zero
                    // before a world rect is set.
                    val reach = maxOf(worldRect.width() / 2f, 1f)
                    val friction = (1f - over / reach).coerceIn(0f, 1f)
                    moveTo(translationX + dx * friction, friction)
                    callback?.onScroll(translationX, 0f)
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Velocity is in pixels per second and is read before the tracker is recycled.
                tracker.computeCurrentVelocity(1000)
                val velocity = tracker.xVelocity
                tracker.recycle()
                velocityTracker = null
                val inside = translationX in minTranslation..0f
                // Several cases go to onTouchUp and start no glide: a release past a limit, a
                // cancel, a slow release, or a release that never became a drag.
                if (dragging && inside && abs(velocity) > minFling && event.actionMasked == MotionEvent.ACTION_UP) {
                    // Example: at -100, a release at -2000 px/s gives a target of -600, which is
                    // clamped to -400 if that is minTranslation.
                    callback?.onFlingStart(translationX.toInt())
                    // A fling glides a quarter of a second's travel at the release speed.
                    glideTo(clamp(translationX + velocity * 0.25f), 400L) {
                        callback?.onFlingEnd(translationX.toInt())
                    }
                } else {
                    callback?.onTouchUp(translationX.toInt())
                }
                dragging = false
            }
        }
        return true
    }
}
