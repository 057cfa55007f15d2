/*
 * Offers extra tips in exchange for watching a rewarded video ad. A gift tap logs an analytics
 * event and requests the ad. The ad callback then either grants four tips, reports success to the
 * onRewardResult hook and closes, or just logs a miss and leaves the dialog open. The close button
 * reports false through the same hook. Show and dismiss animate the panel, and the animating flag
 * makes them ignore calls while an animation is running.
 */
package com.app.brain.num.match.dialog

import android.animation.Animator
import android.content.Context
import android.view.View
import android.view.animation.OvershootInterpolator
import app.ad.facade.AdManager
import com.app.ad.info.AdInfo
import app.misc.GameStats
import com.app.brain.num.match.R
import com.app.brain.num.match.databinding.NmDialogTipGiftLayoutBinding
import analytics.AnalyticsHelper
import anim.AnimatorEndListener

/**
 * Declared open so subclasses can override onRewardResult to react to the outcome.
 */
open class TipGiftDialog(context: Context) : AppDialog(context, R.layout.nm_dialog_tip_gift_layout) {

    private val binding: NmDialogTipGiftLayoutBinding
    private var animating = false

    init {
        binding = NmDialogTipGiftLayoutBinding.bind(this)
    }

    override fun setupListeners(context: Context) {
        // The show event is logged when the listeners are wired up, not in show(), so it counts
        // setups rather than each time the dialog appears.
        AnalyticsHelper.logEvent(
            "nm_tools_gift",
            mapOf(
                Pair("data", "dialog_show")
            )
        )
        binding.btnGift.setOnClickListener { v: View -> this.onGiftClick(context, v) }
        binding.btnClose.setOnClickListener { v: View -> this.onCloseClick(v) }
    }

    fun onGiftClick(context: Context, v: View) {
        AnalyticsHelper.logEvent(
            "nm_tools_gift",
            mapOf(
                Pair("data", "dialog_clicked")
            )
        )
        // The result lambda forwards the ad info and the rewarded flag to onGiftAdResult.
        AdManager.showVideoForAdWithCallback(
            context, "gift"
        ) { ad: AdInfo?, isRewarded: Boolean ->
            this.onGiftAdResult(
                ad,
                isRewarded
            )
        }
    }

    fun onGiftAdResult(ad: AdInfo?, isRewarded: Boolean) {
        if (isRewarded) {
            AnalyticsHelper.logEvent(
                "nm_tools_gift",
                mapOf(
                    Pair("data", "dialog_rewarded")
                )
            )
            // Adds four tips to the stored count, so a player with 3 tips ends up with 7.
            GameStats.setTipCount(GameStats.getTipCount() + 4)
            // Subclasses are told of the reward before the exit animation starts.
            onRewardResult(true)
            dismiss()
        } else {
            // After a missed reward the dialog stays open, so the player can try the ad again or
            // close it.
            AnalyticsHelper.logEvent(
                "nm_tools_gift",
                mapOf(
                    Pair(
                        "data",
                        "dialog_not_rewarded"
                    )
                )
            )
        }
    }

    /**
     * Hook for subclasses, empty by default. It receives true after a granted reward and false
     * when the close button is used.
     */
    open fun onRewardResult(rewarded: Boolean) {
    }

    fun onCloseClick(v: View?) {
        // Reported before the exit animation begins, so the hook runs while the dialog is still on
        // screen.
        onRewardResult(false)
        dismiss()
    }

    override fun dismiss() {
        if (animating) {
            return
        }
        animating = true
        binding.viewBg.animate().alpha(0f)
        binding.layoutContent.animate()
            .scaleX(0.8f).scaleY(0.8f)
            .alpha(0f)
            .setListener(object : AnimatorEndListener {

                override fun onAnimationCancel(animator: Animator?) {
                }

                override fun onAnimationEnd(animator: Animator?) {
                    // Removal happens only after the exit animation ends. The flag is cleared
                    // afterwards, so a later show is accepted.
                    super@TipGiftDialog.dismiss()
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
        // Start values are reset so each show begins from a faded background and a panel at 0.8
        // scale. The panel's alpha animates from its current value.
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
}
