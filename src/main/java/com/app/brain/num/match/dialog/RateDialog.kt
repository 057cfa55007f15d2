/*
 * Asks the player to rate the app, with the title and button texts taken from AppConfig and backed
 * by built-in fallbacks. Showing fades the background in and scales the panel from 0.8 to 1, and
 * the animating flag stays set until that ends. Dismissing has no exit animation and removes the
 * dialog at once.
 */
package com.app.brain.num.match.dialog

import android.animation.Animator
import android.content.Context
import android.view.View
import android.view.animation.OvershootInterpolator
import com.app.brain.num.match.R
import com.app.brain.num.match.databinding.NmDialogRateLayoutBinding
import com.app.config.AppConfig
import com.app.sdk.AppRate
import anim.AnimatorEndListener

class RateDialog(context: Context) : AppDialog(context, R.layout.nm_dialog_rate_layout) {

    private var binding: NmDialogRateLayoutBinding

    private var animating = false

    init {
        binding = NmDialogRateLayoutBinding.bind(this)
    }

    override fun setupListeners(context: Context) {
        binding.btnRate.setOnClickListener { v: View? -> this.onRateClick(v) }
        binding.btnCancel.setOnClickListener { v: View? -> this.onCancelClick(v) }
        // Each text is looked up in AppConfig under the given key, and the second argument is used
        // when no value is configured.
        binding.tvTitle.setText(AppConfig.getTitleText("rate_title", "求求了，给个评分吧V=V"))
        binding.btnRate.setText(AppConfig.getButtonText("rate_bt_continue", "给个好评"))
        binding.btnCancel.setText(AppConfig.getButtonText("rate_bt_cancel", "下次一定"))
    }

    fun onRateClick(v: View?) {
        // rate() runs even when the dismiss that follows is skipped during the entrance animation,
        // so a quick tap can rate and still leave the dialog open.
        AppRate.rate()
        dismiss()
    }

    fun onCancelClick(v: View?) {
        dismiss()
    }

    override fun dismiss() {
        // Ignored while the show animation is still running
        if (animating) {
            return
        }
        super.dismiss()
        // dismiss never sets this flag. Only show sets it, and only show's end callback clears it
        // while the animation runs.
        animating = false
    }

    override fun show() {
        if (animating) {
            return
        }
        animating = true
        super.show()
        binding.viewBg.setAlpha(0f)
        binding.viewBg.animate().alpha(1f)

        binding.layoutContent.setScaleX(0.8f)
        binding.layoutContent.setScaleY(0.8f)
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
}
