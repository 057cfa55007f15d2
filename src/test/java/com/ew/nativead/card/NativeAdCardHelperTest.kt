/*
 * Robolectric test of a carousel dialog of linked cards. Before any config is read, there is no
 * card to show. After initConfig reads a JSON object with two weighted entries, show opens a
 * dialog whose pager repeats the entries and whose cards open their link in a view intent.
 */
package com.ew.nativead.card

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.config.AppDebugConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NativeAdCardHelperTest {

    @Test
    fun configuredCardsShowInTheCarouselAndOpenTheirLink() {
        AppDebugConfig.init(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // No config has been read yet, so the helper reports nothing to show.
        assertFalse(NativeAdCardHelper.hasAd(activity))

        NativeAdCardHelper.initConfig(
            """{"isOpen":true,"loopCount":2,"title":{"en":"More games"},
               "adList":[{"pkg":"a.light","weight":1,"link":"https://example.com/a","title":{"en":"A"}},
                         {"pkg":"b.heavy","weight":9,"link":"https://example.com/b","title":{"en":"B"}}]}"""
        )
        assertTrue(NativeAdCardHelper.hasAd(activity))
        // show is expected to return true here, and idle then runs the main-looper work it posted,
        // so the dialog is showing.
        assertTrue(NativeAdCardHelper.show(activity))
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("More games", dialog.findViewById<TextView>(R.id.tvTitle).text.toString())
        val pager = dialog.findViewById<ViewPager>(R.id.viewPager)
        // heavier first, the list repeated loopCount times
        assertEquals(4, pager.adapter!!.count)

        // Clicking the first page must start a view intent for b's link, the weight-9 entry.
        pager.getChildAt(0).performClick()
        // Robolectric records started activities on the application's shadow instead of launching
        // them; this takes the first one recorded.
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.com/b", opened.dataString)
    }
}
