package com.renvaria.sdk.ble.helper;

/**
 * Body values the band uses for its distance and calorie counts: height (cm), weight (kg), stride
 * length (cm) and age (years).
 */
public class UserFitnessInfo {
    private int height;
    private int weight;
    private int strideLength;
    private int age;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getStrideLength() {
        return strideLength;
    }

    public void setStrideLength(int strideLength) {
        this.strideLength = strideLength;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
