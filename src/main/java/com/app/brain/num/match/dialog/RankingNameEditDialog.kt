/*
 * Lets the player type a ranking name, checks each edit with NameValidator, and clears the field
 * with a toast when the name is rejected. On confirm it saves the name. Showing and dismissing are
 * animated: the background fades while the content panel scales between 0.8 and 1. A shared
 * animating flag makes both show and dismiss ignore any call made while either animation runs.
 * dismiss hands off to the base dismiss only once the exit animation ends.
 */
package com.app.brain.num.match.dialog

import android.animation.Animator
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.OvershootInterpolator
import app.misc.FeedbackHelper
import misc.NameValidator
import com.app.brain.num.match.R
import com.app.brain.num.match.databinding.NmDialogRankingEditLayoutBinding
import anim.AnimatorEndListener

class RankingNameEditDialog(context: Context) : AppDialog(context, R.layout.nm_dialog_ranking_edit_layout) {

    private val binding: NmDialogRankingEditLayoutBinding
    /**
     * One watcher instance is kept so afterTextChanged can detach and reattach this exact object
     * while it clears the field.
     */
    private val nameWatcher = NameWatcher()
    /**
     * True from the start of a show or dismiss animation until the content animation ends. It is
     * cleared only in the onAnimationEnd callbacks.
     */
    private var animating = false

    init {
        binding = NmDialogRankingEditLayoutBinding.bind(this)
    }

    override fun setupListeners(context: Context) {
        binding.etName.addTextChangedListener(nameWatcher)
        binding.btnConfirm.setOnClickListener { view: View -> this.onConfirmClick(view) }
        binding.btnCancel.setOnClickListener { view: View -> this.onCancelClick(view) }
    }

    fun onConfirmClick(v: View) {
        val name: String = binding.etName.text.toString()
        val len = name.length
        // Only names of 1 to 15 characters are saved. For example, "Alice" (5 characters) is
        // renamed, while an empty field or a 16-character name closes the dialog without saving.
        if (len > 0 && len < 16) {
            // Save the name
            RankingDialog.rename(name)
        }
        dismiss()
    }

    fun onCancelClick(v: View) {
        dismiss()
    }

    override fun dismiss() {
        if (animating) {
            return
        }
        // Set before the animation starts, so a second tap on confirm or cancel during the exit
        // animation returns early instead of stacking animations.
        animating = true
        binding.viewBg.animate().alpha(0f)
        // Only the content animation carries a listener, so its end alone decides when the dialog
        // is really removed. The background fade is not tracked.
        binding.layoutContent.animate()
            .scaleX(0.8f).scaleY(0.8f)
            .alpha(0f)
            .setListener(object : AnimatorEndListener {

                override fun onAnimationCancel(animator: Animator?) {
                }

                override fun onAnimationEnd(animator: Animator?) {
                    // Calls the base dismiss directly, because calling this override would return
                    // early while animating is still true.
                    super@RankingNameEditDialog.dismiss()
                    animating = false
                }

                override fun onAnimationRepeat(animator: Animator?) {
                }

                override fun onAnimationStart(animator: Animator?) {
                }
            })
    }

    override fun show() {
        if (animating) {
            return
        }
        animating = true
        super.show()
        // Start values are reset so each show begins from a faded background and a shrunken panel.
        // The panel's alpha is not reset, so it animates up from its current value, which is 0
        // after a completed dismiss.
        binding.viewBg.alpha = 0f
        binding.viewBg.animate().alpha(1f)
        binding.layoutContent.scaleX = 0.8f
        binding.layoutContent.scaleY = 0.8f
        binding.layoutContent.animate()
            .scaleX(1f).scaleY(1f)
            .alpha(1f)
            .setInterpolator(OvershootInterpolator(4f))
            .setListener(object : AnimatorEndListener {

                override fun onAnimationCancel(animator: Animator?) {
                }

                override fun onAnimationEnd(animator: Animator?) {
                    animating = false
                }

                override fun onAnimationRepeat(animator: Animator?) {
                }

                override fun onAnimationStart(animator: Animator?) {
                }
            })
    }

    private inner class NameWatcher : TextWatcher {

        override fun beforeTextChanged(
            charSequence: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            charSequence: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }

        override fun afterTextChanged(editable: Editable?) {
            val text = binding.etName.text.toString()
            NameValidator.validate(text) { isValid: Boolean ->
                if (!isValid) {
                    // The watcher is removed while clearing, so setText("") does not fire
                    // afterTextChanged again and revalidate the empty text.
                    binding.etName.removeTextChangedListener(nameWatcher)
                    binding.etName.setText("")
                    binding.etName.addTextChangedListener(nameWatcher)
                    // Show tip
                    this@RankingNameEditDialog.getHandler().post {
                        showNameEditTip()
                    }
                }
            }
        }
    }

    private fun showNameEditTip() {
        FeedbackHelper.showToast(context.getString(R.string.nm_ranking_name_edit_tip))
    }
}
