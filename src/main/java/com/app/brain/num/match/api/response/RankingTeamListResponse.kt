/*
 * Binds BaseResponse to team Info items.
 */
package com.app.brain.num.match.api.response

import com.app.common.api.response.BaseResponse

/**
 * GET ranking/team/teams: the teams a player can join; code is what choose/team takes.
 */
class RankingTeamListResponse : BaseResponse<RankingTeamListResponse.Info>() {
    /**
     * Every parameter has a default, so Kotlin also emits a no-argument constructor that leaves
     * code and name empty.
     */
    class Info(var code: String = "", var name: String = "")
}
