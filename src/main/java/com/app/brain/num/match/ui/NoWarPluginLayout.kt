/*
 * Inflates the shared card layout into this view, binds it and puts the No War title on it. The
 * tap that opens NoWarActivity is wired only outside the layout preview, where an activity cannot
 * start.
 */
package com.app.brain.num.match.ui

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat
import cn.weltalia.app.no.war.NoWarActivity
import com.app.brain.num.match.R
import com.app.brain.num.match.databinding.NmIndexWarGameLayoutBinding
import app.misc.ThemeColors

/**
 * The No War card on the index (indexGameCardThree). It shows the war-game card layout, which
 * TogetherPluginLayout shows too, under its own title; a tap opens NoWarActivity.
 */
internal class NoWarPluginLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : LinearLayoutCompat(context, attrs, defStyleAttr) {
    private val viewBinding: NmIndexWarGameLayoutBinding

    init {
        inflate(context, R.layout.z, this)
        viewBinding = NmIndexWarGameLayoutBinding.bind(this)
        viewBinding.c.setText(R.string.nm_index_no_war)
        if (!isInEditMode) {
            viewBinding.c.setOnClickListener { context.startActivity(Intent(context, NoWarActivity::class.java)) }
        }
    }

    /**
     * Restyles the card from ThemeColors' current style and background; run it again after a theme
     * change.
     */
    fun applyTheme() {
        ThemeColors.applyStyle(viewBinding.b, ThemeColors.currentStyle())
        viewBinding.b.setBackgroundColor(ThemeColors.backgroundColor())
    }

    fun clickEnterButton() {
        // Runs the same click listener as a tap, so it opens NoWarActivity. In the layout preview
        // no listener is set, and nothing happens.
        viewBinding.c.callOnClick()
    }
}
