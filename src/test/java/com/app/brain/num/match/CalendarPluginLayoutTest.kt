/*
 * Checks the daily card built by CalendarPluginLayout: the date it shows, the action label taken
 * from today's GameArchiveInfo in the game_config Paper book, and which taps reach the start
 * listener. Tests save the archive under today's yyyy-MM-dd key and call refresh so the card reads
 * it again. Every tap that starts a game adds that key to started, so the list records the taps
 * that went through.
 */
package com.app.brain.num.match

import android.app.Application
import com.app.brain.num.match.info.GameArchiveInfo
import com.app.brain.num.match.ui.CalendarPluginLayout
import io.paperdb.Paper
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The daily challenge card on the index. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CalendarPluginLayoutTest {
    private lateinit var app: Application
    /**
     * The key under which the card looks up the day's saved game.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date())
    /**
     * Collects the date of each start the card reports, in order.
     */
    private val started = mutableListOf<String>()

    @Before
    fun setUp() {
        app = HomeTestSupport.init()
    }

    private fun card() = CalendarPluginLayout(app).apply {
        setOnCalendarPluginListener(object : CalendarPluginLayout.GameStartListener {
            override fun onStartGame(dateString: String) {
                started += dateString
            }
        })
    }

    private fun save(complete: Boolean) =
        Paper.book("game_config").write(today, GameArchiveInfo().apply { setComplete(complete) })

    @Test
    fun showsTodayWithLabelFromItsSavedGameAndTapStartsIt() {
        val card = card()
        // The date uses pattern MMMdd in the default locale.
        assertEquals(SimpleDateFormat("MMMdd").format(Date()), card.viewBinding.tvDate.text.toString())
        assertEquals("Start", card.viewBinding.tvAction.text.toString())
        card.viewBinding.tvAction.performClick()

        save(complete = false)
        card.refresh()
        assertEquals("Continue", card.viewBinding.tvAction.text.toString())
        card.viewBinding.tvAction.performClick()

        save(complete = true)
        card.refresh()
        assertEquals("Complete", card.viewBinding.tvAction.text.toString())
        // Only the Start and Continue taps were made, and both report today's key.
        assertEquals(listOf(today, today), started)
    }

    @Test
    fun completedDayIgnoresTapsEvenAfterContinue() {
        save(complete = false)
        val card = card()
        save(complete = true)
        card.refresh()
        card.viewBinding.tvAction.performClick()
        // A day saved as complete after the card was built must ignore taps once it has been
        // refreshed.
        assertEquals(emptyList<String>(), started)
    }
}
