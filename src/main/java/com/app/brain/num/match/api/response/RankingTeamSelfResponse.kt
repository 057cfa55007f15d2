/*
 * Binds BaseResponse to Info items that pair a team with a score.
 */
package com.app.brain.num.match.api.response

import com.app.common.api.response.BaseResponse

/**
 * GET ranking/team/self: the player's team and the player's score in it, as the first item.
 */
class RankingTeamSelfResponse : BaseResponse<RankingTeamSelfResponse.Info>() {
    /**
     * The defaults give a no-argument constructor with an empty team and a score of 0.
     */
    class Info(var team: String = "", var score: Int = 0)
}
