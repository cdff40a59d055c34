/*
 * Serializable holder of three int totals, each 0 until set.
 */
package com.renvaria.sdk.ble.model;

import java.io.Serializable;

/**
 * Today's totals shown on the home screen: steps, distance in metres, calories.
 */
public class BandData implements Serializable {
    private int steps;
    /**
     * Whole metres, so 1.5 km is stored as 1500.
     */
    private int distance;
    private int calories;

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }
}
