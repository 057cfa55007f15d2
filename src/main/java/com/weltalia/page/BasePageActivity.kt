/*
 * Makes each page a clickable FrameLayout whose content and dialogs live in a PageContainer built
 * around it. setContentView forwards to that container, and dismissTopDialog works on the
 * container's dialog stack.
 */
package com.weltalia.page

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import app.page.PageContainer

/**
 * A page: a FrameLayout that a PageDocker stacks inside its Activity. It holds a PageContainer
 * with two layers, the page content and above it the dialogs shown on this page.
 */
open class BasePageActivity(context: Context) : FrameLayout(context) {

    /**
     * Built with this page during construction, so it exists before any setContentView call.
     */
    internal val pageContainer = PageContainer(this)

    init {
        // Taps on empty parts of a page must not reach the pages below it.
        isClickable = true
    }

    open fun setContentView(@LayoutRes layoutId: Int) {
        pageContainer.setContentLayout(layoutId)
    }

    open fun setContentView(view: View) {
        pageContainer.setContentView(view)
    }

    /** The back key closes the newest dialog first; true when one was closed. */
    internal fun dismissTopDialog(): Boolean {
        if (pageContainer.dialogStack.isEmpty()) return false
        pageContainer.dialogStack.peek().dismiss()
        return true
    }
}
