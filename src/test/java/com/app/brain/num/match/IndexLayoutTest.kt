/*
 * Checks which controls the index page shows and which games it starts, with a plain Robolectric
 * activity as host. Every test builds a fresh layout through index(), whose listener appends each
 * onStartGame config name to started, so the start assertions compare that list. Saved games live
 * in Paper's game_config book, which init empties in setUp, and the record test sets GameStats
 * before it builds each layout.
 */
package com.app.brain.num.match

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.misc.GameStats
import com.app.brain.num.match.layout.IndexLayout
import com.app.brain.num.match.utils.SoundPoolPlayer
import io.paperdb.Paper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The index page (continue and new game, the record row, the mini-game starts), inflated in a plain
 * activity.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IndexLayoutTest {
    private lateinit var activity: Activity
    /**
     * Config names in the order onStartGame reported them; JUnit makes a new instance for each
     * test method, so each test begins with an empty list.
     */
    private val started = mutableListOf<String>()

    @Before
    fun setUp() {
        // Runs before the activity is built, so Paper is ready and the game_config book starts
        // empty.
        HomeTestSupport.init()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun index(): IndexLayout {
        val index = IndexLayout(activity)
        index.setSoundPoolPlayer(SoundPoolPlayer(activity))
        index.setOnIndexListener(object : IndexLayout.OnIndexListener {
            override fun onStartGame(configName: String) {
                started += configName
            }

            override fun onOtherGame() {}
        })
        // Setting the layout as the content puts it in a live view tree, so its visibility and
        // clicks are checked there.
        activity.setContentView(index)
        return index
    }

    private fun ViewGroup.view(id: Int): View = findViewById(id)

    @Test
    fun continueShowsOnlyWithASavedMainGameAndNewGameDropsIt() {
        val index = index()
        // The book is empty after setUp, so there is nothing to continue; the button is INVISIBLE
        // rather than GONE.
        assertEquals(View.INVISIBLE, index.view(R.id.index_continue).visibility)

        Paper.book("game_config").write("main_thread", "saved")
        // show() is called after the write so the page checks the book again; before the write the
        // button was hidden.
        index.show()
        assertEquals(View.VISIBLE, index.view(R.id.index_continue).visibility)
        index.view(R.id.index_continue).performClick()
        assertEquals(listOf("main_thread"), started)
        // Continuing leaves the save in place.
        assertEquals(true, Paper.book("game_config").contains("main_thread"))

        index.view(R.id.index_new_game).performClick()
        assertEquals(listOf("main_thread", "main_thread"), started)
        // New game reports the same config name as continue but deletes the main_thread save, so
        // the next show() hides continue again.
        assertFalse(Paper.book("game_config").contains("main_thread"))
        index.show()
        assertEquals(View.INVISIBLE, index.view(R.id.index_continue).visibility)
    }

    @Test
    fun recordRowShowsOnlyWhileARecordIsUnread() {
        // With no unread record the row is GONE and takes no space.
        GameStats.unreadCount = 0
        assertEquals(View.GONE, index().view(R.id.index_record).visibility)

        GameStats.unreadCount = 1
        GameStats.currentValue = 1234
        val index = index()
        assertEquals(View.VISIBLE, index.view(R.id.index_record).visibility)
        // The row's text carries currentValue, here 1234.
        assertEquals("New record: 1234", (index.view(R.id.tv_index_record) as TextView).text.toString())
    }

    @Test
    fun gameCardsShowAndStartTheirGames() {
        val index = index()
        for (id in listOf(R.id.index_game_card_one, R.id.index_game_card_two, R.id.index_game_card_three)) {
            assertEquals(View.VISIBLE, index.view(id).visibility)
        }
        val opened = mutableListOf<String>()
        // Bound references to the three mini-game starts, called in a fixed order so each can be
        // paired with the activity it started.
        for (start in listOf(index::startNumPop, index::startTogether, index::startNoWar)) {
            start()
            // nextStartedActivity takes the oldest pending start off the shadow's queue, so each
            // pass reads the intent of the start just made; the intent must name its component,
            // and the !! fails the test if it does not.
            opened += shadowOf(activity).nextStartedActivity.component!!.className
        }
        assertEquals(
            listOf(
                "com.calrevex.pop.NumPopGameActivity",
                "com.dravorio.island.together.TogetherActivity",
                "cn.weltalia.app.no.war.NoWarActivity"
            ), opened
        )
    }
}
