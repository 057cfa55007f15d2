/*
 * Inflates its layout once at construction and shows it by handing itself to the page container's
 * dialog layer, so it lives in its page's view tree. Three flags drive it: initialized, showing
 * and confirmed. They make repeated show and dismiss calls harmless and decide which listener
 * runs. show resets confirmed, confirm sets it, and dismiss runs the cancel listener only while it
 * is still false. Subclasses build their views in initView, which runs on the first show.
 */
package base

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.weltalia.page.BasePageActivity

/**
 * A dialog drawn in its page's dialog layer (PageContainer.addDialog), not in a window of its own.
 *
 * Views registered with addClickView report their clicks to the listener set with
 * setOnViewClickListener; without one, such a click confirms the dialog. Confirming runs the
 * confirm listener (which dismisses the dialog when it is done), or just dismisses when none is
 * set. A dismiss that no confirm led to runs the cancel listener.
 */
open class BaseDialog(private val pageActivity: BasePageActivity, @LayoutRes layoutRes: Int) {

    class ViewHolder(val view: View) {
        fun getRoot(): View = view
    }

    /**
     * The view is inflated against the dialog layer only to get its layout params; with
     * attachToRoot false, adding it is left to addDialog.
     */
    val host = ViewHolder(
        LayoutInflater.from(pageActivity.context)
            .inflate(layoutRes, pageActivity.pageContainer.dialogLayout, false)
    )

    private val mainHandler = Handler(Looper.getMainLooper())
    private var initialized = false
    private var showing = false
    private var confirmed = false
    private var viewClickListener: ((View) -> Unit)? = null
    private var confirmListener: (() -> Unit)? = null
    private var cancelListener: (() -> Unit)? = null

    fun getViewHolder(): ViewHolder = host

    fun getContext(): Context = pageActivity.context

    fun <T : View> findViewById(@IdRes id: Int): T? = host.view.findViewById(id)

    /** Called once, before the dialog is first shown. */
    open fun initView() {
    }

    fun addClickView(@IdRes id: Int) {
        // A missing id is skipped without error, so a layout lacking the view just gets no click
        // handler.
        findViewById<View>(id)?.setOnClickListener { onViewClick(it) }
    }

    fun setOnViewClickListener(listener: (View) -> Unit) {
        viewClickListener = listener
    }

    fun setOnConfirmListener(listener: () -> Unit): BaseDialog {
        confirmListener = listener
        return this
    }

    fun onConfirm(listener: () -> Unit): BaseDialog = setOnConfirmListener(listener)

    fun setOnCancelListener(listener: () -> Unit): BaseDialog {
        cancelListener = listener
        return this
    }

    open fun show() {
        if (!initialized) {
            initialized = true
            // initView runs before addDialog, so the views are set up before they first appear.
            initView()
        }
        // A second show while the dialog is showing neither adds the view again nor resets
        // confirmed.
        if (showing) return
        showing = true
        confirmed = false
        pageActivity.pageContainer.addDialog(this)
    }

    fun showDelayed(delayMillis: Long) {
        // The show is posted to the main looper, so this can be called from any thread.
        mainHandler.postDelayed({ show() }, delayMillis)
    }

    fun dismiss() {
        if (!showing) return
        showing = false
        pageActivity.pageContainer.removeDialog(this)
        // Example: a registered click with no view listener and no confirm listener goes from
        // confirm to dismiss with confirmed true, so the cancel listener is skipped. A plain
        // dismiss() call runs it.
        if (!confirmed) cancelListener?.invoke()
    }

    protected fun confirm() {
        confirmed = true
        val listener = confirmListener
        // With a confirm listener, dismissing is the listener's job; if it never calls dismiss,
        // the dialog stays shown.
        if (listener != null) listener() else dismiss()
    }

    private fun onViewClick(view: View) {
        val listener = viewClickListener
        if (listener != null) listener(view) else confirm()
    }
}
