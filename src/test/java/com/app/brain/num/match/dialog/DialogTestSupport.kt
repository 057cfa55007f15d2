/*
 * Shared setup for the dialog tests: a host activity holding the layer AppDialog draws into, a way
 * to let the main looper run, and a tap made from real touch events.
 */
package com.app.brain.num.match.dialog

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import app.config.AppDebugConfig
import app.misc.FeedbackHelper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** An activity whose content is the dialog layer, as NumberMatchActivity's dialogLayout. */
fun dialogHost(): Pair<Activity, FrameLayout> {
    AppDebugConfig.init(RuntimeEnvironment.getApplication())
    // No interval is enforced between feedback calls, so taps made back to back in a test all get
    // feedback.
    FeedbackHelper.throttleIntervalMs = 0
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val layer = FrameLayout(activity)
    activity.setContentView(layer)
    // Dialogs are added to this layer, so init has to come before any show.
    AppDialog.init(layer)
    return activity to layer
}

/** Lets animations and posted work run. */
fun settle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
}

/** A finger press and release on the view, as the user taps it. */
fun tap(view: View) {
    val t = SystemClock.uptimeMillis()
    // Both events share the down time t and sit at 5,5, near the view's top-left corner; the
    // release comes 50 ms later.
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
    // Lets the click's handlers and animations finish before the caller checks anything.
    settle()
}
