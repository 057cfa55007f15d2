/*
 * Stand-in for the game's own server (the ranking, update and real-name endpoints that AppService,
 * RankTeamApi, RankingDialog, UpdateService and RealNameService call). An HTTP server on this machine's
 * loopback address and a free port; its state lives in memory and every answer is computed from the
 * requests it got, in the JSON shapes of the app's response classes (result 1 = success). start() points
 * the address setting AppService.API_SERVICE_HOME at it.
 */
package server

import com.app.brain.num.match.api.response.RankingTeamListResponse
import com.app.brain.num.match.api.response.RankingTeamRankResponse
import com.app.brain.num.match.api.response.RankingTeamSelfResponse
import com.app.common.api.AppService
import com.app.common.api.response.BaseResponse
import com.app.common.api.response.RealNameResponse
import com.app.common.api.response.UpdateCheckResponse
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class GameServer private constructor() : AutoCloseable {
    private class Team(val code: String, val name: String, var energy: Int = 0)
    /** name: null until the player registers. */
    private class Player(var name: String? = null, var team: Team? = null)

    private val teams = listOf(Team("red", "Red"), Team("blue", "Blue"), Team("green", "Green"), Team("gold", "Gold"))
    private val players = HashMap<String, Player>()

    /** The newest version this server holds; by default none newer than the app. */
    @Volatile var newest: UpdateCheckResponse.Info? = null

    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/AppService/api/") { handle(it) }
        start()
    }

    val home = "http://127.0.0.1:${http.address.port}/AppService/api/"

    /** The name the player registered (empty when none was given) or renamed to; null before registering. */
    @Synchronized fun nameOf(userCode: String) = players[userCode]?.name

    override fun close() = http.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/AppService/api/")
        val params = form(exchange.requestURI.rawQuery) + form(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
        val bytes = synchronized(this) { answer(path, params) }.toJson().toByteArray()
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun form(text: String?) = text.orEmpty().split('&').filter { '=' in it }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }

    private fun answer(path: String, p: Map<String, String>): BaseResponse<*> {
        val player = p["userCode"]?.let { players.getOrPut(it) { Player() } }
        return when (path) {
            "ranking/team/rank" -> RankingTeamRankResponse().apply {
                teams.sortedByDescending { it.energy }.forEach { addInfo(RankingTeamRankResponse.Info(it.name, it.energy)) }
            }
            "ranking/team/teams" -> RankingTeamListResponse().apply {
                teams.forEach { addInfo(RankingTeamListResponse.Info(it.code, it.name)) }
            }
            // A player with no team gets no team: the ranking screen keeps offering the choice.
            "ranking/team/self" -> player?.team?.let { team ->
                RankingTeamSelfResponse().apply { addInfo(RankingTeamSelfResponse.Info(team.name, team.energy)) }
            } ?: BaseResponse.toEmptyWaring()
            "ranking/team/choose/team" -> {
                val team = teams.find { it.code == p["teamCode"] }
                if (player == null || team == null) BaseResponse.toReqDataError() else BaseResponse.toSuccess().also { player.team = team }
            }
            "ranking/team/submit" -> {
                val team = player?.team
                val score = p["score"]?.toIntOrNull()
                if (team == null || score == null || score < 0) BaseResponse.toReqDataError()
                else BaseResponse.toSuccess().also { team.energy += score }
            }
            "ranking/register" -> if (player == null) BaseResponse.toReqDataError()
                else BaseResponse.toSuccess().also { player.name = p["userName"] ?: player.name ?: "" }
            "ranking/rename" -> {
                val name = p["userName"]
                if (player?.name == null || name == null) BaseResponse.toUserError() else BaseResponse.toSuccess().also { player.name = name }
            }
            "update/check" -> UpdateCheckResponse().apply {
                newest?.takeIf { it.verCode > (p["verCode"]?.toIntOrNull() ?: 0) }?.let { addInfo(it) }
            }
            "realname" -> realName(p["idName"], p["idCard"])
            else -> BaseResponse.toReqDataError()
        }
    }

    /** An 18-character ID: 17 digits and a digit or X; characters 7-14 are the birth date (yyyyMMdd). */
    private fun realName(name: String?, idCard: String?): BaseResponse<*> {
        if (name.isNullOrBlank()) return BaseResponse.toMessageError("请填写真实姓名")
        val today = LocalDate.now()
        val birth = idCard?.takeIf { it.matches(Regex("\\d{17}[\\dXx]")) }?.let {
            try {
                LocalDate.parse(it.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE)
            } catch (e: Exception) {
                null
            }
        }?.takeIf { !it.isAfter(today) } ?: return BaseResponse.toMessageError("身份证号码格式不正确")
        return RealNameResponse().apply { addInfo(RealNameResponse.Info(!birth.plusYears(18).isAfter(today))) }
    }

    companion object {
        /** Starts a server with its teams at energy 0 and points the app at it. */
        @JvmStatic
        fun start() = GameServer().also { AppService.API_SERVICE_HOME = it.home }
    }
}
