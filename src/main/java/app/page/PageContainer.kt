/*
 * Splits the page activity view into a page area and a dialog overlay, both found in the inflated
 * page_container layout. Page content is replaced wholesale. Dialogs are stacked: each view is
 * appended to the dialog layout and pushed on dialogStack, and removal drops both. The match
 * helpers scan from the newest entry backwards.
 */
package app.page

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.weltalia.page.BasePageActivity
import com.weltalia.page.PageActivity
import com.weltalia.page.R
import base.BaseDialog
import java.util.Stack

/**
 * 负责管理Dialog或UI界面容器
 */
class PageContainer(activity : BasePageActivity): BasePageContainer(activity) {

    val activity : BasePageActivity

    val pageLayout : ViewGroup

    val dialogLayout : ViewGroup

    val dialogStack = Stack<BaseDialog>()

    init {
        this.activity = activity
        // BasePageActivity is the FrameLayout given to the base class, so page_container inflates
        // into it and contentContainer is that same view.
        View.inflate(activity.context, R.layout.page_container, activity)
        this.pageLayout = contentContainer.findViewById(R.id.__PageActivityLayout)
        this.dialogLayout = contentContainer.findViewById(R.id.__PageDialogLayout)

    }

    /**
     * 从后往前遍历子View，找到类型为T且满足条件的即返回true
     */
    private inline fun <reified T> anyChildMatches(group : ViewGroup, function : (T) -> Boolean) : Boolean {
        for (i in group.childCount - 1 downTo 0) {
            val child = group.getChildAt(i)
            if (child is T && function.invoke(child)) {
                return true
            }
        }

        return false
    }

    override fun setContentLayout(layoutId : Int) {
        val layout = LayoutInflater.from(activity.context).inflate(layoutId, null, false)
        pageLayout.also {
            it.removeAllViews()
            it.addView(layout)
        }
    }

    override fun setContentView(view : View) {
        pageLayout.also {
            it.removeAllViews()
            it.addView(view)
        }
    }

    fun removeDialog(dialog : BaseDialog) {
        // Nothing happens when the dialog layout is empty. The root view's no-op click listener is
        // cleared only after the last dialog leaves the stack.
        if (dialogLayout.childCount > 0) {
            val current = dialog.host.view
            dialogLayout.removeView(current)
            dialogStack.remove(dialog)
            if (dialogStack.isEmpty()) {
                current.rootView.setOnClickListener(null)
            }
        }
    }

    fun anyPageMatches(function : PageActivity.() -> Boolean) : Boolean {
        return anyChildMatches<PageActivity>(pageLayout, function)
    }

    fun anyDialogMatches(function : BaseDialog.() -> Boolean) : Boolean {
        for (i in dialogStack.size - 1 downTo 0) {
            val dialog = dialogStack[i]
            if (function.invoke(dialog)) {
                return true
            }
        }

        return false
    }



    fun getTopPage() : ViewGroup? {
        return if (pageLayout.childCount > 0) {
            // The setters keep at most one child, so index 0 is the current page. A child that is
            // not a ViewGroup makes this cast throw ClassCastException.
            pageLayout.getChildAt(0) as ViewGroup
        } else {
            null
        }
    }

    /**
     * 添加对话框，并为其根视图设置空的点击监听
     */
    fun addDialog(dialog: BaseDialog) {
        dialog.host.view.also {
            it.rootView.setOnClickListener { }
            // addView throws if this view already has a parent, and that happens before the push,
            // so the stack gains no entry for it.
            dialogLayout.addView(it)
            dialogStack.push(dialog)
        }
    }
}
