/*
 * Shows the help layout as a title-less dialog on a transparent window, so only the layout's own
 * shape is seen, and its close button dismisses it.
 */
package gameui

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import com.calrevex.pop.R

/** NumPop's rules. */
class HelpDialog(activity: Activity) : Dialog(activity) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.pop_dialog_help)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<View>(R.id.pop_help_close).setOnClickListener { dismiss() }
    }
}
