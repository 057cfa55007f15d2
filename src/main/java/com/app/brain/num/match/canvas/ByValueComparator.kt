package com.app.brain.num.match.canvas

import anim.AnimGroup as a_2

internal class ByValueComparator<T> : Comparator<a_2?> {
    override fun compare(obj1: a_2?, obj2: a_2?): Int {
        // Orders by field a; a null element throws NullPointerException.
        return compareValues(obj1!!.id, obj2!!.id)
    }
}
