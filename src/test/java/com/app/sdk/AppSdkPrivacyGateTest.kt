/*
 * Tests AppSdk's privacy gate. On a channel with the gate on and consent not given, activity
 * lifecycle calls are queued per activity instead of being dispatched, and agreePrivacy replays
 * them once. setUp resets the gate's shared state and installs an ad provider that delegates to
 * DefaultAdProvider. That provider records each onCreate, which shows whether a call was
 * dispatched.
 */
package com.app.sdk

import android.app.Activity
import android.app.Application
import app.config.AppDebugConfig
import app.ad.facade.AdManager
import com.app.ad.info.AdInfo
import com.app.ad.provider.AdAdapter
import com.app.ad.provider.DefaultAdProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppSdkPrivacyGateTest {
    /**
     * Activities whose onCreate reached the ad layer, in order.
     */
    private val created = mutableListOf<Activity>()

    @Before
    fun setUp() {
        AppDebugConfig.init(RuntimeEnvironment.getApplication())
        AppDebugConfig.setChannel("yyb") // a Chinese store: the privacy gate is on
        AppDebugConfig.setPrivacyAgreed(false)
        // The pending flag and the queue are static and would carry over between tests, so each
        // test starts from a reset.
        AppSdk.pendingPrivacyAgreement = true
        AppSdk.activityPendingCallbacks.clear()
        // The ad layer is one of the services a dispatched onCreate reaches.
        AdManager.setAdProvider(object : AdAdapter<AdInfo> by DefaultAdProvider() {
            override fun onCreate(activity: Activity) {
                created += activity
            }
        })
    }

    /**
     * Built but not set up, so only AppSdk's own calls count.
     */
    private fun newActivity() = Robolectric.buildActivity(Activity::class.java).get()

    @Test
    fun lifecycleWaitsForConsentAndIsReplayedOnce() {
        val activity = newActivity()
        AppSdk.onCreate(activity)
        AppSdk.onResume(activity)
        AppSdk.onPause(activity)
        assertEquals(emptyList<Activity>(), created)
        assertEquals(
            listOf("onCreate", "onResume", "onPause"),
            AppSdk.activityPendingCallbacks[System.identityHashCode(activity)]
        )

        // Consent replays the queued onCreate and then empties the queue.
        AppSdk.agreePrivacy(activity)
        assertTrue(AppDebugConfig.isAgreePrivacy())
        assertEquals(listOf(activity), created)
        assertTrue(AppSdk.activityPendingCallbacks.isEmpty())

        // A second agreement replays nothing.
        AppSdk.agreePrivacy(activity)
        assertEquals(listOf(activity), created)

        val next = newActivity()
        // After consent, a new activity's onCreate goes straight through.
        AppSdk.onCreate(next)
        assertEquals(listOf(activity, next), created)
    }

    @Test
    fun destroyBeforeConsentDropsTheDeferredCalls() {
        val activity = newActivity()
        AppSdk.onCreate(activity)
        // Destroy removes the activity's queued calls, so a later consent has nothing to replay.
        AppSdk.onDestroy(activity)
        assertTrue(AppSdk.activityPendingCallbacks.isEmpty())

        AppSdk.agreePrivacy(activity)
        assertEquals(emptyList<Activity>(), created)
    }

    @Test
    fun consentOutsideChinaStartsNothingInitStarted() {
        // A channel without the gate, where init has already started analytics and ads.
        AppDebugConfig.setChannel("Google Play") // init has started analytics and ads already
        val logging = AppDebugConfig.isLogEnabled()
        AppDebugConfig.setLogEnabled(true)
        ShadowLog.clear()
        try {
            AppSdk.agreePrivacy(newActivity())
            assertTrue(AppDebugConfig.isAgreePrivacy())
            // Agreeing must not log a second start of analytics under the AppLog tag.
            assertEquals(emptyList<String>(), ShadowLog.getLogsForTag("AppLog").map { it.msg }.filter { it == "analytics started" })
        } finally {
            // The log flag is global, so it is restored even when an assert fails.
            AppDebugConfig.setLogEnabled(logging)
        }
    }

    @Test
    fun noGateOutsideChina() {
        // Without the gate, onCreate is dispatched at once and nothing is queued.
        AppDebugConfig.setChannel("Google Play")
        val activity = newActivity()
        AppSdk.onCreate(activity)
        assertEquals(listOf(activity), created)
        assertTrue(AppSdk.activityPendingCallbacks.isEmpty())
    }
}
