/*
 * Gives every app dialog the same cycle as a full-size child view instead of a window: the
 * subclass layout is inflated in the base init, setupListeners runs on the first show(), and
 * dismiss() detaches the view. One weak reference to a layer, set by init, is shared by all
 * dialogs; show() adds to it and onBackPress searches it.
 */
package com.app.brain.num.match.dialog

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import java.lang.ref.WeakReference

/**
 * A dialog drawn as a view over the activity that opened it: it inflates its layout into itself and
 * is added to the layer given to init (or, on another activity, to its content) when shown, and
 * removed from it when dismissed.
 */
open class AppDialog(context: Context, @LayoutRes layoutRes: Int) : FrameLayout(context) {

    private var listenersReady = false

    init {
        LayoutInflater.from(context).inflate(layoutRes, this, true)
    }

    /**
     * Called once, on the first show(): after the subclass's init, before the dialog is attached.
     */
    open fun setupListeners(context: Context) {
    }

    /**
     * setupListeners runs here and not in init because Kotlin runs this base init before the
     * subclass's property initializers, so a subclass binding would still be null there.
     */
    open fun show() {
        if (!listenersReady) {
            listenersReady = true
            setupListeners(context)
        }
        // The layer given to init belongs to one activity; on another the dialog covers that one's content.
        val layer = dialogLayer?.get()?.takeIf { it.context == context }
            ?: (context as? Activity)?.findViewById<ViewGroup>(android.R.id.content) ?: return
        // When neither the layer nor an Activity context is found, the lookup has already returned
        // and nothing shows; a dialog that already has a parent stays where it is, since addView
        // throws for it.
        if (parent == null) {
            layer.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    open fun dismiss() {
        (parent as? ViewGroup)?.removeView(this)
    }

    /**
     * Back was pressed while this dialog was the top one.
     */
    open fun onDismissRequested() {
        dismiss()
    }

    companion object {
        private var dialogLayer: WeakReference<ViewGroup>? = null

        @JvmStatic
        fun init(viewGroup: ViewGroup) {
            dialogLayer = WeakReference(viewGroup)
        }

        /**
         * Gives Back to the top open dialog. Returns false when no dialog is open.
         */
        @JvmStatic
        fun onBackPress(): Boolean {
            // Only the layer from init is searched, last child first, so the most recently added
            // dialog gets Back; a dialog that went to an activity's content is not found, and true
            // is returned whatever onDismissRequested does.
            val layer = dialogLayer?.get() ?: return false
            for (i in layer.childCount - 1 downTo 0) {
                val child = layer.getChildAt(i)
                if (child is AppDialog) {
                    child.onDismissRequested()
                    return true
                }
            }
            return false
        }
    }
}
