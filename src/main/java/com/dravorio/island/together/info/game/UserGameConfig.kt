/*
 * Holds one saved puzzle level and turns it into a JSON string and back, together with its timing.
 * toString writes the key, the size, the two time fields, the island indexes, the current bridges
 * and the base bridges. fromJson reads the same keys back into new Island and Bridge objects.
 * reset clears the player's progress but keeps the base bridges, and copy builds a new config with
 * the same state.
 */
package com.dravorio.island.together.info.game

import core.GameStore
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class UserGameConfig( val key: String, width: Int, height: Int) : GameConfig(width, height) {

    var beginTime = System.currentTimeMillis()

    var useTime = 0L

    /**
     * Derived on each read, so it follows both fields: for example, beginTime 10000 and useTime
     * 5000 give 15000.
     */
    val endTime: Long get() = beginTime + useTime

    /**
     * Only the player's bridges and island marks are cleared, so bridgeCopies survives a reset.
     * The stored completion flag for this key is also cleared.
     */
    fun reset() {
        beginTime = System.currentTimeMillis()
        useTime = 0L
        bridges.clear()
        islands.forEach { it.mark = 0 }
        GameStore.setCompleted(key, false)
    }

    override fun toString(): String {
        val jsonObject = JSONObject()
        jsonObject.put("key", key)
        jsonObject.put("width", width)
        jsonObject.put("height", height)
        jsonObject.put("beginTime", beginTime)

        jsonObject.put("useTime", useTime)
        val islandsArray = JSONArray()
        for (island in islands) {
            islandsArray.put(island.index)
        }
        // Each bridge is stored as [first, second, count], count being 2 for a double bridge
        val bridgesArray = JSONArray()
        for (bridge in bridges) {
            val b = JSONArray()
            b.put(bridge.values[0])
            b.put(bridge.values[1])
            b.put(if (bridge.isDouble) 2 else 1)
            bridgesArray.put(b)
        }
        val baseBridgesArray = JSONArray()
        for (bridge in bridgeCopies) {
            val b = JSONArray()
            b.put(bridge.values[0])
            b.put(bridge.values[1])
            b.put(if (bridge.isDouble) 2 else 1)
            baseBridgesArray.put(b)
        }
        jsonObject.put("islands", islandsArray)
        jsonObject.put("bridges", bridgesArray)
        jsonObject.put("baseBridges", baseBridgesArray)
        return jsonObject.toString()
    }

    fun copy(): UserGameConfig {
        // The lists are new, but their elements are the same Island and Bridge objects, so
        // changing one of them shows through in both configs.
        val userGameConfig = UserGameConfig(key,  width, height)
        userGameConfig.beginTime = beginTime
        userGameConfig.useTime = useTime
        userGameConfig.islands.addAll(islands)
        userGameConfig.bridges.addAll(bridges)
        userGameConfig.bridgeCopies.addAll(bridgeCopies)
        return userGameConfig
    }

    companion object {

        /**
         * Every key is read with a get accessor, so a missing or mistyped field throws
         * JSONException instead of giving a default.
         */
        @Throws(JSONException::class)
        fun fromJson(json: String): UserGameConfig {
            val jsonObject = JSONObject(json)
            val key = jsonObject.getString("key")

            val width = jsonObject.getInt("width")
            val height = jsonObject.getInt("height")
            val config = UserGameConfig(key, width, height)
            config.beginTime = jsonObject.getLong("beginTime")
            config.useTime =jsonObject.getLong("useTime")

            val islandsArray = jsonObject.getJSONArray("islands")
            for (i in 0 until islandsArray.length()) {
                // Islands are rebuilt from their index alone, so island marks are not restored
                // from JSON.
                config.islands.add(config.Island(islandsArray.getInt(i)))
            }
            val bridgesArray = jsonObject.getJSONArray("bridges")
            for (i in 0 until bridgesArray.length()) {
                config.bridges.add(config.Bridge(bridgesArray.getJSONArray(i)))
            }
            val baseBridgesArray = jsonObject.getJSONArray("baseBridges")
            for (i in 0 until baseBridgesArray.length()) {
                config.bridgeCopies.add(config.Bridge(baseBridgesArray.getJSONArray(i)))
            }
            return config
        }
    }

}
