/*
 * Sends the player's id and name to the ranking server and keeps both in the nm_ranking prefs, so
 * each request carries the last name saved. apiPost and getUrl come from AppService, which the
 * companion extends; only a success is logged.
 */
package com.app.brain.num.match.dialog

import app.config.AppDebugConfig
import com.app.common.api.AppService
import com.app.common.api.response.BaseResponse
import util.AdLogger
import util.Prefs
import java.net.URLEncoder

/**
 * The player's entry in the ranking on the app's own server: registered at start, renamed from the
 * name editor.
 */
class RankingDialog {

    companion object : AppService() {
        /** The key the ranking requests are signed with. */
        const val APP_TOKEN = "YOUR_RANKING_APP_TOKEN"

        private val prefs get() = Prefs.of(AppDebugConfig.getContext(), "nm_ranking")

        private val logResult = object : ResultCallback<BaseResponse<Any>> {
            override fun onSuccess(response: BaseResponse<Any>) {
                AdLogger.log("【RankingDialog】ok")
            }
        }

        /** userName: the sign-in name, or null to keep the name the player has. */
        @JvmStatic
        fun register(userId: String, userName: String?) {
            prefs.putString("user_id", userId)
            if (userName != null) {
                prefs.putString("user_name", userName)
            }
            val params = LinkedHashMap<String, String>()
            params["userCode"] = userId
            // The stored name is sent, so register(id, null) still carries a name saved by an
            // earlier call or rename; with none stored, the userName field is left out.
            prefs.getString("user_name")?.let { params["userName"] = URLEncoder.encode(it, "UTF-8") }
            apiPost(getUrl("ranking/register"), params, logResult)
        }

        @JvmStatic
        fun rename(name: String) {
            prefs.putString("user_name", name)
            // The name is saved before this check, so a rename before any register sends nothing
            // and goes out with the next register.
            val userId = prefs.getString("user_id") ?: return
            val params = LinkedHashMap<String, String>()
            params["userCode"] = userId
            params["userName"] = URLEncoder.encode(name, "UTF-8")
            apiPost(getUrl("ranking/rename"), params, logResult)
        }
    }
}
