/*
 * Wraps a FrameLayout and swaps its content. Each setter clears all children before inflating or
 * adding the new view, so these calls leave at most one child.
 */
package app.page

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

open class BasePageContainer constructor(layout: FrameLayout) {
    val layout = layout
    val contentContainer: ViewGroup = layout

    open fun setContentLayout(layoutId: Int) {
        contentContainer.removeAllViews()
        val view = LayoutInflater.from(layout.context).inflate(layoutId, null)
        contentContainer.addView(view)
    }

    open fun setContentView(view: View) {
        contentContainer.removeAllViews()
        contentContainer.addView(view)
    }
}
