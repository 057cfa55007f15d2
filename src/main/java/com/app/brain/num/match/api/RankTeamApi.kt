/*
 * Calls the team ranking endpoints. Each public method builds a URL under the ranking/team/ base,
 * plus form or query parameters keyed by the user's uuid, and hands them to a generic GET or POST
 * helper. The helper runs the request on AppExecutor, parses the body with Gson into the reified
 * response type, and calls onSuccess only when result equals 1. Empty bodies, parse exceptions and
 * other result codes invoke no callback at all. A local energy total kept in Prefs is raised on
 * every submit.
 */
package com.app.brain.num.match.api

import com.app.common.api.response.BaseResponse
import com.app.brain.num.match.api.response.RankingTeamListResponse
import com.app.brain.num.match.api.response.RankingTeamRankResponse
import com.app.brain.num.match.api.response.RankingTeamSelfResponse
import com.app.brain.num.match.dialog.RankingDialog
import com.app.core.tools.GsonCache
import com.google.gson.reflect.TypeToken
import app.config.AppDebugConfig
import util.AdLogger
import util.AppExecutor
import util.Prefs
import com.app.common.api.AppService
import app.misc.Hasher
import app.misc.Signer

object RankTeamApi : AppService() {
    // 签名原文: uuid + score
    private fun saltStr(score: Int) = "${AppDebugConfig.userInfo.uuid}$score"

    /**
     * A getter, so getUrl is evaluated again on every access rather than once.
     */
    private val BASE_URL get() = getUrl("ranking/team/")

    /**
     * A null or empty map yields an empty string. Otherwise each pair is appended as key=value&
     * and the last ampersand is cut off, so {userCode=u1} becomes ?userCode=u1.
     */
    private fun buildQuery(map: Map<String, *>?): String {
        map?.let {
            if (it.isEmpty()) {
                return ""
            }
            val builder = StringBuilder("?")
            for (key in it.keys) {
                builder.append("$key=${it[key]}&")
            }
            return builder.toString().substring(0, builder.length - 1)
        }
        return ""
    }

    private inline fun <reified T : BaseResponse<*>> doGet(
        path: String,
        params: Map<String, *>? = null,
        cb: ResultCallback<T>
    ) {
        val url = StringBuilder(path).append(buildQuery(params))
        AppExecutor.execute {
            val result = httpGet(url.toString(), emptyMap())
            AdLogger.log("【doGet】:$path\n$result")
            if (!result.isNullOrEmpty()) {
                try {
                    // Because T is reified, the anonymous TypeToken captures the full generic
                    // response type, so Gson can deserialize its nested data.
                    GsonCache.getGson().fromJson<T>(
                        result,
                        object : TypeToken<T>() {}.type
                    ).takeIf { resp -> resp?.result == 1 }?.let { response ->
                        cb.onSuccess(response)
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    private inline fun <reified T : BaseResponse<*>> doPost(
        path: String,
        params: Map<String, String>? = null,
        cb: ResultCallback<T>
    ) {
        AppExecutor.execute {
            // A null params map is sent as an empty form rather than skipping the request.
            val result = httpPostForm(path, params.orEmpty())
            AdLogger.log("【doPost】:$path\n$result")
            if (!result.isNullOrEmpty()) {
                try {
                    GsonCache.getGson().fromJson<T>(
                        result,
                        object : TypeToken<T>() {}.type
                    ).takeIf { resp -> resp?.result == 1 }?.let { response ->
                        cb.onSuccess(response)
                    }
                } catch (e: Exception) {
                }
            }
        }
    }


    // 获取群组列表
    fun getTeams(cb: ResultCallback<RankingTeamListResponse>) {
        doGet(BASE_URL + "teams", null, cb)
    }

    // 将当前用户加入到指定群组
    // userCode
    // teamCode
    fun chooseTeam(teamCode: String, cb: ResultCallback<BaseResponse<*>>) {
        doPost(BASE_URL + "choose/team", LinkedHashMap<String, String>().apply {
            put("userCode", AppDebugConfig.getAppInfo().uuid)
            put("teamCode", teamCode)
        }, cb)
    }

    // 获取当前用户所在群组的信息
    // userCode
    fun getSelf(cb: ResultCallback<RankingTeamSelfResponse>) {
        doGet(BASE_URL + "self", LinkedHashMap<String, String>().apply {
            put("userCode", AppDebugConfig.getAppInfo().uuid)
        }, cb)
    }

    // 获取群组排名
    fun getRank(cb: ResultCallback<RankingTeamRankResponse>) {
        doGet(BASE_URL + "rank", null, cb)
    }


    // 提交增加能量
    // userCode
    // score
    // salt
    fun submit(score: Int, cb: ResultCallback<BaseResponse<*>>) {
        // The stored total is raised before signing, so it grows even when signing returns null
        // and no request is sent.
        saveLocalEnergy(getLocalEnergy() + score)
        val params = LinkedHashMap<String, String>().apply {
            put("userCode", AppDebugConfig.getAppInfo().uuid)
            put("score", "$score")
        }
        // 签名失败时不提交
        Signer.sign(saltStr(score), RankingDialog.APP_TOKEN)?.let {
            // The server receives the hash of the signature as salt, not the signature itself.
            params.put("salt", Hasher.hash(it))
            doPost(BASE_URL + "submit", params, cb)
        }
    }

    // 保存本地总能量
    fun saveLocalEnergy(score: Int) {
        Prefs.putInt("nm_rank_team_local_energy", score)
    }

    // 获取本地总能量
    fun getLocalEnergy() = Prefs.getInt("nm_rank_team_local_energy", 0)

    /**
     * Reads false until markCountryRankChooseTeam stores true; nothing here resets it.
     */
    fun isCountryRankChooseTeam() =
        Prefs.getBoolean("is_country_rank_choose_team", false)

    fun markCountryRankChooseTeam() {
        Prefs.putBoolean("is_country_rank_choose_team", true)
    }
}
