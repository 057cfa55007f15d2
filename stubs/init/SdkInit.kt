/*
 * Stand-in for the outside service SDKs that AppSdk.init starts (push, channel and report
 * services). None is reached; the call is only logged.
 */
package init

import android.app.Application
import util.AdLogger

object SdkInit {
    @JvmStatic
    fun initSdk(application: Application) {
        AdLogger.log("SdkInit.initSdk")
    }
}
