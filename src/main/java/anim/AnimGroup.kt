/*
 * Holds one group's items under an ordering id; callers fill items before the animator runs.
 */
package anim

/**
 * One group of a com.selvinor.cas.CasGroupAnimator: its items share one time window, and the
 * groups start one after another.
 */
class AnimGroup {
    /** Orders the groups (the board sorts its columns by it). */
    var id: Int = 0
    val items: MutableList<AnimItem> = mutableListOf()
}
