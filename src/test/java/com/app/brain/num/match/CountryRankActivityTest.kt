package com.app.brain.num.match

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The team ranking screen (job 45). CountryRankActivity is reached by name: it compiles only
 * with the other areas' classes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CountryRankActivityTest {
    private lateinit var activityClass: Class<*>

    @Before
    fun setUp() {
        HomeTestSupport.init()
        activityClass = HomeTestSupport.loadClass("com.app.brain.num.match.CountryRankActivity")
    }

    @Test
    fun showsTheTeamsThenTheOwnTeamWithItsRank() {
        HomeTestSupport.RankServer(
            mapOf(
                "rank" to """{"result":1,"data":[{"name":"Red","value":30},{"name":"Blue","value":12},{"name":"Green","value":7}]}""",
                "self" to """{"result":1,"data":[{"team":"Blue","score":5}]}"""
            )
        ).use {
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(activityClass as Class<Activity>).setup().get()
            val rank = activity.findViewById<TextView>(R.id.j)
            val deadline = System.currentTimeMillis() + 5000
            while (rank.text.isEmpty() && System.currentTimeMillis() < deadline) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
            assertEquals(3, activity.findViewById<RecyclerView>(R.id.f).adapter!!.itemCount)
            assertEquals("Blue", activity.findViewById<TextView>(R.id.i).text.toString())
            assertEquals("5", activity.findViewById<TextView>(R.id.h).text.toString())
            assertEquals("No.2", rank.text.toString())
            assertEquals(View.GONE, activity.findViewById<View>(R.id.g).visibility)
        }
    }
}
