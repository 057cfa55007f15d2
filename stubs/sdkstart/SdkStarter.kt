/*
 * Stand-in for the outside SDKs started last in App.onCreate (the maker's SDK bundle). There is no
 * such SDK here, so starting is only logged.
 */
package sdkstart

import util.AdLogger

object SdkStarter {
    @JvmStatic
    fun start() {
        AdLogger.log("SdkStarter.start")
    }
}
