/*
 * Runs an Activity-like page as a view inside a PageDocker. The docker fills docker, intent,
 * requestCode and caller before onCreate, toggles isPageResumed around onResume and onPause, and
 * reads animEnabled just after onCreate. finish hands the page back to the docker, which then
 * sends resultCode and resultData to caller.
 */
package com.weltalia.page

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.annotation.StringRes

/**
 * A page with an Activity's life: its docker creates it from a page class named in an Intent,
 * calls onCreate before the page is attached, onResume/onPause while it is on top, and hands a
 * result back to the page that started it for one.
 */
open class PageActivity(context: Context) : BasePageActivity(context) {

    /** The Intent this page was started with. */
    lateinit var intent: Intent

    internal var docker: PageDocker? = null
    internal var caller: PageActivity? = null
    /**
     * -1 means no result is wanted; the docker calls the caller's onActivityResult only for a code
     * of 0 or more.
     */
    internal var requestCode = -1
    /**
     * A page finished without setResult reports RESULT_CANCELED.
     */
    internal var resultCode = Activity.RESULT_CANCELED
    internal var resultData: Intent? = null
    /**
     * Read right after onCreate, so calling enableAnim any later no longer changes the entry.
     */
    internal var animEnabled = false
    internal var isPageResumed = false

    private val mainHandler = Handler(Looper.getMainLooper())

    open fun onCreate(savedInstanceState: Bundle?) {
    }

    open fun onResume() {
    }

    open fun onPause() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    /** Closes this page; the page below comes back on top. */
    open fun finish() {
        docker?.finishPage(this)
    }

    /** A page class opens as a page of this docker; anything else goes to the Activity. */
    open fun startActivity(intent: Intent) {
        startForResult(intent, -1)
    }

    fun startActivity(clazz: Class<out PageActivity>) {
        startActivity(Intent(context, clazz))
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        startForResult(intent, requestCode)
    }

    private fun startForResult(intent: Intent, requestCode: Int) {
        val docker = docker
        if (docker != null && PageDocker.isPage(intent)) {
            docker.startPage(intent, requestCode, this)
        } else {
            context.startActivity(intent)
        }
    }

    fun setResult(resultCode: Int, data: Intent? = null) {
        this.resultCode = resultCode
        this.resultData = data
    }

    /** Turns the enter animation of this page on or off. */
    fun enableAnim(enable: Boolean) {
        animEnabled = enable
    }

    fun getString(@StringRes id: Int): String = context.getString(id)

    fun runOnUiThread(action: Runnable) {
        // On the main thread the action runs at once, before this returns; from any other thread
        // it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) action.run() else mainHandler.post(action)
    }
}
