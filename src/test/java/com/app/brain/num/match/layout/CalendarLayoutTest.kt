/*
 * Drives CalendarLayout the way its activity would. One layout is set as the content of a fresh
 * activity, and a recording listener is attached to it. Each test then calls the page hooks
 * (onPageShow, onGameStart, onGameEnd, onPageHide) and clicks the layout's buttons. Archives saved
 * through GameTestSupport are keyed by the day string, so the layout finds today's progress under
 * today's date. The listener writes each callback into calls as text, so a test can check the
 * whole sequence of callbacks against one list.
 */
package com.app.brain.num.match.layout

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.TextView
import com.app.brain.num.match.GameTestSupport.activity
import com.app.brain.num.match.GameTestSupport.archive
import com.app.brain.num.match.GameTestSupport.idle
import com.app.brain.num.match.GameTestSupport.initApp
import com.app.brain.num.match.GameTestSupport.save
import com.app.brain.num.match.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** What the calendar tab does, through CalendarLayout's calls as the activity makes them and its buttons. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CalendarLayoutTest {
    private lateinit var activity: Activity
    private lateinit var layout: CalendarLayout
    /**
     * Each callback the layout makes, recorded as "back" or "start <configName>" in the order it
     * was made.
     */
    private val calls = mutableListOf<String>()
    /**
     * Today in the yyyy-MM-dd form that archives are keyed by; the English locale keeps the digits
     * and separators the same on every device.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date())
    /**
     * The yyyy-MM prefix of today, which the month title is compared with.
     */
    private val thisMonth = today.substring(0, 7)

    private fun text(id: Int) = layout.findViewById<TextView>(id).text.toString()
    private fun view(id: Int) = layout.findViewById<View>(id)

    @Before
    fun setUp() {
        initApp()
        activity = activity()
        layout = CalendarLayout(activity)
        activity.setContentView(layout)
        layout.setOnCalendarListener(object : CalendarLayout.OnCalendarListener {
            override fun onBackPressed() { calls.add("back") }
            override fun onStartGame(configName: String) { calls.add("start $configName") }
        })
        // Lets the layout's posted work run before any test starts.
        idle(100)
    }

    @Test
    fun todayShowsItsProgressAndStartsItsGame() {
        // A day still in progress: 120 points of a 450 target, not marked complete.
        save(archive(today, intArrayOf(1, 2), score = 120, target = 450))
        layout.onPageShow()
        assertEquals(View.VISIBLE, layout.visibility)
        // The day line joins the date, the score and the target.
        assertEquals("$today: 120 / 450", text(R.id.tv_calendar_day))
        assertEquals("Continue", text(R.id.btn_calendar_play))
        view(R.id.btn_calendar_play).performClick()
        // The play button starts the game named by today's date.
        assertEquals(listOf("start $today"), calls)
    }

    @Test
    fun aCompletedDayCannotBeStartedAgain() {
        // A score of 460 passes the 450 target and the archive is flagged complete, which turns
        // the button into a disabled "Complete".
        save(archive(today, intArrayOf(1, 2), score = 460, target = 450).apply { setComplete(true) })
        layout.onPageShow()
        assertEquals("Complete", text(R.id.btn_calendar_play))
        assertFalse(view(R.id.btn_calendar_play).isEnabled)
    }

    @Test
    fun monthsGoBackButNotPastTheCurrentOne() {
        layout.onPageShow()
        assertEquals(thisMonth, text(R.id.tv_calendar_title))
        // The current month is the newest one shown, so next starts disabled.
        assertFalse(view(R.id.btn_calendar_next).isEnabled)
        view(R.id.btn_calendar_prev).performClick()
        // The expected title comes from Calendar, so the step back also holds across a year
        // boundary, from January to December of the year before.
        val last = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }
        assertEquals(SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(last.time), text(R.id.tv_calendar_title))
        // Once the title is on an earlier month, next is enabled and leads back to the current
        // one.
        assertTrue(view(R.id.btn_calendar_next).isEnabled)
        view(R.id.btn_calendar_next).performClick()
        assertEquals(thisMonth, text(R.id.tv_calendar_title))
    }

    @Test
    fun pageCallsShowAndHideItAndBackReachesTheActivity() {
        layout.onPageShow()
        layout.onGameStart()
        // Starting a game hides the calendar, and ending it shows the calendar again without
        // another onPageShow.
        assertEquals(View.GONE, layout.visibility)
        layout.onGameEnd()
        assertEquals(View.VISIBLE, layout.visibility)
        view(R.id.btn_calendar_back).performClick()
        // Back is passed to the listener rather than handled inside the layout.
        assertEquals(listOf("back"), calls)
        layout.onPageHide()
        assertEquals(View.GONE, layout.visibility)
    }
}
