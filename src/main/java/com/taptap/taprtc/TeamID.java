/*
 * Wraps an int team id and prints it as its decimal string.
 */
package com.taptap.taprtc;

import androidx.annotation.NonNull;

/**
 * Team ID
 */
public class TeamID {
    private final int teamIdInt;

    public TeamID(int teamIdInt) {
        this.teamIdInt = teamIdInt;
    }

    @NonNull
    @Override
    public String toString() {
        return teamIdInt + "";
    }

    public int value() {
        return teamIdInt;
    }
}
