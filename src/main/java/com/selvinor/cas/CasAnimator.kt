/*
 * Holds a start and end value frame and a duration for one animation; setDuration returns the same
 * instance for chaining, and ofInt wraps two ints in IntValueFrame objects.
 */
package com.selvinor.cas

import com.selvinor.cas.info.ValueFrame
import anim.IntValueFrame

class CasAnimator<Value: ValueFrame>(valueStart: Value, valueEnd: Value) {

    private var duration = 280L

    /**
     * Returns this so it can be chained directly after ofInt.
     */
    fun setDuration(duration: Long): CasAnimator<Value> {
        this.duration = duration
        return this
    }

    fun start() {

    }

    companion object {

        fun ofInt(start: Int, end: Int) : CasAnimator<IntValueFrame> {
            return CasAnimator(ValueFrame.setIntValue(start), ValueFrame.setIntValue(end))
        }
    }
}
