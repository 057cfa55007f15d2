/*
 * Walks the app's start-up one activity at a time, beginning as a launcher would, and saves a
 * picture of each screen. start builds the launcher activity from the manifest, lets it run
 * briefly and shoots its window. It then polls for a privacy dialog to accept or for a next
 * started activity, whose intent it builds next. When no further start comes, it shoots the
 * settled screen and stops. The server is up for the whole walk and closes when use ends, and
 * shots numbers the pictures in the order they are taken.
 */
package com.app.brain.num.match

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.GameServer
import java.io.File
import java.time.Duration

/**
 * Starts the app as a user would (`mvn -B test -Pstart`, see README): the stand-in of the game's server,
 * the application from the manifest, then the launcher activity; accepts the privacy dialog on a first run, follows each activity that is
 * started, prints it and writes a PNG of each screen to start-screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    /**
     * Created when the class is instantiated, relative to the working directory.
     */
    private val out = File("start-screens").apply { mkdirs() }
    private var shots = 0

    private fun shoot(view: View, name: String) {
        // A view not yet laid out has no size, and Bitmap.createBitmap rejects zero dimensions, so
        // the view is skipped and takes no number.
        if (view.width == 0 || view.height == 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // ++shots numbers from 1, giving names such as 01-SplashActivity.png for the first shot.
        val file = File(out, "%02d-%s.png".format(++shots, name))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  screen written: ${file.path}")
    }

    /**
     * Advances the main looper's clock by ms and runs everything that falls due, so posted work
     * and delays run without real waiting.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun start() = GameServer.start().use {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var seen = 0
        // seen caps the walk at four activities, so screens that keep starting others can't loop
        // forever.
        while (intent != null && seen < 4) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Activity>
            // The intent is passed in so its extras, such as mode, reach the new activity.
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            seen++
            println("On screen: ${cls.name}" + (intent.getStringExtra("mode")?.let { " (mode $it)" } ?: ""))
            idle(100)
            shoot(activity.window.decorView, cls.simpleName)
            // Cleared so the walk ends unless the polling below finds a new start.
            intent = null
            // At most 100 rounds of 100 ms, so each screen gets up to ten seconds of looper time
            // to move on.
            for (step in 0 until 100) {
                val dialog: Dialog? = ShadowDialog.getLatestDialog()
                // Only a dialog that is still showing is searched; the accept button's id is
                // looked up by name at run time.
                val accept = dialog?.takeIf { it.isShowing }?.findViewById<View>(
                    app.resources.getIdentifier("sdk_privacy_accept", "id", app.packageName))
                if (accept != null) {
                    println("  privacy dialog: Accept")
                    // The dialog is shot before the click so the picture shows it open.
                    shoot(dialog.window!!.decorView, "PrivacyDialog")
                    accept.performClick()
                }
                // nextStartedActivity removes the start it returns, so each start is followed
                // once.
                intent = shadowOf(activity).nextStartedActivity
                if (intent != null) break
                idle(100)
            }
            // The last screen is reached: it gets another second and a settled shot.
            if (intent == null) {
                idle(1000)
                shoot(activity.window.decorView, cls.simpleName + "-settled")
            }
        }
    }
}
