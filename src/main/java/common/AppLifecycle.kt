/*
 * Holds one empty static hook, callable from Java as AppLifecycle.onResume().
 */
package common

/**
 * The app-level hook NoWarActivity calls when it comes back to the front. Nothing in the app
 * registers work on it (activity tracking and the SDK lifecycles run through AppSdk), so it does
 * nothing.
 */
object AppLifecycle {
    @JvmStatic
    fun onResume() {
    }
}
