/*
 * Shows a team ranking list and the player's own team entry, themed from the game's dark-mode
 * setting. onCreate wires the list and buttons, then loadRankData fetches the ranking. Its
 * callback hops to the UI thread and appends rows to teamList, and only then is the player's own
 * team fetched, so the own-rank lookup searches a filled list. The adapter reads teamList
 * directly, so appending to that list and notifying the adapter is how rows appear. Choosing a
 * team in the dialog refreshes only the own-team entry.
 */
package com.app.brain.num.match

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.brain.num.match.api.RankTeamApi
import com.app.brain.num.match.api.response.RankingTeamRankResponse
import com.app.brain.num.match.api.response.RankingTeamSelfResponse
import com.app.brain.num.match.databinding.NmCountryRankItemLayoutBinding
import com.app.brain.num.match.databinding.NmCountryRankLayoutBinding
import com.app.brain.num.match.dialog.ChooseTeamDialog
import com.app.config.AppConfig
import app.config.AppDebugConfig
import util.ClickThrottle
import app.misc.GameStats
import app.misc.ThemeColors

class CountryRankActivity : AppCompatActivity() {

    lateinit var binding: NmCountryRankLayoutBinding

    val recyclerView by lazy { binding.f }
    /**
     * Shared with the adapter as its items, in rank order: index i is shown as rank i+1.
     */
    val teamList = mutableListOf<RankingTeamRankResponse.Info>()
    val adapter = InfoAdapter(teamList)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NmCountryRankLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        binding.c.setOnClickListener { onBackClick(it) }
        binding.g.setOnClickListener { onChooseTeamClick(it) }
        // Only debug builds replace the tip text with the configured string.
        if(AppDebugConfig.isDebug()){
            binding.k.text = AppConfig.getString("country_rank_tip","选择队伍后，通关到达一定阶段就能获得能量值")
        }

        // The choose-team button stays visible until markCountryRankChooseTeam has recorded a
        // choice.
        if (!RankTeamApi.isCountryRankChooseTeam()) {
            binding.g.visibility = View.VISIBLE
        } else {
            binding.g.visibility = View.GONE
        }
        
        applyTheme()
        loadRankData()
    }

    fun isDarkMode(config: Configuration): Boolean {
        return config.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
                Configuration.UI_MODE_NIGHT_YES
    }

    /**
     * Dark mode comes from the game's own theme setting, not the system uiMode, so a configuration
     * change re-reads that same setting; view updates are posted to the UI thread.
     */
    fun applyTheme() {
        ThemeColors.darkMode = GameStats.themeSetting.isDarkMode

        applyStatusBarColor(ThemeColors.backgroundColor())

        runOnUiThread {
            val resId = if (ThemeColors.darkMode) {
                R.drawable.y
            } else {
                R.drawable.x
            }
            binding.d.setBackgroundResource(resId)
            binding.e.setBackgroundResource(resId)
            binding.b.setBackgroundColor(ThemeColors.backgroundColor())
            ThemeColors.tintView( binding.d,ThemeColors.textColor())
        }
    }

    /**
     * On M and later, a light theme gets LIGHT_STATUS_BAR so the icons turn dark against the light
     * bar; every branch hides the navigation bar in sticky immersive mode.
     */
    fun applyStatusBarColor(color: Int) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!ThemeColors.darkMode) {
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            } else {
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            }
        } else {
            // Light status bar icons are not available before M
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
    }

    fun loadRankData() {
        // No thread is assumed for this callback, so handleRankResponse posts to the UI thread
        // before touching the list.
        RankTeamApi.getRank { response ->
            handleRankResponse(response)
        }
    }

    fun handleRankResponse(response: RankingTeamRankResponse) {
        runOnUiThread {
            appendRanks(response)
        }
    }

    fun appendRanks(response: RankingTeamRankResponse) {
        // Reports every row as inserted from index 0, which matches a list that was empty before;
        // for example, 20 teams gives positions 0 to 19.
        teamList.addAll(response.data)
        adapter.notifyItemRangeInserted(0, teamList.size)
        // Own rank is requested only now, so updateSelfInfo can find the team's position in the
        // filled list.
        loadSelfRank()
    }

    fun loadSelfRank() {
        RankTeamApi.getSelf { response ->
            handleSelfResponse(response)
        }
    }

    fun handleSelfResponse(response: RankingTeamSelfResponse) {
        runOnUiThread {
            updateSelfInfo(response)
        }
    }

    fun updateSelfInfo(response: RankingTeamSelfResponse) {
        // first() throws if data is empty; only the first entry is used.
        val info = response.data.first()
        binding.i.text = info.team
        binding.h.text = info.score.toString()
        // A self response means a team is chosen, so the button is hidden and the choice and score
        // are stored locally.
        binding.g.visibility = View.GONE
        RankTeamApi.markCountryRankChooseTeam()
        RankTeamApi.saveLocalEnergy(info.score)
        // Linear search by name gives a 1-based rank: a match at index 2 shows rank 3. With no
        // match, j keeps its previous text.
        var pos = 1
        for (team in teamList) {
            if(team.name == info.team){
                binding.j.text = getString(R.string.G, pos)
                break
            }
            ++pos
        }
    }

    /**
     * Inner so it can call the activity's getString; items is the same list object as teamList.
     */
    inner class InfoAdapter( val items: List<RankingTeamRankResponse.Info>) :
        RecyclerView.Adapter<InfoAdapter.ViewHolder>() {


        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val binding by lazy { NmCountryRankItemLayoutBinding.bind(itemView) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.nm_country_rank_item_layout, parent, false)
            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            holder.binding.d.text = getString(R.string.G, position+1)
            // Positions 0 to 2 show an image in b instead of the rank text. Each branch sets both
            // visibilities because a recycled holder keeps the state of its last bind.
            when (position) {
                0 -> {
                    holder.binding.b.visibility = View.VISIBLE
                    holder.binding.d.visibility = View.GONE
                    holder.binding.b.setImageResource(R.drawable.b)

                }
                1 -> {
                    holder.binding.b.visibility = View.VISIBLE
                    holder.binding.d.visibility = View.GONE
                    holder.binding.b.setImageResource(R.drawable.d)
                }
                2 -> {
                    holder.binding.b.visibility = View.VISIBLE
                    holder.binding.d.visibility = View.GONE
                    holder.binding.b.setImageResource(R.drawable.f)
                }
                else -> {
                    holder.binding.d.visibility = View.VISIBLE
                    holder.binding.b.visibility = View.GONE
                }
            }

            holder.binding.c.text = item.name
            holder.binding.e.text = item.value.toString()
            // The f view is hidden on the last row only.
            if(position == items.size-1){
                holder.binding.f.visibility = View.GONE
            }else{
                holder.binding.f.visibility = View.VISIBLE
            }

            // Colours are read at bind time, so rows already bound keep their old colours until
            // they are rebound.
            holder.binding.c.setTextColor(ThemeColors.textColor())
            holder.binding.e.setTextColor(ThemeColors.textColor())
            holder.binding.d.setTextColor(ThemeColors.textColor())
            holder.binding.f.setBackgroundColor(ThemeColors.lineColor())

        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyTheme()
    }

    fun onBackClick(view: View) {
        if (ClickThrottle.isThrottled()) return
        finish()
    }

    fun onChooseTeamClick(view: View) {
        val dialog = ChooseTeamDialog(this)
        // Records the choice and hides the button. Only the own-team entry is reloaded; the
        // ranking list is not fetched again.
        dialog.setOnTeamChosen {
            RankTeamApi.markCountryRankChooseTeam()
            runOnUiThread{
                binding.g.visibility = View.GONE
            }
            loadSelfRank()
        }
        dialog.show()
    }

}
