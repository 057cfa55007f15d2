/*
 * Euclidean distance on the grid: (0,0) to (3,4) gives 5.0.
 */
package geometry

import kotlin.math.hypot

object Geometry {
    /** Straight-line distance between two grid points given as (column, row). */
    fun distance(col1: Int, row1: Int, col2: Int, row2: Int): Double =
        hypot((col1 - col2).toDouble(), (row1 - row2).toDouble())
}
