/*
 * A contract for main-screen pages that lets the activity restyle, show and hide each page and
 * hand it the sound player.
 */
package page

import com.app.brain.num.match.utils.SoundPoolPlayer

/**
 * A page of the main screen: it follows the theme, shows and hides, and plays its clicks on the
 * activity's shared SoundPoolPlayer.
 */
interface SoundPoolAware {
    fun applyTheme()
    fun show()
    fun hide()
    fun setSoundPoolPlayer(soundPoolPlayer: SoundPoolPlayer)
}
