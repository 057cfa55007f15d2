/*
 * Builds the level-complete dialog. The layout's star row is filled in code with one image per
 * possible star. The two buttons get their actions later, through chained setters called after
 * construction.
 */
package gameui

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import com.calrevex.pop.R
import util.ClickThrottle

/**
 * The end of a NumPop level: the stars earned out of maxStar, a button back to the level list and
 * one that watches a video for more steps. Closed only through its buttons.
 */
class LevelCompleteDialog(activity: Activity, star: Int, maxStar: Int) : Dialog(activity) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.pop_dialog_level_complete)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back presses and outside touches do nothing, so the dialog closes only through the
        // button actions the caller sets.
        setCancelable(false)
        val stars = findViewById<LinearLayout>(R.id.pop_complete_stars)
        for (i in 0 until maxStar) {
            val image = ImageView(context)
            // Earned stars come first: star 2 with maxStar 3 gives w, w, v, and a star count above
            // maxStar fills the whole row with w.
            image.setImageResource(if (i < star) R.drawable.w else R.drawable.v)
            val size = ClickThrottle.dp(40)
            stars.addView(image, LinearLayout.LayoutParams(size, size).apply {
                marginStart = ClickThrottle.dp(4)
                marginEnd = ClickThrottle.dp(4)
            })
        }
    }

    /**
     * Returns the dialog, so calls chain as setOnExitClick { }.setOnRewardClick { }.show(). The
     * click runs only the given action and does not dismiss the dialog.
     */
    fun setOnExitClick(action: () -> Unit): LevelCompleteDialog {
        findViewById<View>(R.id.pop_complete_exit).setOnClickListener { action() }
        return this
    }

    fun setOnRewardClick(action: () -> Unit): LevelCompleteDialog {
        findViewById<View>(R.id.pop_complete_reward).setOnClickListener { action() }
        return this
    }
}
