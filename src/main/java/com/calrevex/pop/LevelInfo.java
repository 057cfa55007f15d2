/*
 * A plain holder with one getter and one setter per field and no checks. Every field starts at 0,
 * so an unfilled level reads as level 0 on a 0 x 0 board, with difficulty 0 and no stars.
 */
package com.calrevex.pop;

/**
 * One NumPop level: its 1-based number, board size (colCount x rowCount), difficulty (1..5, which
 * raises the star scores) and the stars last earned on it.
 */
public class LevelInfo {
    private int level;
    private int colCount;
    private int rowCount;
    private int difficulty;
    /**
     * Written by the caller; nothing here limits its range.
     */
    private int starNum;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getColCount() {
        return colCount;
    }

    public void setColCount(int colCount) {
        this.colCount = colCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public int getStarNum() {
        return starNum;
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }
}
