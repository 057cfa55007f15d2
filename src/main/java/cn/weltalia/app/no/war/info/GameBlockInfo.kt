/*
 * alphaInt and alphaBgInt turn fades of 0 to 1 into paint alpha from 0 to 255: 0.5 gives 127, and
 * 1.2 clamps to 255.
 */
package cn.weltalia.app.no.war.info

/**
 * One cell as GameViewNew draws it: position, fade and scale, and whether it shows the painted
 * (isRight) or crossed tile once filled.
 */
class GameBlockInfo {
    var x = 0f
    var y = 0f
    var alpha = 0f
    var alphaBg = 0f
    var scale = 1f
    var isRight = false
    var isFilling = false

    fun alphaInt(): Int = (alpha * 255).toInt().coerceIn(0, 255)

    fun alphaBgInt(): Int = (alphaBg * 255).toInt().coerceIn(0, 255)
}
