/*
 * Shows the tutorial-finished screen with a full progress bar, an animation, and buttons to
 * continue or skip. The player's choice is reported to a TutorialCompleteListener after the
 * dismiss starts. A dismiss request from the base dialog counts as confirming. The view binding is
 * created in setupListeners, which must run before onAttachedToWindow or setProgress touch it.
 */
package com.app.brain.num.match.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.app.brain.num.match.R
import com.app.brain.num.match.databinding.NmDialogTutorialCompleteLayoutBinding

@SuppressLint("ViewConstructor")
class TutorialCompleteDialog(context: Context) :
    AppDialog(context, R.layout.nm_dialog_tutorial_complete_layout) {

    /**
     * Starts false and becomes true the first time setProgress runs. Nothing in this class reads
     * it.
     */
    var progressStarted: Boolean

    private var listener: TutorialCompleteListener? = null
    /**
     * Bound in setupListeners. Any access before that throws UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: NmDialogTutorialCompleteLayoutBinding

    init {
        progressStarted = false
    }

    /**
     * Treats a close request from AppDialog the same as the confirm button, so the listener
     * receives onConfirm.
     */
    override fun onDismissRequested() {
        dismiss()
        if (listener != null) {
            listener!!.onConfirm()
        }
    }

    override fun setupListeners(context: Context) {
        viewBinding = NmDialogTutorialCompleteLayoutBinding.bind(this)
        viewBinding.btnConfirm.setOnClickListener { v: View -> this.onConfirmClick(v) }
        viewBinding.btnSkip.setOnClickListener { v: View -> this.onSkipClick(v) }
    }

    fun onConfirmClick(v: View) {
        dismiss()
        if (listener != null) {
            listener!!.onConfirm()
        }
    }

    fun onSkipClick(v: View) {
        dismiss()
        if (listener != null) {
            listener!!.onSkip()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Fills the progress bar to 1 each time the dialog is attached. Through setProgress this
        // also sets the title, starts the animation and hides both extra views.
        setProgress(1f)
        viewBinding.btnSkip.setText(getResources().getString(R.string.nm_tutorial_complete_skip))
        viewBinding.btnConfirm.setText(getResources().getString(R.string.nm_tutorial_complete_confirm))
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    fun setListener(listener: TutorialCompleteListener): TutorialCompleteDialog {
        this.listener = listener
        return this
    }

    /**
     * Besides setting the progress value, each call resets the title, restarts the animation and
     * hides the extra views. It returns the dialog so calls can be chained.
     */
    fun setProgress(progress: Float): TutorialCompleteDialog {
        progressStarted = true
        viewBinding.progressView.setProgress(progress)
        viewBinding.tvTitle.setText(getResources().getString(R.string.nm_tutorial_complete_title))
        viewBinding.animView.play()
        viewBinding.viewExtraFirst.setVisibility(View.GONE)
        viewBinding.viewExtraSecond.setVisibility(View.GONE)
        return this
    }

    interface TutorialCompleteListener {

        fun onConfirm()

        fun onSkip()
    }
}
