package com.app.brain.num.match.canvas

import anim.AnimGroup

internal class ByValueComparator<T> : Comparator<AnimGroup?> {
    override fun compare(obj1: AnimGroup?, obj2: AnimGroup?): Int {
        // Orders by id; a null element throws NullPointerException.
        return compareValues(obj1!!.id, obj2!!.id)
    }
}
