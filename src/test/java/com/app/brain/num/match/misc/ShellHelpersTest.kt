/*
 * Exercises small shell helpers on their own. The tests cover GestureHelper's swipe detection fed
 * with synthetic touch events, BaseActivity's press-again-to-exit toast and MediaPlayerUtil's
 * single shared player. Each runs against a fresh Robolectric activity or the application, with
 * AppDebugConfig initialised first. Results are read through callbacks, Robolectric shadows or
 * reflection.
 */
package com.app.brain.num.match.misc

import android.app.Activity
import android.app.Application
import android.media.MediaPlayer
import android.view.MotionEvent
import app.config.AppDebugConfig
import com.app.brain.num.match.BaseActivity
import com.app.brain.num.match.R
import com.app.brain.num.match.utils.MediaPlayerUtil
import misc.GestureCallback
import misc.GestureHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShellHelpersTest {

    @Before
    fun setUp() {
        // AppDebugConfig is initialised with the application before any helper runs.
        AppDebugConfig.init(RuntimeEnvironment.getApplication())
    }

    /**
     * Sends a down, one move at the midpoint and an up 80 ms later, then returns the dx of every
     * onSwipe seen; an empty list means no swipe was reported.
     */
    private fun swipes(fromX: Float, fromY: Float, toX: Float, toY: Float): List<Float> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val seen = ArrayList<Float>()
        val helper = GestureHelper(activity).apply {
            gestureCallback = object : GestureCallback() {
                override fun onSwipe(dx: Float, dy: Float) {
                    seen.add(dx)
                }

                override fun onMove(x1: Float, y1: Float, x2: Float, y2: Float) {}
                override fun onAction(type: Int) {}
            }
        }
        helper.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0))
        helper.onTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0))
        helper.onTouchEvent(MotionEvent.obtain(0, 80, MotionEvent.ACTION_UP, toX, toY, 0))
        return seen
    }

    @Test
    fun horizontalSwipeReportsItsDirection() {
        // Going from 300 to 100 gives a dx of -200 and from 100 to 300 gives 200; the 20 px drift
        // in y stops neither one.
        assertEquals(listOf(-200f), swipes(300f, 500f, 100f, 520f))
        assertEquals(listOf(200f), swipes(100f, 500f, 300f, 480f))
    }

    @Test
    fun shortOrMostlyVerticalMovesAreNoSwipe() {
        // A 20 px move is too short, and 200 across against 400 down is mostly vertical.
        assertEquals(emptyList<Float>(), swipes(100f, 500f, 120f, 500f))
        assertEquals(emptyList<Float>(), swipes(100f, 100f, 300f, 500f))
    }

    @Test
    fun firstBackShowsThePressAgainTip() {
        val controller = Robolectric.buildActivity(BaseActivity::class.java)
        // The theme is set before setup so the activity inflates with the app's style.
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        // The two-press exit is on, so the first press only shows the tip.
        assertTrue(activity.isOnclickTwoExit())
        activity.onClickTwoExit()
        assertEquals(activity.getString(R.string.nm_exit_tip), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun musicPlayerPlaysTheConfiguredSoundWithItsLooping() {
        // Gives every source empty media info so the shadow player accepts any resource.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        val app = RuntimeEnvironment.getApplication()
        val player = MediaPlayerUtil::class.java.getDeclaredField("player").apply { isAccessible = true }
        // The first player is built from k and set to loop.
        MediaPlayerUtil.create(app, R.raw.k, true).play()
        // The configured sound and looping replace the ones the first create used.
        MediaPlayerUtil.config(R.raw.a, false)
        MediaPlayerUtil.create(app).play()
        // Reads the private player field of the shared instance.
        val media = player.get(MediaPlayerUtil.instance) as MediaPlayer
        assertEquals(R.raw.a, shadowOf(media).sourceResId)
        assertFalse(media.isLooping)
        // Releases the shared player so it does not carry over into other tests.
        MediaPlayerUtil.instance.release()
    }
}
