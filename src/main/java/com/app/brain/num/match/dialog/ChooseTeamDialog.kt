/*
 * Fills a column of tappable team names from RankTeamApi's reply and, on a tap, calls back and
 * closes once the server answers. The list is requested in setupListeners, so only on the first
 * show(), and each reply reaches the views through post, on the view's thread.
 */
package com.app.brain.num.match.dialog

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.app.brain.num.match.R
import com.app.brain.num.match.api.RankTeamApi
import com.app.brain.num.match.api.response.RankingTeamListResponse
import com.app.brain.num.match.databinding.NmDialogChooseTeamLayoutBinding
import app.misc.ThemeColors
import util.ClickThrottle

/**
 * Lets the player join a team of the team ranking: lists the teams (RankTeamApi.getTeams); a tap
 * joins one (RankTeamApi.chooseTeam), then onTeamChosen runs and the dialog closes.
 */
class ChooseTeamDialog(context: Context) : AppDialog(context, R.layout.nm_dialog_choose_team_layout) {

    /**
     * Binding works here because AppDialog's init has already inflated the layout into this view
     * when subclass properties are set.
     */
    private val binding: NmDialogChooseTeamLayoutBinding = NmDialogChooseTeamLayoutBinding.bind(this)

    private var onTeamChosen: (() -> Unit)? = null

    fun setOnTeamChosen(onTeamChosen: () -> Unit) {
        this.onTeamChosen = onTeamChosen
    }

    override fun setupListeners(context: Context) {
        binding.btnClose.setOnClickListener { dismiss() }
        RankTeamApi.getTeams { response -> post { showTeams(response.data) } }
    }

    private fun showTeams(teams: List<RankingTeamListResponse.Info>) {
        // Old rows are cleared, so a second reply replaces the list instead of extending it.
        binding.llTeams.removeAllViews()
        for (team in teams) {
            val item = TextView(context)
            item.text = team.name
            item.textSize = 17f
            item.gravity = Gravity.CENTER
            item.setTextColor(ThemeColors.accentColor())
            item.minHeight = ClickThrottle.dp(48)
            item.setOnClickListener { chooseTeam(team) }
            binding.llTeams.addView(item)
        }
    }

    private fun chooseTeam(team: RankingTeamListResponse.Info) {
        RankTeamApi.chooseTeam(team.code) {
            post {
                // The callback runs before dismiss(), while the dialog is still attached.
                onTeamChosen?.invoke()
                dismiss()
            }
        }
    }
}
