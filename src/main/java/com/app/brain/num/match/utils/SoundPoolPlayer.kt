package com.app.brain.num.match.utils

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import app.misc.GameStats

/**
 * Short sound effects from raw resources. Sounds are loaded once with load and played by their
 * resource id, only while sound effects are on (GameStats.isSoundOn).
 */
class SoundPoolPlayer(context: Context) {
    private val appContext = context.applicationContext
    private val soundPool: SoundPool = SoundPool.Builder()
        .setMaxStreams(4)
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
        )
        .build()
    private val soundIds = HashMap<Int, Int>()

    fun load(rawResIds: IntArray) {
        for (resId in rawResIds) {
            if (!soundIds.containsKey(resId)) {
                soundIds[resId] = soundPool.load(appContext, resId, 1)
            }
        }
    }

    fun play(rawResId: Int) {
        if (!GameStats.isSoundOn()) return
        val soundId = soundIds[rawResId] ?: return
        soundPool.play(soundId, 1f, 1f, 1, 0, 1f)
    }
}
