/*
 * Stand-in for the remote-config service's set-up step that runs before AppConfig.init. The
 * stand-in remote config (com.app.config.AppConfig) needs no set-up.
 */
package setup

object ConfigInit {
    @JvmStatic
    fun setup() {
    }
}
