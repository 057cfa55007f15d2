/*
 * Ends a Together level or its tutorial in one dialog. showUseTime shows the dialog and then fills
 * it: tutorial mode puts R.string.a into D and hides H, and otherwise H gets the time as hours,
 * minutes and seconds. A click on f calls onCloseClick, which dismisses.
 */
package dialog

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import base.BaseDialog
import com.weltalia.page.BasePageActivity
import com.dravorio.island.together.R

import java.util.Locale

/** The end of a Together level, with its time, or of the Together tutorial. */
class TogetherCompleteDialog(pageActivity: BasePageActivity, val tutorial:Boolean) :
    BaseDialog(pageActivity, R.layout.land_dialog_tutorial) {

    /**
     * Takes a View so it can serve as a click handler; the view itself is not used.
     */
    @Suppress("UNUSED_PARAMETER")
    fun onCloseClick(view: View) {
        dismiss()
    }

    override fun initView() {
        // Registers i with the base dialog's click handling.
        addClickView(R.id.i)
        val view = findViewById<FrameLayout>(R.id.f)
        view?.setOnClickListener {
            onCloseClick(it)
        }
    }

    //时间格式转换 毫秒 -> 00：00：00
    private fun formatDuration(time:Long):String {
        // Whole seconds, with the remainder dropped. For example, 3,725,000 ms gives 3725 s, shown
        // as "01:02:05". Hours do not wrap, so 100 hours or more print three digits.
        val duration = time / 1000
        return String.format(
            Locale.getDefault(),
            "%02d:%02d:%02d",
            duration / 3600,
            duration / 60 % 60,
            duration % 60
        )
    }

    fun showUseTime(useTime:Long): TogetherCompleteDialog {
        // Shown before the lookups below. Each lookup uses ?. so a missing view is skipped.
        show()
        if (tutorial) {
            val view = findViewById<TextView>(R.id.D)
            view?.setText(R.string.a)
        }
        // Tutorial mode hides the time view. Otherwise it shows the formatted use time.
        if (!tutorial) {
            val time = formatDuration(useTime)
            val view = findViewById<TextView>(R.id.H)
            view?.text = time
        } else {
            val view = findViewById<TextView>(R.id.H)
            view?.visibility = View.GONE
        }
        // Returns this so a caller can chain further calls.
        return this
    }

}
