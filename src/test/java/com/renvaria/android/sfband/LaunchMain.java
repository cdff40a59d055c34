package com.renvaria.android.sfband;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Entry point of the start command: runs LaunchApp under Robolectric's runner and exits, since
 * Robolectric leaves a non-daemon main thread behind.
 */
public class LaunchMain {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(LaunchApp.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
