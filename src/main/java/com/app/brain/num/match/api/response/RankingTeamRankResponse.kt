/*
 * Binds BaseResponse to Info items that pair a team with its energy.
 */
package com.app.brain.num.match.api.response

import com.app.common.api.response.BaseResponse

/**
 * GET ranking/team/rank: the teams, best first, each with its energy.
 */
class RankingTeamRankResponse : BaseResponse<RankingTeamRankResponse.Info>() {
    /**
     * The defaults give a no-argument constructor with an empty name and a value of 0.
     */
    class Info(var name: String = "", var value: Int = 0)
}
