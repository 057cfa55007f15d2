/*
 * Stores one number in Prefs, the count of cleared levels, and derives the current level, its name
 * and the infinite-HP rule from it. The puzzles are read and parsed on the first use of
 * getSudokuInfo and then kept for the life of the process. Besides reset, finishLevel is the only
 * writer, and it only ever moves the count up by one.
 */
package cn.weltalia.app.no.war.utils

import app.config.AppDebugConfig
import cn.weltalia.app.no.war.info.SudokuInfo
import util.Prefs
import java.util.Locale

/**
 * NoWar's levels and the player's progress. The puzzles are the plain asset nowar/levels.txt;
 * level n plays puzzle (n - 1) modulo their number, so play goes round them again after the last.
 * The progress is the count of levels cleared; the current level is the next one, numbered from 1
 * and named with three digits ("001").
 */
object LevelManager {
    private const val KEY = "no_war_level_count"
    private const val ASSET = "nowar/levels.txt"

    private val puzzles: List<Array<IntArray>> by lazy { readPuzzles() }

    @JvmStatic
    fun getLevelCount(): Int = Prefs.getInt(KEY, 0)

    @JvmStatic
    fun getCurrentLevelNum(): Int = getLevelCount() + 1

    /**
     * Example: a count of 6 gives "007". Levels past 999 keep all their digits.
     */
    @JvmStatic
    fun getCurrentLevelName(): String = String.format(Locale.ENGLISH, "%03d", getCurrentLevelNum())

    /** Starts NoWar over from the first level. */
    @JvmStatic
    fun reset() = Prefs.putInt(KEY, 0)

    /** The first level teaches the game, so it costs no HP. */
    @JvmStatic
    fun isInfiniteHp(): Boolean = getCurrentLevelNum() == 1

    /** A fresh board of level levelNum (from 1), with nothing filled in yet. */
    @JvmStatic
    fun getSudokuInfo(levelNum: Int): SudokuInfo {
        // mod, unlike %, stays non-negative, so level 0 wraps to the last puzzle. With 40 puzzles,
        // level 41 plays the first one again.
        val data = puzzles[(levelNum - 1).mod(puzzles.size)]
        // The rows are copied, so filling in a board leaves the cached puzzle unchanged.
        return SudokuInfo(Array(data.size) { data[it].copyOf() })
    }

    /**
     * Records that level levelNum was cleared. Only the current level moves the progress on; the
     * return value tells whether it did (a first clear, not a replay).
     */
    @JvmStatic
    fun finishLevel(levelNum: Int): Boolean {
        if (levelNum != getCurrentLevelNum()) return false
        Prefs.putInt(KEY, levelNum)
        return true
    }

    /**
     * Puzzles are blocks of lines separated by blank lines, and lines starting with # are skipped.
     * Each character of a row becomes 1 if it is '1' and 0 otherwise, so "0110" gives 0, 1, 1, 0.
     */
    private fun readPuzzles(): List<Array<IntArray>> {
        val text = AppDebugConfig.getContext().assets.open(ASSET).bufferedReader().use { it.readText() }
        val result = ArrayList<Array<IntArray>>()
        val rows = ArrayList<IntArray>()
        // The appended empty line closes the last block even when the file does not end with a
        // blank line.
        for (line in text.lines().map { it.trim() } + "") {
            if (line.startsWith("#")) continue
            if (line.isEmpty()) {
                if (rows.isNotEmpty()) result.add(rows.toTypedArray())
                rows.clear()
            } else {
                rows.add(IntArray(line.length) { if (line[it] == '1') 1 else 0 })
            }
        }
        return result
    }
}
