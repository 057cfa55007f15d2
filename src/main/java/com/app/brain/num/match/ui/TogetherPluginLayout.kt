/*
 * Entry card that starts TogetherActivity when view c is tapped or clickEnterButton is called.
 * applyTheme restyles view b with the current ThemeColors style and background. The click is wired
 * only outside the layout editor preview.
 */
package com.app.brain.num.match.ui

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import com.app.brain.num.match.R
import com.app.brain.num.match.databinding.NmIndexWarGameLayoutBinding
import com.dravorio.island.together.TogetherActivity
import app.misc.ThemeColors

internal class TogetherPluginLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : LinearLayoutCompat(context, attrs, defStyleAttr) {
    private val viewBinding: NmIndexWarGameLayoutBinding

    init {
        inflate(context, R.layout.z, this)
        viewBinding =
            NmIndexWarGameLayoutBinding.bind(this)
        if (!isInEditMode) {
            viewBinding.c.setOnClickListener { startTogetherActivity(context, it) }
        }
    }

    fun applyTheme() {
        val style = ThemeColors.currentStyle()
        ThemeColors.applyStyle(viewBinding.b, style)
        viewBinding.b.setBackgroundColor(ThemeColors.backgroundColor())
    }

    private fun startTogetherActivity(context: Context, view: View) {
        context.startActivity(Intent(context, TogetherActivity::class.java))
    }

    fun clickEnterButton() {
        // Goes through the click listener, so outside edit mode this launches the activity like a
        // tap; in the preview no listener is set.
        viewBinding.c.callOnClick()
    }
}
