/*
 * Shows the Together settings and binds each click inside show. The hint switch mirrors HintStore.
 * The tutorial opens through the owning PageActivity, and feedback builds a mailto Intent with a
 * localized subject and hands it to sendEmail.
 */
package dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View

import base.BaseDialog
import com.app.common.PrivacyDialog
import com.app.sdk.AppRate
import com.weltalia.page.PageActivity
import com.dravorio.island.together.R
import com.dravorio.island.together.databinding.LandDialogSettingBinding
import com.dravorio.island.together.page.TutorialPageActivity

import app.config.AppDebugConfig

import java.util.Locale

import hintstore.HintStore

/** The Together game's settings: hints, tutorial, rate, feedback, privacy and terms. */
class TogetherSettingDialog(val pageActivity: PageActivity) :
    BaseDialog(pageActivity, R.layout.land_dialog_setting) {

    /**
     * Lazy, so bind first runs from show after super.show, once the dialog's view exists; later
     * calls reuse the same binding.
     */
    private val binding = lazy {
        LandDialogSettingBinding.bind(getViewHolder().getRoot())
    }

    @Suppress("UNUSED_PARAMETER")
    fun onDismissClick(view: View) {
        dismiss()
    }

    private fun getBinding():LandDialogSettingBinding {
        return binding.value
    }

    override fun initView() {
        // Each id added here is one that the listener set in show handles.
        addClickView(R.id.C)
        addClickView(R.id.A)
        addClickView(R.id.x)
        addClickView(R.id.v)
        addClickView(R.id.w)
        addClickView(R.id.z)
        addClickView(R.id.f)
    }

    override fun show() {
        super.show()
        // A click on the root view itself dismisses the dialog.
        getViewHolder().getRoot().setOnClickListener {
            onDismissClick(it)
        }
        // The switch is reloaded from HintStore on each show, so it reflects the stored value.
        getBinding().hintSwitch.setChecked(HintStore.isEnabled())
        setOnViewClickListener {
            when(it.id) {
                // Stores the switch's checked state as read when the click is handled.
                R.id.C->HintStore.setEnabled(getBinding().hintSwitch.isChecked)
                // Goes through PageActivity.startActivity, which opens a page class inside its
                // docker when the page has one.
                R.id.A->pageActivity.startActivity(TutorialPageActivity::class.java)
                R.id.x->{
                    AppRate.rate()
                }
                R.id.v->{
                    // The version is prefixed with "v", so a version name of 1.2 becomes "v1.2" in
                    // the subject.
                    val subject =
                        String.format(Locale.getDefault(), getContext().resources.getString(R.string.d), "v" + AppDebugConfig.getInstance().getVersionName())
                    // The body is left empty. sendEmail's result is ignored, so with no mail app
                    // nothing happens.
                    sendEmail(
                        getContext(),
                        getContext().resources.getString(R.string.c),
                        subject,
                        ""
                    )
                }
                R.id.w->{ PrivacyDialog.startPrivacyActivity(getContext()) }
                R.id.z->{ PrivacyDialog.startTermActivity(getContext()) }
                R.id.f->dismiss()
            }
        }
    }

    /**
     * Returns false when the context is null or no app can handle the mailto intent.
     */
    private fun sendEmail(context: Context?, email: String?, subject: String?, content: String?): Boolean {
        if (context == null ) return false
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            type = "message/rfc822"
            // For address a, subject s and an empty content this builds mailto:a?subject=s&body=.
            data = Uri.parse(String.format("mailto:%s?subject=%s&body=%s", email, subject,content))
        }
        // Checking resolveActivity first keeps startActivity from being called with no handler.
        return if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
            true
        } else {
            false
        }
    }


}
