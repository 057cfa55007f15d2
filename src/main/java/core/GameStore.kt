/*
 * Stores the island game's progress in the together_game preferences and builds each level's
 * puzzle from a seed. getConfig returns a board kept by save or, when there is none, a fresh one
 * from levelJson, which calls generate with a seed taken from the type and level. nextLevel uses
 * isCompleted to skip levels already finished. reset and completedCount scan every stored key.
 */
package core

import android.content.Context
import app.config.AppDebugConfig
import com.dravorio.island.together.info.game.GameConfig
import com.dravorio.island.together.info.game.UserGameConfig
import org.json.JSONArray
import org.json.JSONObject
import java.util.Random

/**
 * The island game's levels and progress.
 *
 * A board type is its size as "<width>_<height>" (e.g. "6_9"); each type has 500 levels, 0..499.
 * A level's puzzle is made from (type, level) by [generate], so the same level is always the same
 * puzzle. Progress is kept per level under the key "<type>_<level>": the saved board
 * (UserGameConfig's JSON) and whether it was completed; and per type the level to play next.
 */
object GameStore {
    /**
     * Levels run from 0 to LEVEL_COUNT - 1, and nextLevel never moves past 499.
     */
    const val LEVEL_COUNT = 500

    private val prefs
        get() = AppDebugConfig.getContext().getSharedPreferences("together_game", Context.MODE_PRIVATE)

    /**
     * For type 6_9 and level 12 this gives "6_9_12"; the saved board is then kept at
     * "config_6_9_12" and its completion at "complete_6_9_12".
     */
    fun keyOf(type: String, level: Int) = "${type}_$level"

    /** The level of this type to play next. */
    fun getLevel(type: String): Int = prefs.getInt("level_$type", 0)

    /**
     * Moves the type's next level on to the first level from there that is not completed (the
     * last level stays last) and returns it.
     */
    fun nextLevel(type: String): Int {
        var level = getLevel(type)
        // Example: with level 3 stored, and levels 3 and 4 completed but not 5, this returns 5 and
        // stores it. At 499 the loop stops even if 499 is completed.
        while (level < LEVEL_COUNT - 1 && isCompleted(keyOf(type, level))) level++
        prefs.edit().putInt("level_$type", level).apply()
        return level
    }

    /** The level as last saved, or the fresh puzzle when it was never saved. */
    fun getConfig(type: String, level: Int): UserGameConfig {
        // A saved board wins, so replaying keeps progress; otherwise the level is generated again
        // from its seed.
        return loadLevel(type, level)
            ?: GameConfig.fromJson(levelJson(type, level)).toUserConfig(keyOf(type, level))
    }

    /** The saved progress of a level, null when there is none. */
    fun loadLevel(type: String, level: Int): UserGameConfig? {
        val json = prefs.getString("config_" + keyOf(type, level), null) ?: return null
        return UserGameConfig.fromJson(json)
    }

    fun save(config: UserGameConfig) {
        // Keyed by the config's own key, which getConfig sets through keyOf, so the board reloads
        // for the same type and level.
        prefs.edit().putString("config_" + config.key, config.toString()).apply()
    }

    fun isCompleted(key: String): Boolean = prefs.getBoolean("complete_$key", false)

    fun setCompleted(key: String, completed: Boolean) = prefs.edit().putBoolean("complete_$key", completed).apply()

    /** Clears the saved boards, completions and next level of every level of the type. */
    fun reset(type: String) {
        // The whole key must match, so other types stay intact: for type 6_9, "config_16_9_3" does
        // not match.
        val levelKey = Regex("(config|complete)_${type}_\\d+")
        val editor = prefs.edit()
        prefs.all.keys.filter { levelKey.matches(it) }.forEach { editor.remove(it) }
        editor.remove("level_$type").apply()
    }

    /** How many levels of all types are completed. */
    fun completedCount(): Int = prefs.all.count { (key, value) -> key.startsWith("complete_") && value == true }

    /** The level's puzzle in GameConfig's JSON form, with its solution as the bridges. */
    fun levelJson(type: String, level: Int): String {
        // The type text gives the size, so "6_9" means width 6 and height 9. A part that is not a
        // number throws NumberFormatException.
        val (width, height) = type.split("_").map { it.toInt() }
        // The seed mixes the type's hashCode with the level, so each (type, level) pair keeps its
        // own puzzle. Any change to the order or count of random calls in generate changes the
        // puzzle of every level.
        return generate(width, height, type.hashCode() * 1_000_003L + level)
    }

    /**
     * Makes a puzzle on a width x height grid of points, the same one for the same seed.
     *
     * It grows a connected board from one island: it picks an island and a direction, and where
     * the points on the way are free and the point 2 to 6 steps away can hold an island (no island
     * next to it), it places an island there and lays a single or double bridge to it. The points
     * a bridge passes are taken, so no island is later put on it and no bridge crosses it; each
     * bridge therefore joins nearest neighbours in line. Some further bridges are laid between
     * islands already in line with free points between them. The bridges are the solution: an
     * island's number is the sum of its bridges.
     */
    fun generate(width: Int, height: Int, seed: Long): String {
        val random = Random(seed)
        // 0 free, 1 island, 2 under a bridge
        val cells = IntArray(width * height)
        // Islands are cell indexes, row * width + col; on width 6, index 20 is col 2, row 3.
        val islands = ArrayList<Int>()
        // Each bridge is stored as [lower index, higher index, 1 or 2].
        val bridges = ArrayList<IntArray>()

        fun inside(col: Int, row: Int) = col in 0 until width && row in 0 until height
        fun isIsland(col: Int, row: Int) = inside(col, row) && cells[row * width + col] == 1
        fun canHoldIsland(col: Int, row: Int) = inside(col, row) && cells[row * width + col] == 0 &&
                !isIsland(col - 1, row) && !isIsland(col + 1, row) &&
                !isIsland(col, row - 1) && !isIsland(col, row + 1)

        fun addBridge(from: Int, to: Int, dc: Int, dr: Int, steps: Int) {
            // Marks only the cells strictly between the two ends as taken (2); the end islands
            // keep their 1.
            for (s in 1 until steps) cells[from + (s * dr) * width + s * dc] = 2
            // One bridge in three is double.
            bridges.add(intArrayOf(minOf(from, to), maxOf(from, to), if (random.nextInt(3) == 0) 2 else 1))
        }

        val first = random.nextInt(height) * width + random.nextInt(width)
        cells[first] = 1
        islands.add(first)

        // For 6_9 this is 54 / 6 = 9 islands. The minimum of 4 covers small boards, and growth can
        // stop short if 4000 tries find no room.
        val target = maxOf(4, width * height / 6)
        val directions = arrayOf(intArrayOf(1, 0), intArrayOf(-1, 0), intArrayOf(0, 1), intArrayOf(0, -1))
        var attempts = 0
        while (islands.size < target && attempts < 4000) {
            attempts++
            val from = islands[random.nextInt(islands.size)]
            val (dc, dr) = directions[random.nextInt(4)].let { it[0] to it[1] }
            // 2 to 6 steps; a single step would put two islands next to each other, which
            // canHoldIsland forbids.
            val steps = 2 + random.nextInt(5)
            val col = from % width
            val row = from / width
            val toCol = col + dc * steps
            val toRow = row + dr * steps
            if (!canHoldIsland(toCol, toRow)) continue
            // Any island or bridge cell on the way blocks the move, so bridges never cross and
            // never run over an island.
            if ((1 until steps).any { cells[(row + it * dr) * width + col + it * dc] != 0 }) continue
            val to = toRow * width + toCol
            cells[to] = 1
            islands.add(to)
            addBridge(from, to, dc, dr, steps)
        }

        // Extra bridges between islands in line (rightwards and downwards) with nothing between.
        for (from in islands.sorted()) {
            for ((dc, dr) in listOf(1 to 0, 0 to 1)) {
                // The scan walks over free cells and stops at the first island, bridge cell or
                // edge.
                var steps = 1
                val col = from % width
                val row = from / width
                while (inside(col + dc * steps, row + dr * steps) &&
                    cells[(row + dr * steps) * width + col + dc * steps] == 0) steps++
                if (steps < 2 || !isIsland(col + dc * steps, row + dr * steps)) continue
                val to = (row + dr * steps) * width + col + dc * steps
                // One in four of the open pairs gets a bridge; addBridge then marks its cells, so
                // later scans stop at them.
                if (random.nextInt(4) == 0) addBridge(from, to, dc, dr, steps)
            }
        }

        val json = JSONObject()
        json.put("width", width)
        json.put("height", height)
        // Islands are written in index order; bridges are written in the order they were laid.
        json.put("islands", JSONArray(islands.sorted()))
        json.put("bridges", JSONArray(bridges.map { JSONArray(it.toList()) }))
        return json.toString()
    }
}
