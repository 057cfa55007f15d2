/*
 * Stand-in for the crash-reporting SDK's switch. No crash service is reached; the switch is only
 * kept.
 */
package crash

object CrashConfig {
    private var enabled = true

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
