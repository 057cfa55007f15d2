package app.realname

import com.app.common.api.AppService
import app.config.AppDebugConfig

object RealNameService : AppService() {

    fun verify(
        idCard: String,
        idName: String,
        version: String,
    ) {
        // Looks up the "realname" endpoint before the debug configuration check runs.
        AppService.getUrl("realname")
        AppDebugConfig.check()
    }
}
