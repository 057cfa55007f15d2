/*
 * State is an inner class, so each one is built from its panel as rect.State(). alphaInt maps fade
 * 0 to 1 onto 0 to 255, clamped.
 */
package cn.weltalia.app.no.war.info

/**
 * The clue panel of one row or column: its position and fade, the line's index, and the run
 * lengths of the line in order.
 */
class GameRectInfo {
    var x = 0f
    var y = 0f
    var alpha = 0f
    var scale = 1f
    var index = 0
    val stateArray: MutableList<State> = mutableListOf()

    inner class State {
        var num = 0
    }

    fun alphaInt(): Int = (alpha * 255).toInt().coerceIn(0, 255)
}
