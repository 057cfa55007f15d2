package com.app.brain.num.match.canvas

import o5.a_2

internal class ByValueComparator<T> : Comparator<a_2?> {
    override fun compare(obj1: a_2?, obj2: a_2?): Int {
        // Orders by field a; a null element throws NullPointerException.
        return compareValues(obj1!!.a, obj2!!.a)
    }
}
