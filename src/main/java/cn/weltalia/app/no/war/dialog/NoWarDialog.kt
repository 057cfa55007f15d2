/*
 * Sets up its window in init, so every subclass gets a title-less, full-screen window over a dim
 * backdrop before its own init runs. Clicks flow three ways: continue and cancel report to the
 * OnTJDialogListener and then dismiss; views passed to setTJClick report through onTJClick; and
 * showing reports onShow. Subclasses override the on* methods to act before or instead of the
 * listener. Overriding continue or cancel without calling super also drops the dismiss. setTexts
 * fills the plain layout and hides any part given 0.
 */
package cn.weltalia.app.no.war.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import cn.weltalia.app.no.war.R
import com.tjbaobao.framework.listener.OnTJDialogListener

/**
 * Base of NoWar's dialogs: a full-screen dialog over a dim background. Its continue
 * (R.id.nowar_dialog_continue) and cancel (R.id.nowar_dialog_cancel) buttons tell the
 * OnTJDialogListener and then close it; other buttons a dialog registers with setTJClick go to
 * the listener's onTJClick.
 */
open class NoWarDialog(context: Context, @LayoutRes layoutRes: Int = R.layout.nowar_dialog_layout) :
    Dialog(context) {

    protected var tjListener: OnTJDialogListener? = null

    init {
        // Must come before setContentView: requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(layoutRes)
        window?.setBackgroundDrawable(ColorDrawable(Color.parseColor("#99000000")))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setOnShowListener { tjListener?.onShow(it, 0) }
        // The ?. lets a layout without these buttons load; no click handler is wired then.
        findViewById<View>(R.id.nowar_dialog_continue)?.setOnClickListener { onBtContinueClick(it) }
        findViewById<View>(R.id.nowar_dialog_cancel)?.setOnClickListener { onBtCancelClick(it) }
    }

    fun setOnTJDialogListener(listener: OnTJDialogListener?) {
        tjListener = listener
    }

    /** Sends clicks on these views to onTJClick. */
    protected fun setTJClick(vararg ids: Int) {
        for (id in ids) {
            // Each id must be in the layout: findViewById returns null for a missing one, and the
            // call on it throws.
            findViewById<View>(id).setOnClickListener { onTJClick(it) }
        }
    }

    open fun onTJClick(view: View) {
        tjListener?.onTJClick(view)
    }

    open fun onBtContinueClick(view: View) {
        tjListener?.onBtContinueClick(view)
        dismiss()
    }

    open fun onBtCancelClick(view: View) {
        tjListener?.onBtCancelClick(view)
        dismiss()
    }

    /**
     * Texts of the plain layout; 0 hides the message or a button.
     */
    protected fun setTexts(
        @StringRes title: Int,
        @StringRes message: Int,
        @StringRes continueText: Int,
        @StringRes cancelText: Int
    ) {
        setText(R.id.nowar_dialog_title, title)
        setText(R.id.nowar_dialog_message, message)
        setText(R.id.nowar_dialog_continue, continueText)
        setText(R.id.nowar_dialog_cancel, cancelText)
    }

    protected fun setText(id: Int, @StringRes text: Int) {
        val view = findViewById<TextView>(id)
        // Example: setTexts(title, 0, ok, cancel) hides the message view and shows the other
        // three.
        if (text == 0) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            view.setText(text)
        }
    }

    /** The activity is going away: the dialog closes. */
    fun destroy() {
        dismiss()
    }
}
