package com.app.brain.num.match.info;

/**
 * A saved number-match game, kept in the Paper book "game_config" under its name: "main_thread"
 * for the main game, yyyy-MM-dd for a daily challenge.
 * Only what the index reads is written here: whether the game is complete.
 */
public class GameArchiveInfo {
    private boolean complete;

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }
}
