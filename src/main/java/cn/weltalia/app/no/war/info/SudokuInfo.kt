/*
 * Sizes come from data: a 10×15 picture has sizeRow 10, sizeCol 15 (the first row's length) and
 * maxSize 15. userData starts all 0, so every cell is empty.
 */
package cn.weltalia.app.no.war.info

/**
 * One nonogram: data is the hidden picture (1 filled, 0 blank), userData the player's grid
 * (0 empty, 1 painted, -1 crossed). Both are row-major and shrink together when lines are removed.
 */
class SudokuInfo(var data: Array<IntArray>) {
    var sizeRow: Int = data.size
    var sizeCol: Int = if (data.isEmpty()) 0 else data[0].size
    var userData: Array<IntArray> = Array(sizeRow) { IntArray(sizeCol) }

    /** The longer side of the board. */
    fun maxSize(): Int = maxOf(sizeRow, sizeCol)
}
