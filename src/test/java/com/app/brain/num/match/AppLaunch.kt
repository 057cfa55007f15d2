/*
 * Resets the app's process-wide singletons and runs Application.onCreate again, so each
 * Robolectric test starts as a fresh process would. It also turns a System.exit inside a block
 * into a returned status instead of ending the test JVM. relaunch must clear the launch flag, SDK
 * state, event receivers and ad manager before onCreate, because onCreate runs on top of whatever
 * they still hold.
 */
package com.app.brain.num.match

import android.app.Application
import app.ad.facade.AdManager
import app.config.AppDebugConfig
import com.app.ad.provider.DefaultAdProvider
import app.event.EventBus
import com.app.common.api.AppService
import com.app.sdk.AppSdk
import org.robolectric.RuntimeEnvironment

/**
 * Robolectric makes a new Application for each test but keeps the app's static state: this starts
 * the app again as a new process would, with or without the stored privacy consent.
 */
object AppLaunch {
    fun relaunch(consent: Boolean): Application {
        val app = RuntimeEnvironment.getApplication()
        AppDebugConfig.launchCounted.set(false)
        AppDebugConfig.init(app)
        AppDebugConfig.setPrivacyAgreed(consent)
        AppSdk.initialized.set(false)
        AppSdk.pendingPrivacyAgreement = true
        AppSdk.activityPendingCallbacks.clear()
        EventBus.receivers.clear()
        AdManager.initialized.set(false)
        AdManager.adProvider = DefaultAdProvider()
        // No request leaves the machine: the app's server address points at a closed local port.
        AppService.API_SERVICE_HOME = "http://127.0.0.1:9/AppService/api/"
        app.onCreate()
        return app
    }

    /** Runs the block and returns the status it ends the process with, or null. */
    @Suppress("DEPRECATION", "removal")
    fun exitStatus(block: () -> Unit): Int? {
        class Exit(val status: Int) : SecurityException()
        val previous = System.getSecurityManager()
        System.setSecurityManager(object : SecurityManager() {
            /**
             * Only exit is refused and every other permission check passes; finally puts the
             * previous manager back even when the block throws something else.
             */
            override fun checkPermission(perm: java.security.Permission) {}
            override fun checkExit(status: Int) = throw Exit(status)
        })
        return try {
            block()
            null
        } catch (e: Exit) {
            e.status
        } finally {
            System.setSecurityManager(previous)
        }
    }
}
