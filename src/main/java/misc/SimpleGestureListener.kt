/*
 * Every method has an empty body, so a subclass overrides only the events it needs.
 */
package misc

/**
 * Receives what GestureCanvasUtil makes of the touches: taps, and the content's translation and
 * scale after each drag.
 */
open class SimpleGestureListener {
    open fun onSingleTap(x: Float, y: Float) {}

    open fun onTransform(translateX: Float, translateY: Float, scale: Float) {}
}
