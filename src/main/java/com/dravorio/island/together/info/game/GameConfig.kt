/*
 * Models a bridge-building puzzle on a width-by-height grid, where each cell is numbered row *
 * width + col and both islands and bridges refer to cells by that number. toggleBridge stores a
 * bridge with the smaller id first and a weight of 1 or 2, and cycles a pair through none, single
 * and double. findNeighbor picks the nearest island in a direction whose straight link would not
 * cut an existing bridge, which it checks through isCrossed and two geometric helpers. A separate
 * bridgeCopies list is counted per island by countBridgeCopies, and toUserConfig fills that list
 * on the config it builds. fromJson rebuilds a config from its JSON form.
 */
package com.dravorio.island.together.info.game

import geometry.Geometry
import org.json.JSONArray
import org.json.JSONObject
import java.util.Arrays
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

open class GameConfig(var width: Int, var height: Int) {
    val islands = mutableListOf<Island>()
    val bridges = mutableListOf<Bridge>()

    /**
     * Only countBridgeCopies reads this list; toggleBridge, removeBridge and isCrossed work on
     * bridges alone.
     */
    val bridgeCopies = mutableListOf<Bridge>()


    /**
     * Row and column come from the cell number. With width 5, index 7 gives col 2 and row 1.
     */
    inner class Island(val index: Int) {
        val col: Int
            get() = (index % width)
        val row: Int
            get() = (index / width)
        var mark = 0

        // Drops every bridge touching this island before removing the island, so no bridge is left
        // naming a missing id.
        fun remove() {
            bridges.removeAll {
                it.startId == this.index || it.endId == this.index
            }
            islands.remove(this)
        }

        // A double bridge adds 2 and a single adds 1, so one single plus one double gives 3.
        fun countBridges(): Int = (bridgesOf(this.index).fold(0) { acc, bridge: Bridge ->
            acc + if (bridge.isDouble) 2 else 1
        })

        fun countBridgeCopies(): Int = (bridgesOf(this.index, bridgeCopies).fold(0) { acc, bridge: Bridge ->
            acc + if (bridge.isDouble) 2 else 1
        })
    }

    inner class Bridge {
        /**
         * Holds [startId, endId, weight], with weight starting at 1; isDouble reads weight 2, and
         * clearing it writes 1.
         */
        val values = intArrayOf(0, 0, 1)
        var isDouble: Boolean
            get() = this.values[2] == 2
            set(value) {
                if (value) {
                    values[2] = 2
                } else {
                    values[2] = 1
                }
            }
        val startId: Int
            get() = this.values[0]
        val endId: Int
            get() = this.values[1]
        val weight: Int
            get() = this.values[2]
        var selected: Boolean = false

        constructor(startId: Int, endId: Int, weight: Int) {
            this.values[0] = startId
            this.values[1] = endId
            this.values[2] = weight
        }

        constructor(jsonArray: JSONArray) {
            this.values[0] = jsonArray.getInt(0)
            this.values[1] = jsonArray.getInt(1)
            this.values[2] = jsonArray.getInt(2)
        }

        /**
         * Two bridges match when their endpoints are equal and this weight is not greater than the
         * other's. A single therefore equals a double on the same pair, but not the other way
         * round. Anything that is not a Bridge falls back to identity.
         */
        override fun equals(other: Any?): Boolean {
            if (other == null || other !is Bridge) {
                return super.equals(other)
            } else {
                return this.values[0] == other.values[0] && this.values[1] == other.values[1] && this.values[2] <= other.values[2];
            }
        }

        override fun toString(): String {
            return Arrays.toString(this.values)
        }


    }

    fun bridgesOf(islandId: Int, bridgeList: List<Bridge> = this.bridges): Iterable<Bridge> = bridgeList.filter {
        it.values[0] == islandId || it.values[1] == islandId
    }

    fun findBridges(id1: Int, id2: Int) = this.bridges.filter {
        it.values[0] == min(id1, id2) && it.values[1] == max(id1, id2)
    }

    /**
     * Cycles the pair: with no bridge, a single is added; a single becomes a double and is
     * deselected; a double is removed.
     */
    fun toggleBridge(id1: Int, id2: Int) {
        val existBridges = findBridges(id1, id2)
        if (existBridges.isNotEmpty()) {
            val findBridge = existBridges.first()
            if (findBridge.isDouble) {
                bridges.remove(findBridge)
            } else {
                findBridge.selected = false
                findBridge.isDouble = true
            }
        } else {
            val bridge = Bridge(min(id1, id2), max(id1, id2), 1)
            bridges.add(bridge)
        }
    }

    /**
     * Removes the first bridge on the pair whatever its weight.
     */
    fun removeBridge(id1: Int, id2: Int) {
        val existBridges = findBridges(id1, id2)
        if (existBridges.isNotEmpty()) {
            val findBridge = existBridges.first()
            bridges.remove(findBridge)
        }
    }


    fun islandById(id: Int) = this.islands.firstOrNull { it.index == id }

    fun islandAt(col: Int, row: Int): Island? {
        return if (col < 0 || row < 0) null else islandById(row * width + col)
    }

    /**
     * Sorts a copy by distance, so the order of islands is left unchanged; on equal distances the
     * earlier island wins.
     */
    fun nearestIsland(col: Int, row: Int): Island? {
        if (this.islands.isEmpty()) return null
        val islands: MutableList<Island> = mutableListOf()
        islands.addAll(this.islands)

        if (islands.size > 1) {
            //如果有多个小岛，找到离空间距离最近的小岛
            islands.sortWith { p1, p2 ->
                val distance1 = distanceOf(p1, col, row)
                val distance2 = distanceOf(p2, col, row)
                distance1.compareTo(distance2)
            }
        }
        return islands.first()
    }

    /**
     * When dr is 0, a positive dc searches right along the row and any other dc searches left.
     * Otherwise a positive dr searches down the column and a negative dr searches up. With width
     * 5, island 7 and dc = 1, the candidates are 8 and 9 unless a link is crossed, and 8 is
     * returned as nearest.
     */
    fun findNeighbor(island: GameConfig.Island, dc: Int, dr: Int): GameConfig.Island? {
        if (this.islands.isEmpty()) return null

        val col = island.col
        val row = island.row
        val candidates = mutableListOf<Island>()
        candidates.addAll(this.filterIslands {
            when {
                dr == 0 && dc > 0 ->
                    it.row == row && it.col > col && !this.isCrossed(island.index, it.index)
                dr == 0 ->
                    it.row == row && it.col < col && !this.isCrossed(island.index, it.index)
                dr > 0 -> it.col == col && it.row > row && !this.isCrossed(island.index, it.index)
                else -> it.col == col && it.row < row && !this.isCrossed(island.index, it.index)
            }
        })
        if (candidates.isEmpty()) {
            return null
        } else if (candidates.size > 1) {
            //如果有多个小岛，找到离空间距离最近的小岛，进行连接
            candidates.sortWith { p1, p2 ->
                val distance1 = distanceOf(p1, col, row)
                val distance2 = distanceOf(p2, col, row)
                distance1.compareTo(distance2)
            }
        }
        return candidates.first()
    }

    /**
     * Detects a vertical bridge spanning the horizontal pair's row. With width 5, the pair 5–9 and
     * the bridge 2–12: 2 < 5, 12 > 9, and column 2 lies strictly inside (0, 4), so they cross.
     */
    private fun crossesHorizontally(bridge: GameConfig.Bridge, id1: Int, id2: Int): Boolean {
        val col1 = id1 % width
        val col2 = id2 % width
        val values = bridge.values

        return (values[0] < min(id1, id2) && values[1] > max(id1, id2)) &&
                ((values[0] % width) > min(col1, col2) && (values[0] % width) < max(col1, col2))
    }

    /**
     * 判断是否与当前列的桥梁相交
     */
    private fun crossesVertically(bridge: GameConfig.Bridge, id1: Int, id2: Int): Boolean {
        // Detects a horizontal bridge lying between the vertical pair's ends, with the pair's
        // column strictly inside the bridge's columns. With width 5, the pair 2–12 and the bridge
        // 5–9: 5 > 2, 9 < 12, and column 2 lies inside (0, 4).
        val values = bridge.values
        val col1 = id1 % width
        val col2 = id2 % width
        val bridgeCol1 = values[0] % width
        val bridgeCol2 = values[1] % width
        return (values[0] > min(id1, id2) && values[1] < max(id1, id2)) &&
                (col1 > min(bridgeCol1, bridgeCol2) && col2 < max(bridgeCol1, bridgeCol2))
    }

    fun filterIslands(function: (Island) -> Boolean = { _ -> true }): List<Island> {
        return this.islands.filter(function)
    }


    /**
     * Refuses a cell beside an existing island in any of the four directions. With width 5, col 2
     * and row 1, it checks ids 6, 8, 2 and 12; the edge tests stop a row wrap from counting as a
     * side neighbour.
     */
    fun addIsland(col: Int, row: Int): Island? {
        if (col < 0 || row < 0) {
            return null
        }
        val id = row * width + col
        //上下左右相邻位置都没有小岛时才能创建
        val hasLeftNeighbor = col != 0 && islandById(id - 1) != null
        val hasRightNeighbor = !(col == width - 1) && islandById(id + 1) != null

        if (hasLeftNeighbor || hasRightNeighbor) {
            return null
        } else if (islandById(id - width) != null || islandById(id + width) != null) {
            return null
        }
        val island = Island(id)
        islands.add(island)
        return island
    }

    /**
     * A pair less than width apart is treated as horizontal. This holds for the same-row or
     * same-column pairs that findNeighbor passes in.
     */
    fun isCrossed(id1: Int, id2: Int): Boolean {
        return if (abs(id1 - id2) < width) {
            //两点在同一行
            bridges.find {
                crossesHorizontally(it, id1, id2)
            } != null
        } else {
            bridges.find {
                crossesVertically(it, id1, id2)
            } != null
        }
    }


    /**
     * Copies island ids into the new config's islands, but copies each current bridge into its
     * bridgeCopies rather than its bridges.
     */
    fun toUserConfig(key: String): UserGameConfig {
        val ugc = UserGameConfig(key, width, height)
        islands.forEach {
            ugc.islands.add(ugc.Island(it.index))
        }
        bridges.forEach {
            ugc.bridgeCopies.add(ugc.Bridge(it.values[0], it.values[1], it.values[2]))
        }
        return ugc
    }

    private fun distanceOf(island: Island, toCol: Int, toRow: Int): Double = Geometry.distance(island.col, island.row, toCol, toRow)

    companion object {
        const val STATE_TIP = -1
        const val STATE_BASE = 0
        const val STATE_CHOOSE = 1
        const val STATE_ERROR = 2

        // Expects width, height, islands as an array of ids, and bridges as arrays of [start, end,
        // weight]; org.json throws on a missing key. Bridges are stored as given, so findBridges
        // only matches them when start is the smaller id.
        fun fromJson(json: String): GameConfig {
            val jobj = JSONObject(json)
            val width = jobj.getInt("width")
            val height = jobj.getInt("height")

            val gc = GameConfig(width, height)
            val islands = jobj.getJSONArray("islands")
            for (i in 0 until islands.length()) {
                val id = islands.getInt(i)
                gc.islands.add(gc.Island(id))
            }

            val bridges = jobj.getJSONArray("bridges")
            for (i in 0 until bridges.length()) {
                val bridge = bridges.getJSONArray(i)
                gc.bridges.add(gc.Bridge(bridge))
            }

            return gc
        }
    }

}
