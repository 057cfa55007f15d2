/*
 * Holds all that is needed to resume one game as plain fields whose getters and setters only store
 * and return values. No rule ties the fields together here, so callers keep level, score, the
 * board and the end flags consistent.
 */
package com.app.brain.num.match.info;

import java.util.ArrayList;
import java.util.List;

/**
 * A saved number-match game, kept in the Paper book "game_config" under its name: "main_thread" for
 * the main game, "yyyy-MM-dd" for a calendar day.
 */
public class GameArchiveInfo {
    private String name;
    private int score;
    /** Levels start at 1: a match scores the level, or four times it. */
    private int level = 1;
    /** 0 for the main game, which has no target. */
    private int targetScore;
    /** Adds of numbers left in the level. */
    private int addNumber = 4;
    /**
     * Set when the object is built, so a new save is stamped at creation; updateTime and
     * completeTime stay 0 until a caller sets them.
     */
    private long createTime = System.currentTimeMillis();
    private long updateTime;
    private long completeTime;
    private boolean complete;
    private boolean fail;
    /** The two indexes of the hint shown, or null. */
    private int[] tipArray;
    /**
     * Has no setter: callers change the board by editing this list, which starts empty.
     */
    private ArrayList<GameInfo> gameInfoList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getTargetScore() {
        return targetScore;
    }

    public void setTargetScore(int targetScore) {
        this.targetScore = targetScore;
    }

    public int getAddNumber() {
        return addNumber;
    }

    public void setAddNumber(int addNumber) {
        this.addNumber = addNumber;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isFail() {
        return fail;
    }

    public void setFail(boolean fail) {
        this.fail = fail;
    }

    public int[] getTipArray() {
        return tipArray;
    }

    /**
     * The array is stored, not copied, and the getter returns it as is, so later writes to it
     * change the saved hint.
     */
    public void setTipArray(int[] tipArray) {
        this.tipArray = tipArray;
    }

    /** The board, the same list on every call, so changes to it are saved. */
    public List<GameInfo> getGameInfoList() {
        return gameInfoList;
    }
}
