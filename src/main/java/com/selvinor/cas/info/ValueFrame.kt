/*
 * Base type for animation value holders, with factories that build a FloatValueFrame or
 * IntValueFrame and set its value in one call.
 */
package com.selvinor.cas.info

import anim.FloatValueFrame
import anim.IntValueFrame

open class ValueFrame {

    var valueClass : Class<*>? = null

    companion object {

        fun setFloatValue(value: Float): FloatValueFrame {
            return FloatValueFrame().apply {
                setValue(value)
            }
        }

        fun setIntValue(value: Int): IntValueFrame {
            return IntValueFrame().apply {
                setValue(value)
            }
        }
    }

}
