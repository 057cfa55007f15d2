/*
 * Shows the settings panel, with sound and vibration switches, rate, help, privacy, language and
 * reset buttons, and a text that opens a web page. Each choice is forwarded to an optional
 * SettingListener. The dialog only reports changes; callers act on them through the listener, and
 * with no listener set those controls do nothing. show reloads the switch states from GameStats
 * and hides the rate button when rating is unavailable. show and dismiss run scale and fade
 * animations guarded by the animating flag.
 */
package com.app.brain.num.match.dialog

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.animation.OvershootInterpolator
import app.misc.GameStats
import com.app.brain.num.match.R
import com.app.brain.num.match.databinding.NmDialogSettingLayoutBinding
import com.app.sdk.AppRate
import app.config.AppDebugConfig
import anim.AnimatorEndListener

class SettingDialog(context: Context) : AppDialog(context, R.layout.nm_dialog_setting_layout) {

    private var binding: NmDialogSettingLayoutBinding
    /**
     * Optional. It can be set directly or through withListener, which returns the dialog so calls
     * can be chained.
     */
    var listener: SettingListener? = null

    private var animating = false

    init {
        binding = NmDialogSettingLayoutBinding.bind(this)
    }

    fun withListener(listener: SettingListener): SettingDialog {
        this.listener = listener
        return this
    }

    override fun setupListeners(context: Context) {
        // A no-op click listener makes the panel consume its own taps, so they are not passed on
        // to views beneath it.
        binding.layoutContent.setOnClickListener { v: View? -> this.ignoreClick(v) }
        // Tapping the background closes the dialog without calling onSettingsClosed, and so does
        // the back button.
        binding.viewBg.setOnClickListener { v: View? -> this.onCloseClick(v) }
        binding.btnBack.setOnClickListener { v: View? -> this.onBackClick(v) }
        binding.switchSound.setOnClickListener { v: View? -> this.onSoundSwitchClick(v) }
        binding.switchVibration.setOnClickListener { v: View? -> this.onVibrationSwitchClick(v) }
        binding.btnDone.setOnClickListener { v: View? -> this.onDoneClick(v) }
        binding.btnRate.setOnClickListener { v: View? -> this.onRateButtonClick(v) }
        binding.btnHelp.setOnClickListener { v: View? -> this.onHelpButtonClick(v) }
        binding.btnPrivacy.setOnClickListener { v: View? -> this.onPrivacyButtonClick(v) }
        binding.btnLanguage.setOnClickListener { v: View? -> this.onLanguageButtonClick(v) }
        binding.btnReset.setOnClickListener { v: View? -> this.onResetButtonClick(v) }
        binding.tvIcp.setOnClickListener { v: View? -> this.onIcpClick(context, v) }

        // The reset button appears for only one distribution channel; for every other channel it
        // is removed from the layout.
        if (AppDebugConfig.getChannel() == "oppo") {
            binding.btnReset.setVisibility(View.VISIBLE)
        } else {
            binding.btnReset.setVisibility(View.GONE)
        }
    }

    override fun dismiss() {
        if (animating) {
            return
        }
        // Set before the animation starts, so repeated close taps during the exit animation are
        // ignored.
        animating = true
        binding.viewBg.animate().alpha(0f)
        binding.layoutContent.animate()
            .scaleX(0.8f).scaleY(0.8f)
            .alpha(0f)
            .setListener(object : AnimatorEndListener {

                override fun onAnimationCancel(animator: Animator?) {
                }

                override fun onAnimationEnd(animator: Animator?) {
                    // The base dismiss runs only after the panel has faded out. Calling this
                    // override here would return early, because animating is still true.
                    super@SettingDialog.dismiss()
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

        // Switch states are reloaded on every show. Setting isChecked in code does not trigger the
        // click listeners, so this sync sends nothing to the listener.
        binding.switchSound.isChecked = GameStats.isMusicOn()
        binding.switchVibration.isChecked = GameStats.isSoundOn()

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
        // Once hidden, the rate button stays hidden for this instance, because nothing in this
        // class makes it visible again.
        if (!AppRate.canRate()) {
            binding.btnRate.setVisibility(View.GONE)
        }
    }

    fun ignoreClick(v: View?) {
    }

    fun ignoreOverlayClick(v: View?) {
    }

    fun onCloseClick(v: View?) {
        dismiss()
    }

    fun onResetButtonClick(v: View?) {
        // With no listener attached, the click is silently dropped.
        if (listener != null) {
            listener!!.onResetClick()
        }
    }

    fun onIcpClick(context: Context, v: View?) {
        openUrl(context, "https://beian.miit.gov.cn/")
    }

    fun onBackClick(v: View?) {
        this.dismiss()
    }

    fun onDoneClick(v: View?) {
        // dismiss only starts the exit animation, so the listener receives onSettingsClosed while
        // the panel is still fading out.
        dismiss()
        if (listener != null) {
            listener!!.onSettingsClosed()
        }
    }

    fun onSoundSwitchClick(v: View?) {
        if (listener != null) {
            // The switch has already toggled when its click listener runs, so isChecked holds the
            // new state the user chose.
            val on = binding.switchSound.isChecked
            listener!!.onSoundChanged(on)
        }
    }

    fun onVibrationSwitchClick(v: View?) {
        if (listener != null) {
            val on = binding.switchVibration.isChecked
            listener!!.onVibrationChanged(on)
        }
    }

    fun onRateButtonClick(v: View?) {
        if (listener != null) {
            listener!!.onRateClick()
        }
    }

    fun onHelpButtonClick(v: View?) {
        if (listener != null) {
            listener!!.onHelpClick()
        }
    }

    fun onPrivacyButtonClick(v: View?) {
        if (listener != null) {
            listener!!.onPrivacyClick()
        }
    }

    fun onLanguageButtonClick(v: View?) {
        if (listener != null) {
            listener!!.onLanguageClick()
        }
    }

    /**
     * Returns true when an activity was started for the URL. It returns false when startActivity
     * threw, for example when no app can handle the link.
     */
    fun openUrl(context: Context, url: String): Boolean {
        var isOpen = true
        try {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // NEW_TASK lets startActivity work even when the given context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            isOpen = false
            e.printStackTrace()
        }
        return isOpen
    }

    /**
     * Callbacks that receive the user's actions from the settings panel. The dialog itself changes
     * no stored setting.
     */
    interface SettingListener {

        fun onRateClick()

        fun onResetClick()

        fun onLanguageClick()

        fun onHelpClick()

        fun onPrivacyClick()

        fun onSoundChanged(enabled: Boolean)

        fun onVibrationChanged(enabled: Boolean)

        fun onSettingsClosed()
    }
}
