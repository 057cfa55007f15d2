/*
 * Links a CalendarView to the saved daily games: refresh() reads the month's saves from Paper into
 * the view, then fills the day line and play button from the chosen cell. Arrows, the view's
 * callbacks and page or game changes all end in refresh() or showDay(), and a start goes to
 * OnCalendarListener with the day's date string as the save name.
 */
package com.app.brain.num.match.layout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.misc.ThemeColors
import com.app.brain.num.match.R
import com.app.brain.num.match.canvas.CalendarView
import com.app.brain.num.match.databinding.NmCalendarLayoutBinding
import com.app.brain.num.match.info.GameArchiveInfo
import com.app.brain.num.match.utils.SoundPoolPlayer
import io.paperdb.Book
import io.paperdb.Paper

/**
 * The calendar tab: a month of days, each a daily game named by its date (yyyy-MM-dd) with its own
 * target. A day shows its progress from its save in the Paper book "game_config"; a past day or
 * today can be started or continued, a completed one only looked at. The page starts hidden and
 * shows through onPageShow.
 */
class CalendarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface OnCalendarListener {
        fun onBackPressed()
        fun onStartGame(configName: String)
    }

    /**
     * Inflated with attach true before the init block runs, so the layout is already this view's
     * child when its views are wired there.
     */
    private val binding = NmCalendarLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Opened lazily, on the first refresh(), so building the view, in the layout editor too, does
     * not touch Paper.
     */
    private val paperConfig: Book by lazy { Paper.book("game_config") }
    private var listener: OnCalendarListener? = null
    private var soundPoolPlayer: SoundPoolPlayer? = null

    init {
        visibility = View.GONE
        // The layout editor's preview builds this view without the app running, so no click or
        // calendar listener is wired there.
        if (!isInEditMode) {
            binding.btnCalendarBack.setOnClickListener {
                soundPoolPlayer?.play(R.raw.a)
                listener?.onBackPressed()
            }
            binding.btnCalendarPrev.setOnClickListener { showPreviousMonth() }
            binding.btnCalendarNext.setOnClickListener { showNextMonth() }
            binding.btnCalendarPlay.setOnClickListener { startChosenDay() }
            binding.calendarView.calendarListener = CalendarListener()
        }
    }

    fun setOnCalendarListener(listener: OnCalendarListener) {
        this.listener = listener
    }

    fun setSoundPoolPlayer(player: SoundPoolPlayer) {
        soundPoolPlayer = player
    }

    fun updateTheme() {
        binding.calendarView.loadThemeColors()
        binding.root.setBackgroundColor(ThemeColors.getBackgroundColor())
        ThemeColors.tintView(binding.root, ThemeColors.textColor())
    }

    fun onPageShow() {
        visibility = View.VISIBLE
        refresh()
    }

    fun onPageHide() {
        visibility = View.GONE
    }

    /** A day's game covers the page. */
    fun onGameStart() {
        visibility = View.GONE
    }

    /** Back from a day's game, whose progress is read again. */
    fun onGameEnd() {
        visibility = View.VISIBLE
        refresh()
    }

    private fun showPreviousMonth() {
        soundPoolPlayer?.play(R.raw.a)
        binding.calendarView.previousMonth()
        refresh()
    }

    /** Months after the current one hold only future days. */
    private fun showNextMonth() {
        // Checked before the sound, so a blocked tap, from the arrow or the view's onNextMonth, is
        // silent and changes nothing.
        if (binding.calendarView.calendarInfo.isCurrentMonth()) return
        soundPoolPlayer?.play(R.raw.a)
        binding.calendarView.nextMonth()
        refresh()
    }

    private fun startChosenDay() {
        val cell = binding.calendarView.getChosenCell() ?: return
        // Future days are stopped here, not by the button, which stays enabled for them; complete
        // days are stopped both here and by the disabled button.
        if (cell.complete || cell.day.isFuture) return
        soundPoolPlayer?.play(R.raw.a)
        listener?.onStartGame(cell.day.dateString)
    }

    /** Reads the saves of the month shown and the chosen day's state. */
    private fun refresh() {
        val month = binding.calendarView.calendarInfo.yearMonthString
        val archives = mutableListOf<GameArchiveInfo>()
        // Every key in the book is scanned; only keys beginning with the month's yearMonthString
        // are read, and a read that gives null is skipped.
        for (key in paperConfig.allKeys) {
            if (key.startsWith(month)) {
                paperConfig.read<GameArchiveInfo>(key)?.let { archives.add(it) }
            }
        }
        binding.calendarView.updateArchives(archives)
        showDay(binding.calendarView.getChosenCell())
    }

    private fun showDay(cell: CalendarView.DayCell?) {
        if (cell == null) {
            binding.tvCalendarDay.text = ""
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
            // once a day is chosen.
            binding.btnCalendarPlay.visibility = View.INVISIBLE
            return
        }
        val date = cell.day.dateString
        binding.tvCalendarDay.text = if (cell.hasScore) {
            context.getString(R.string.nm_calendar_day_score, date, cell.score, cell.targetScore)
        } else {
            context.getString(R.string.nm_calendar_day_new, date)
        }
        binding.btnCalendarPlay.visibility = View.VISIBLE
        binding.btnCalendarPlay.isEnabled = !cell.complete
        binding.btnCalendarPlay.setText(
            when {
                cell.complete -> R.string.nm_calendar_play_complete
                cell.hasScore -> R.string.nm_calendar_play_continue
                else -> R.string.nm_calendar_play_start
            }
        )
    }

    inner class CalendarListener : CalendarView.CalendarListener {
        override fun onPreviousMonth() {
            showPreviousMonth()
        }

        override fun onNextMonth() {
            showNextMonth()
        }

        /**
         * year, month and showDayInfo go unused: the title is read back from calendarInfo, and
         * only canShowNextMonth is applied.
         */
        override fun onDateChanged(year: Int, month: Int, canShowNextMonth: Boolean, showDayInfo: Boolean) {
            binding.tvCalendarTitle.text = binding.calendarView.calendarInfo.yearMonthString
            binding.btnCalendarNext.isEnabled = canShowNextMonth
        }

        override fun onClick(cell: CalendarView.DayCell) {
            soundPoolPlayer?.play(R.raw.a)
            // Shows the tapped cell without rereading saves, using those loaded for this month by
            // the last refresh().
            showDay(cell)
        }
    }
}
