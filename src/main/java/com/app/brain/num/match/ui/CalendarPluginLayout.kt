/*
 * Shows today's date and one action button. The button's label and click handling depend on the
 * archive stored under that date in the Paper book "game_config". Clicks are forwarded to a
 * GameStartListener with the date string. updateButton runs at construction (skipped in the layout
 * editor) and again through refresh.
 */
package com.app.brain.num.match.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import app.misc.ThemeColors
import com.app.brain.num.match.R
import com.app.brain.num.match.databinding.NmCalendarPluginLayoutBinding
import com.app.brain.num.match.info.GameArchiveInfo
import com.app.brain.num.match.utils.CalendarInfo
import io.paperdb.Book
import io.paperdb.Paper

class CalendarPluginLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :LinearLayoutCompat(context,attrs,defStyleAttr){
    /**
     * The book is opened on first access, which happens in updateButton during init.
     */
    private val paperConfigLazy = lazy { Paper.book("game_config") }
    val viewBinding : NmCalendarPluginLayoutBinding
    init {
        inflate(context, R.layout.nm_calendar_plugin_layout,this)
        viewBinding = NmCalendarPluginLayoutBinding.bind(this)
        if(!isInEditMode){
            updateButton()
        }
    }

    /**
     * Click lambdas read this field when tapped, so a listener set after construction still
     * receives clicks; while it is null, taps do nothing.
     */
    private var listener : GameStartListener? = null

    interface GameStartListener {
        fun onStartGame(dateString: String)
    }

    /**
     * All three handlers forward the same date to the listener; the view is unused.
     */
    private fun resumeGameForDate(dateString: String, view: View) {
        listener?.onStartGame(dateString)
    }
    private fun startGameForDate(dateString: String, view: View) {
        listener?.onStartGame(dateString)
    }

    private fun startNewGameForDate(dateString: String, view: View) {
        listener?.onStartGame(dateString)
    }

    private val paperConfig : Book get() = paperConfigLazy.value

    // Completed days get no click listener; unfinished or new days start the game for today
    fun updateButton() {
        val calendarInfo = CalendarInfo.getInfo()
        val dateString = calendarInfo.formattedDate
        viewBinding.tvDate.text = calendarInfo.monthDayString
        // Cases: no stored key shows "start"; a key that reads back null also shows "start"; an
        // incomplete archive shows "continue"; a complete archive shows "complete" and removes the
        // click listener.
        if (paperConfig.contains(dateString)) {
            paperConfig.read<GameArchiveInfo?>(dateString)?.let {
                if (!it.isComplete()) {
                    viewBinding.tvAction.setText(R.string.nm_calendar_continue)
                    viewBinding.tvAction.setOnClickListener { v: View ->
                        this.resumeGameForDate(dateString, v)
                    }
                } else viewBinding.tvAction.run { setText(R.string.nm_calendar_complete); setOnClickListener(null) }
            } ?: run{
                viewBinding.tvAction.setText(R.string.nm_calendar_start)
                viewBinding.tvAction.setOnClickListener { v: View ->
                    this.startGameForDate(dateString, v)
                }
            }
        } else {
            viewBinding.tvAction.setText(R.string.nm_calendar_start)
            viewBinding.tvAction.setOnClickListener { v: View ->
                this.startNewGameForDate(dateString, v)
            }
        }
    }

    fun applyTheme(){
        ThemeColors.let {
            it.applyTint(viewBinding.llContent,it.tintColor())
            viewBinding.llContent.setBackgroundColor(it.backgroundColor())
        }
    }

    /**
     * Re-reads the stored archive and current date; call it after the saved state may have
     * changed.
     */
    fun refresh(){
        updateButton()
    }

    fun setOnCalendarPluginListener(listener : GameStartListener){
        this.listener = listener
    }

}
