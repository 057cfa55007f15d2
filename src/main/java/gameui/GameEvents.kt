/*
 * Writes one game event to the app log through AdLogger.
 */
package gameui

import util.AdLogger

/** NumPop's game events, kept in the app log. */
object GameEvents {
    fun onLevelSelected() {
        AdLogger.log("NumPop: level selected")
    }
}
