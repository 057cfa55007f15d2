/*
 * Every method has an empty default, so subclasses override only what they need. Points are the
 * MotionEvent's x and y within the view.
 */
package misc

/**
 * Receives what TouchGestureDetector makes of the touches. onFling gets the distance of a quick
 * swipe (positive x: to the right), onScroll the last and the new point of a drag, onEvent every
 * touch action.
 */
open class TouchCallback {
    open fun onSingleTap(x: Float, y: Float) {}

    open fun onFling(x: Float, y: Float) {}

    open fun onScroll(x1: Float, y1: Float, x2: Float, y2: Float) {}

    open fun onEvent(eventType: Int) {}
}
