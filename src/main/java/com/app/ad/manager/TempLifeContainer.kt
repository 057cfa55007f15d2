/*
 * A map from key to Container. viewGroup is set by whoever holds the container; destroy removes
 * the entry and clears that group if one was set.
 */
package com.app.ad.manager

import android.view.ViewGroup
import app.ad.facade.AdEventListener
import com.app.ad.info.AdInfo
import com.app.ad.info.SceneInfo

/**
 * Holds, per key, what one showing ad lives with: its scene, its listener and the view group it
 * is shown in. A container lives until destroy, which also empties its view group.
 */
object TempLifeContainer {

    class Container(val sceneInfo: SceneInfo, val listener: AdEventListener<AdInfo>?) {
        var viewGroup: ViewGroup? = null
    }

    private val containers = HashMap<String, Container>()

    /**
     * A new container replaces the one kept under the same key.
     */
    @JvmStatic
    fun create(key: String, sceneInfo: SceneInfo, listener: AdEventListener<AdInfo>?): Container? {
        val container = Container(sceneInfo, listener)
        // The replaced container is dropped without its view group being emptied.
        containers[key] = container
        return container
    }

    @JvmStatic
    fun get(key: String): Container? = containers[key]

    @JvmStatic
    fun destroy(key: String) {
        // An unknown key does nothing, and so does a container whose viewGroup was never set.
        containers.remove(key)?.viewGroup?.removeAllViews()
    }
}
