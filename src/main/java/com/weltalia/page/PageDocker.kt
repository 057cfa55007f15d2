/*
 * Keeps the pages in a list whose last entry is the top page, each shown as a child view of
 * pageRoot. startPage builds a page by reflection, pauses the old top and resumes the new one.
 * finishPage removes a page, delivers its result to its caller and resumes the page below.
 * resumePage and pausePage check isPageResumed, so the Activity's own onResume and onPause can
 * forward to the top page without calling it twice.
 */
package com.weltalia.page

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.page.PageDockerRegistry
import app.page.PageLog
import util.ClickThrottle

/**
 * The Activity that hosts a stack of pages. It opens getHomePageClass() first; pages started from
 * a page are stacked on top, and the Activity finishes when its last page does.
 */
abstract class PageDocker : AppCompatActivity() {

    private val pages = ArrayList<PageActivity>()
    private lateinit var pageRoot: ViewGroup
    private var isDockerResumed = false

    abstract fun getHomePageClass(): Class<out BasePageActivity>

    /** Sets the docker's own content; pages go into its __PageDockerLayout, else the content. */
    open fun onInitView() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onInitView()
        // Looked up only after onInitView, which must already have set the content for
        // __PageDockerLayout to be found.
        pageRoot = findViewById(R.id.__PageDockerLayout) ?: findViewById(android.R.id.content)
        PageDockerRegistry.register(this)
        startPage(Intent(this, getHomePageClass()), -1, null)
    }

    override fun onResume() {
        super.onResume()
        isDockerResumed = true
        pages.lastOrNull()?.let { resumePage(it) }
    }

    override fun onPause() {
        pages.lastOrNull()?.let { pausePage(it) }
        isDockerResumed = false
        super.onPause()
    }

    override fun onDestroy() {
        PageDockerRegistry.unregister(this)
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val top = pages.lastOrNull()
        if (top == null) {
            @Suppress("DEPRECATION")
            super.onBackPressed()
        } else if (!top.dismissTopDialog()) {
            top.finish()
        }
    }

    internal fun startPage(intent: Intent, requestCode: Int, caller: PageActivity?) {
        // The Intent must name a PageActivity subclass with a (Context) constructor, or forName,
        // asSubclass or getConstructor throws. The class from getHomePageClass is held to the same
        // rule.
        val clazz = Class.forName(intent.component!!.className).asSubclass(PageActivity::class.java)
        val page = clazz.getConstructor(android.content.Context::class.java).newInstance(this)
        page.docker = this
        page.intent = intent
        page.requestCode = requestCode
        page.caller = caller
        // The old top is paused before the new page's onCreate, so two pages are never resumed at
        // once.
        pages.lastOrNull()?.let { pausePage(it) }
        pages.add(page)
        PageLog.info("start ${clazz.simpleName}")
        // onCreate runs before addView and before animEnabled is read, so a call to enableAnim
        // inside it takes effect.
        page.onCreate(null)
        pageRoot.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        if (page.animEnabled) {
            page.alpha = 0f
            page.translationX = ClickThrottle.dp(48f)
            page.animate().alpha(1f).translationX(0f).setDuration(220).start()
        }
        // onCreate may itself start another page, which then becomes top; this check keeps the
        // page now beneath it from being resumed.
        if (isDockerResumed && pages.lastOrNull() === page) resumePage(page)
    }

    internal fun finishPage(page: PageActivity) {
        // A page that is not in the list, for example one finished twice, is ignored.
        val index = pages.indexOf(page)
        if (index < 0) return
        val wasTop = index == pages.size - 1
        pausePage(page)
        pages.removeAt(index)
        pageRoot.removeView(page)
        PageLog.info("finish ${page.javaClass.simpleName}")
        // The result reaches the caller after the page is removed but before the page below
        // resumes, so onActivityResult comes first.
        if (page.requestCode >= 0) {
            page.caller?.onActivityResult(page.requestCode, page.resultCode, page.resultData)
        }
        if (pages.isEmpty()) {
            finish()
        } else if (wasTop && isDockerResumed) {
            resumePage(pages.last())
        }
    }

    private fun resumePage(page: PageActivity) {
        if (page.isPageResumed) return
        page.isPageResumed = true
        page.onResume()
    }

    private fun pausePage(page: PageActivity) {
        if (!page.isPageResumed) return
        page.isPageResumed = false
        page.onPause()
    }

    companion object {
        /** True when the Intent names a page class rather than an Activity. */
        internal fun isPage(intent: Intent): Boolean {
            val name = intent.component?.className ?: return false
            return try {
                PageActivity::class.java.isAssignableFrom(Class.forName(name))
            } catch (e: ClassNotFoundException) {
                false
            }
        }
    }
}
