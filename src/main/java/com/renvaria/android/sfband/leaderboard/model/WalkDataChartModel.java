package com.renvaria.android.sfband.leaderboard.model;

/**
 * One chart point: its position on the x axis and its step value. getIndex/getValue are the same
 * pair as getX/getY.
 */
public class WalkDataChartModel {

    private int x;
    private int y;

    public WalkDataChartModel(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getIndex() {
        return x;
    }

    public int getValue() {
        return y;
    }
}
