/*
 * A mutable cell record that the board list is built from: saved fields for number, place, state
 * and energy flag, and transient fields that carry animation values between frames.
 */
package com.app.brain.num.match.info;

/**
 * One cell of the number-match board: its number, its position in the board list and its state
 * (0 untouched, 1 selected, 2 matched, 3 marked for removal). The offsets and alphas only drive the
 * board's animations and are not saved.
 */
public class GameInfo {
    private int num;
    private int index;
    /**
     * A plain int; setState does not check it against the four states, so callers keep it in 0 to
     * 3.
     */
    private int state;
    private boolean energy;
    /**
     * transient keeps these four out of serialization, so a cell loaded from a save has 0 in each,
     * both alphas included, until the board sets them.
     */
    private transient float offsetX;
    private transient float offsetY;
    private transient float fillAlpha;
    private transient float numAlpha;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isEnergy() {
        return energy;
    }

    public void setEnergy(boolean energy) {
        this.energy = energy;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public float getFillAlpha() {
        return fillAlpha;
    }

    public void setFillAlpha(float fillAlpha) {
        this.fillAlpha = fillAlpha;
    }

    public float getNumAlpha() {
        return numAlpha;
    }

    public void setNumAlpha(float numAlpha) {
        this.numAlpha = numAlpha;
    }
}
