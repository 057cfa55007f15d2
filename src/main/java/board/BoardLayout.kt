/*
 * Maps between board grid points and view pixels. layout derives cellSize and the centring offsets
 * from the view size and the board's columns and rows. It must run again whenever the view size
 * changes, and before the other methods, which all read its fields. positionOf gives an island's
 * centre, columnAt and rowAt round a touch back to a grid index, and islandNear turns a drag into
 * a direction for findNeighbor.
 */
package board

import com.dravorio.island.together.info.game.GameConfig
import kotlin.math.abs
import kotlin.math.min

/**
 * Where a board sits in a view. Islands sit on the grid points: the island in column c and row r
 * is centred at (offsetX + c * cellSize, offsetY + r * cellSize). A cell is as large as the view
 * allows with a little over half a cell of margin round the outer islands (room for their
 * outline), and the grid is centred.
 * startId and endId are the islands a drag starts and ends on, -1 for none.
 */
class BoardLayout {
    class Point2(val x: Float, val y: Float)

    var cellSize = 0f
        private set
    var offsetX = 0f
        private set
    var offsetY = 0f
        private set
    var startId = -1
    var endId = -1

    fun layout(config: GameConfig, width: Int, height: Int) {
        // Example: a 1000×1500 view and a 5×7 board give cellSize min(1000/5.2, 1500/7.2) =
        // min(192.3, 208.3) = 192.3. That makes offsetX (1000 − 4×192.3)/2 ≈ 115.4 and offsetY
        // (1500 − 6×192.3)/2 ≈ 173.1.
        cellSize = min(width / (config.width + 0.2f), height / (config.height + 0.2f))
        offsetX = (width - (config.width - 1) * cellSize) / 2f
        offsetY = (height - (config.height - 1) * cellSize) / 2f
    }

    fun update(config: GameConfig, width: Int, height: Int) = layout(config, width, height)

    /** The column of the grid point nearest to x. */
    fun columnAt(x: Float): Int = Math.round((x - offsetX) / cellSize)

    /**
     * These round rather than clamp: a touch past the edge gives −1 or the size, so callers must
     * range-check.
     */
    fun rowAt(y: Float): Int = Math.round((y - offsetY) / cellSize)

    fun positionOf(island: GameConfig.Island): Point2 =
        Point2(offsetX + island.col * cellSize, offsetY + island.row * cellSize)

    /**
     * The island a drag from [island] points at, the finger being (dx, dy) from its centre: once
     * the finger is half a cell out, the nearest island along the main axis of the drag whose
     * bridge would cross no other bridge (GameConfig.findNeighbor); null before that.
     */
    fun islandNear(config: GameConfig, island: GameConfig.Island, dx: Float, dy: Float): GameConfig.Island? {
        if (abs(dx) < cellSize / 2 && abs(dy) < cellSize / 2) return null
        // A tie, with |dx| equal to |dy|, counts as horizontal.
        return if (abs(dx) >= abs(dy)) {
            config.findNeighbor(island, if (dx > 0) 1 else -1, 0)
        } else {
            config.findNeighbor(island, 0, if (dy > 0) 1 else -1)
        }
    }
}
