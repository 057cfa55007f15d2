/*
 * Holds one animated value that interpolates linearly: startValue 10, endValue 30 and progress
 * 0.25 give 15. The second pair is never read by value.
 */
package anim

/**
 * One item of an AnimGroup. The animator sets progress from 0 to 1 over its group's window; value
 * moves from startValue to endValue with it. A second pair of values serves items that move on two
 * axes.
 */
class AnimItem {
    /** Position of the animated thing in its caller's list. */
    var index: Int = 0
    var startValue: Float = 0f
    var endValue: Float = 0f
    var startValue2: Float = 0f
    var endValue2: Float = 0f
    var progress: Float = 0f

    val value: Float
        get() = startValue + (endValue - startValue) * progress
}
