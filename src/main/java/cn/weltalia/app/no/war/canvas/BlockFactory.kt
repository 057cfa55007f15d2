/*
 * Supplies a newly constructed CanvasConfig on every invocation, as a function object.
 */
package cn.weltalia.app.no.war.canvas

class BlockFactory(private val gameView: GameView) : () -> GameView.CanvasConfig {
    override fun invoke(): GameView.CanvasConfig {
        return cn.weltalia.app.no.war.canvas.CanvasConfig()
    }
}
