/*
 * Shows a reset confirmation dialog in which the confirm button calls confirm and a tap on the
 * root view dismisses it.
 */
package dialog

import android.view.View

import base.BaseDialog
import com.weltalia.page.BasePageActivity
import com.dravorio.island.together.R
import com.dravorio.island.together.databinding.LandDialogResetBinding

class ResetDialog(pageActivity: BasePageActivity) :
    BaseDialog(pageActivity, R.layout.b) {

    /**
     * Bound on the first getBinding call, which show makes after super.show.
     */
    private val binding = lazy {
        LandDialogResetBinding.bind(getViewHolder().getRoot())
    }

    @Suppress("UNUSED_PARAMETER")
    fun onDismissClick(view: View) {
        dismiss()
    }

    @Suppress("UNUSED_PARAMETER")
    fun onConfirmClick(view: View) {
        confirm()
    }

    override fun show() {
        super.show()
        addClickView(R.id.k)
        getBinding().confirmButton.setOnClickListener {
            onConfirmClick(it)
        }
        // Listeners are set again on every show, and setOnClickListener replaces the earlier ones
        // instead of stacking them.
        getViewHolder().getRoot().setOnClickListener {
            onDismissClick(it)
        }
    }

    private fun getBinding():LandDialogResetBinding {
        return binding.value
    }
}
