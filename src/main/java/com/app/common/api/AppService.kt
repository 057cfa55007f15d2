/*
 * Sends HTTP requests to a configurable service address and turns their JSON replies into typed
 * responses passed to a callback. The inline apiGet and apiPost methods run on AppExecutor and
 * call one of three blocking transports: a query-string GET, a form POST or a raw-byte POST. They
 * then parse the body into T with the shared Gson instance. The callback is called only when the
 * parsed response reports isSuccess; empty replies, unsuccessful replies and parse errors are only
 * logged. Each transport sends the token header from AppDebugConfig, opens a new connection,
 * returns the body or null on IOException, and always disconnects.
 */
package com.app.common.api

import com.app.common.api.response.BaseResponse
import com.app.core.tools.GsonCache
import com.google.gson.reflect.TypeToken
import app.config.AppDebugConfig
import util.AdLogger
import util.AppExecutor
import java.io.BufferedWriter
import java.io.IOException
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL

open class AppService {

    companion object {
        /** The app service's address: a setting. */
        @JvmStatic var API_SERVICE_HOME = "http://app.service.example:8010/AppService/api/"

        /**
         * Plain concatenation, so api should not start with a slash: the base already ends with
         * one, and "update/check" is appended directly after it.
         */
        fun getUrl(api: String): String {
            return API_SERVICE_HOME + api
        }
    }

    /**
     * T must be reified so that the TypeToken below captures the concrete type at each call site.
     * Because the body is inlined into callers, the transport methods it calls must stay public.
     * The callback runs on the executor thread, not on the caller's thread.
     */
    inline fun <reified T : BaseResponse<*>> apiGet(url: String, params: Map<String, String>, callback: ResultCallback<T>) {
        AppExecutor.execute {
            val result = httpGet(url, params)
            if (!result.isNullOrEmpty()) {
                try {
                    val gson = GsonCache.getGson()
                    // The anonymous TypeToken subclass keeps T's full generic type, including its
                    // payload type argument, which a plain class literal would lose.
                    val res = gson.fromJson<T>(result, object : TypeToken<T>() {}.type)
                    // The safe call also covers Gson returning null, so a null or unsuccessful
                    // response never reaches the callback.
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

    /**
     * Kotlin's toByteArray encodes as UTF-8, and the bytes become the request body unchanged.
     */
    inline fun <reified T : BaseResponse<*>> apiPost(url: String, data: String, callback: ResultCallback<T>) {
        AppExecutor.execute {
            val bytes = data.toByteArray()
            val result = httpPostBytes(url, bytes)
            if (!result.isNullOrEmpty()) {
                try {
                    val gson = GsonCache.getGson()
                    val res = gson.fromJson<T>(result, object : TypeToken<T>() {}.type)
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

    /**
     * This overload differs only in taking a Map, which is sent as a form-encoded body.
     */
    inline fun <reified T : BaseResponse<*>> apiPost(url: String, params: Map<String, String>, callback: ResultCallback<T>) {
        AppExecutor.execute {
            val result = httpPostForm(url, params)
            if (!result.isNullOrEmpty()) {
                try {
                    val gson = GsonCache.getGson()
                    val res = gson.fromJson<T>(result, object : TypeToken<T>() {}.type)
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

    fun httpGet(url: String, params: Map<String, String>): String? {
        var conn: HttpURLConnection? = null
        try {
            val sb = StringBuilder(url)
            if (params.isNotEmpty()) {
                sb.append("?")
                // For example, {a=1, b=2} builds "?a=1&b=2&", and the trailing & is cut off when
                // the URL is created; keys and values are appended exactly as given.
                for (key in params.keys) {
                    sb.append("$key=${params[key]}&")
                }
            }
            // 有参数时去掉末尾多余的 &
            conn = (URL(if (params.isNotEmpty()) sb.substring(0, sb.length - 1) else sb.toString())).openConnection() as HttpURLConnection
            // GET uses 3-second timeouts, while both POST transports use 8 seconds.
            conn.readTimeout = 3000
            conn.connectTimeout = 3000
            conn.setRequestProperty("accept", "*/*")
            conn.setRequestProperty("connection", "Keep-Alive")
            conn.setRequestProperty("token", AppDebugConfig.getConfig().appServiceToken)
            // A non-2xx status makes inputStream throw IOException, so the method returns null;
            // use closes the stream, and the bytes are decoded as UTF-8.
            return conn.inputStream.use {
                String(it.readBytes())
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        } finally {
            // Runs after the return value has been read, so the body is complete before the
            // connection is released.
            conn?.disconnect()
        }
    }

    fun httpPostForm(url: String, params: Map<String, String>): String? {
        var conn: HttpURLConnection? = null
        try {
            // 新建一个URL对象
            conn = URL(url).openConnection() as HttpURLConnection
            // 设置8秒的超时时间
            conn.readTimeout = 8000
            conn.connectTimeout = 8000
            // 设置运行输入,输出:
            // 设置方法为POST
            conn.doInput = true
            conn.doOutput = true
            conn.requestMethod = "POST"
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            conn.setRequestProperty("token", AppDebugConfig.getConfig().appServiceToken)
            val sb = StringBuilder()
            for (key in params.keys) {
                sb.append("$key=${params[key]}&")
            }
            // 去掉末尾多余的 &
            val content = if (sb.isNotEmpty()) sb.substring(0, sb.length - 1) else ""
            val writer = BufferedWriter(OutputStreamWriter(conn.outputStream))
            writer.write(content)
            // The body must be fully written and the writer closed before inputStream is read,
            // since reading the response ends the request.
            writer.flush()
            writer.close()
            return conn.inputStream.use {
                String(it.readBytes())
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        } finally {
            conn?.disconnect()
        }
    }

    fun httpPostBytes(url: String, data: ByteArray): String? {
        var conn: HttpURLConnection? = null
        try {
            conn = URL(url).openConnection() as HttpURLConnection
            conn.readTimeout = 8000
            conn.connectTimeout = 8000
            conn.doInput = true
            conn.doOutput = true
            conn.requestMethod = "POST"
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            // Content-Length uses the byte count, which differs from the character count for
            // non-ASCII data.
            conn.setRequestProperty("Content-Length", data.size.toString())
            conn.setRequestProperty("token", AppDebugConfig.getConfig().appServiceToken)
            conn.outputStream.write(data)
            return conn.inputStream.use {
                String(it.readBytes())
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        } finally {
            conn?.disconnect()
        }
    }

    /**
     * Declared as a fun interface, so callers can pass a lambda.
     */
    fun interface ResultCallback<T : BaseResponse<*>> {
        fun onSuccess(response: T)
    }
}
