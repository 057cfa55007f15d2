/*
 * Posts an ID number and a name to the realname endpoint and passes the parsed RealNameResponse
 * back through a callback.
 */
package app.realname

import com.app.common.api.AppService
import com.app.common.api.response.RealNameResponse
import com.app.core.tools.GsonCache
import app.config.AppDebugConfig
import util.AppExecutor
import java.net.URLEncoder

object RealNameService : AppService() {

    /** Sends the form to the server; the callback gets its answer, or null when none came. */
    fun verify(
        idCard: String,
        idName: String,
        version: String,
        callback: (RealNameResponse?) -> Unit,
    ) {
        val url = AppService.getUrl("realname")
        AppDebugConfig.check()
        AppExecutor.execute {
            // Only idName is URL-encoded here; idCard and version are sent as given.
            val params = mapOf("idCard" to idCard, "idName" to URLEncoder.encode(idName, "UTF-8"), "version" to version)
            val result = httpPostForm(url, params)
            // The callback runs on whatever thread AppExecutor.execute uses, which need not be the
            // caller's thread.
            callback(
                try {
                    // The try covers parsing only. A Gson failure yields null, but an exception
                    // from httpPostForm means the callback is never called.
                    GsonCache.getGson().fromJson(result, RealNameResponse::class.java)
                } catch (e: Exception) {
                    null
                }
            )
        }
    }
}
