/*
 * Stand-in for the store channel's SDK (its exit dialog and its channel page). This build has no
 * channel SDK: no exit dialog is shown, so the caller's own exit handling runs, and no channel page
 * opens.
 */
package channel

import android.app.Activity

object ChannelHelper {

    /** Returns whether the channel showed its exit dialog; the callback would tell its answer. */
    @JvmStatic
    fun showExitDialog(activity: Activity, callback: (isExit: Boolean) -> Unit): Boolean = false

    @JvmStatic
    fun openChannelPage(activity: Activity) {
    }
}
