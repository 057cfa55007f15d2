package com.app.brain.num.match.dialog

import android.content.Context
import android.view.View
import app.misc.GameStats
import com.app.brain.num.match.R
import com.app.brain.num.match.databinding.NmDialogTutorialLayoutBinding
import com.app.brain.num.match.utils.SoundPoolPlayer

/**
 * How to play: the rules as text, and a button that closes. Once closed, the tutorial counts as
 * seen.
 */
class TutorialDialog(context: Context) : AppDialog(context, R.layout.nm_dialog_tutorial_layout) {

    private val binding: NmDialogTutorialLayoutBinding = NmDialogTutorialLayoutBinding.bind(this)
    private var soundPoolPlayer: SoundPoolPlayer? = null

    fun setSoundPoolPlayer(player: SoundPoolPlayer): TutorialDialog {
        soundPoolPlayer = player
        return this
    }

    override fun setupListeners(context: Context) {
        binding.btnClose.setOnClickListener { v: View -> onCloseClick(v) }
    }

    fun onCloseClick(v: View) {
        soundPoolPlayer?.play(R.raw.a)
        dismiss()
    }

    override fun dismiss() {
        GameStats.setTutorialDone()
        super.dismiss()
    }
}
