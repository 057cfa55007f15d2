/*
 * The start stays fixed at the island; moveEnd replaces the end point as the finger moves.
 */
package board

import board.BoardLayout.Point2

/** The band drawn while a bridge is dragged out of an island: from its centre to the finger. */
class Stroke(val start: Point2, end: Point2) {
    var end: Point2 = end
        private set

    fun moveEnd(point: Point2) {
        end = point
    }
}
