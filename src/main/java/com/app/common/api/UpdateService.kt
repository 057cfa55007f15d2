/*
 * Asks the service whether an update exists by sending the app's current version code, and passes
 * a successful UpdateCheckResponse to the callback on the executor thread. The singleton reuses
 * AppService's getUrl and httpGet and repeats apiGet's parse-and-filter steps for this one fixed
 * type.
 */
package com.app.common.api

import com.app.common.api.response.UpdateCheckResponse
import com.app.core.tools.GsonCache
import com.google.gson.reflect.TypeToken
import app.config.AppDebugConfig
import util.AdLogger
import util.AppExecutor

object UpdateService : AppService() {
    fun check(callback: ResultCallback<UpdateCheckResponse>) {
        val url = getUrl("update/check")
        // The version code is sent as text, so 42 becomes "?verCode=42".
        val params = mapOf("verCode" to AppDebugConfig.getAppInfo().getVersionCode().toString())
        AppExecutor.execute {
            val result = httpGet(url, params)
            if (!result.isNullOrEmpty()) {
                try {
                    val gson = GsonCache.getGson()
                    val res = gson.fromJson<UpdateCheckResponse>(result, object : TypeToken<UpdateCheckResponse>() {}.type)
                    if (res?.isSuccess == true) {
                        callback.onSuccess(res)
                    } else {
                        AdLogger.logMessage("【AppService】url:$url\nresult=$result")
                    }
                } catch (e: Exception) {
                    AdLogger.logError("【AppService】url:$url", e)
                }
            } else {
                AdLogger.logMessage("【AppService】url:$url\nresult=null")
            }
        }
    }
}
