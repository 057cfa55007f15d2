package com.app.brain.num.match

import android.app.Application
import app.config.AppDebugConfig
import com.app.common.api.AppService
import com.sun.net.httpserver.HttpServer
import io.paperdb.Paper
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress

/** The app's start-up steps the home-page tests need, and a ranking server on 127.0.0.1. */
object HomeTestSupport {
    fun init(): Application {
        val app = RuntimeEnvironment.getApplication()
        AppDebugConfig.init(app)
        Paper.init(app)
        Paper.book("game_config").destroy()
        // No request leaves the machine: the service address points at a closed local port.
        AppService.API_SERVICE_HOME = "http://127.0.0.1:9/AppService/api/"
        return app
    }

    fun loadClass(name: String): Class<*> = Class.forName(name)

    /** A server answering each path under AppService/api/ranking/team/ with the given JSON. */
    class RankServer(private val answers: Map<String, String>) : AutoCloseable {
        val requests = java.util.Collections.synchronizedList(mutableListOf<String>())
        private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/AppService/api/ranking/team/") { exchange ->
                val path = exchange.requestURI.path.substringAfter("/ranking/team/")
                val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
                requests += "${exchange.requestMethod} $path ${exchange.requestURI.rawQuery ?: ""} $body".trim()
                val bytes = (answers[path] ?: "").toByteArray()
                exchange.sendResponseHeaders(if (answers.containsKey(path)) 200 else 404, if (bytes.isEmpty()) -1 else bytes.size.toLong())
                if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
                exchange.close()
            }
            start()
        }

        init {
            AppService.API_SERVICE_HOME = "http://127.0.0.1:${server.address.port}/AppService/api/"
        }

        override fun close() = server.stop(0)
    }
}
