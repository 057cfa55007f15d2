package com.app.brain.num.match.utils

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import app.misc.GameStats

/**
 * Short sound effects on one android.media.SoundPool: load the raw resources once, then play
 * them by their resource id. Nothing plays while the sound-effects setting (GameStats.isSoundOn)
 * is off, and a resource that was never loaded plays nothing.
 */
class SoundPoolPlayer(context: Context) {
    private val context = context.applicationContext
    private val soundPool = SoundPool.Builder()
        .setMaxStreams(4)
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
        )
        .build()

    /** raw resource id -> SoundPool sound id */
    private val sounds = HashMap<Int, Int>()

    fun load(resIds: IntArray) {
        for (resId in resIds) {
            if (!sounds.containsKey(resId)) {
                sounds[resId] = soundPool.load(context, resId, 1)
            }
        }
    }

    fun play(resId: Int) {
        if (!GameStats.isSoundOn()) return
        val soundId = sounds[resId] ?: return
        soundPool.play(soundId, 1f, 1f, 1, 0, 1f)
    }
}
