/*
 * Keeps one shared MediaPlayer for music: the companion's create overloads fill in the configured
 * resource and looping flag and pass them to the singleton's load, which replaces the player only
 * when the resource changes. play, pause and pauseDelayed share the playing and needsStart flags,
 * and pauseDelayed posts a main-looper message that a later play cancels.
 */
package com.app.brain.num.match.utils

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper

/**
 * 音乐Player 管理
 *
 * 使用示例：
 * MediaPlayerUtil.config(resource,false);
 * MediaPlayerUtil.create(context).play();
 */
class MediaPlayerUtil {
    companion object {
        val instance = MediaPlayerUtil()

        var defaultResource: Int = -1
        var defaultLooping : Boolean = false

        fun config(resource : Int,isLoop: Boolean) {
            this.defaultResource = resource
            this.defaultLooping = isLoop
        }

        fun create(context : Context) : MediaPlayerUtil {
            return create(context,this.defaultResource)
        }

        fun create(context: Context,resource: Int) : MediaPlayerUtil {
            return create(context,resource,this.defaultLooping)
        }

        fun create(context: Context,resource: Int,isLoop: Boolean) : MediaPlayerUtil {
            return instance.load(context, resource, isLoop)
        }

        const val PAUSE_MESSAGE: Int = 0x4B0 // 1200
    }

    /**
     * Runs on the main thread; a delayed pause lands here unless play has removed it first.
     */
    val handler = Handler(Looper.getMainLooper(), Handler.Callback { message ->
        if (message.what == PAUSE_MESSAGE) {
            player?.pause()
            playing = false
        }
        return@Callback true
    })

    private var player: MediaPlayer? = null
    /** The resource and looping of the last load. */
    private var loadedResource = -1
    private var looping = false

    private var playing = false
    private var needsStart = false

    fun release() {
        this.playing = false
        try {
            this.player?.stop()
            this.player?.release()
        } catch (_: Exception) {
        }
        // Nulling the player makes the next load create a fresh one, even for the same resource.
        this.player = null
    }

    private fun load(context: Context, resource: Int, isLoop: Boolean) : MediaPlayerUtil {
        if (resource != loadedResource) {
            loadedResource = resource
            // Also updates the default, so a later create(context) reuses this resource.
            defaultResource = resource
            this.release()
        }
        // A resource of -1 leaves no player; MediaPlayer.create returns null on failure, and the
        // ?. calls then do nothing.
        if (this.player == null && resource != -1) {
            this.player = MediaPlayer.create(context, resource)
            this.player?.setVolume(.6f, .6f)
            this.player?.isLooping = isLoop
        }
        this.looping = isLoop
        // Makes the next play call start even if playing is already true.
        this.needsStart = true
        return this
    }

    fun pauseDelayed(){
        if (this.playing) {
            this.handler.sendEmptyMessageDelayed(PAUSE_MESSAGE, 1500)
        }
    }

    fun pause() {
        if (this.playing) {
            this.player?.pause()
            this.playing = false
        }
    }

    fun play() {
        // Cancels any pending delayed pause, so a pause followed quickly by a resume does not stop
        // the music 1500 ms later.
        this.handler.removeMessages(PAUSE_MESSAGE)

        try {
            if (!playing || needsStart) {
                this.player?.isLooping = looping
                this.player?.start()
                this.playing = true
                this.needsStart = false
            }
        } catch (e: IllegalStateException) {

        }
    }
}
