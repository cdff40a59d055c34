/*
 * Unchecked exception that carries only a message, so callers need no throws clause.
 */
package com.renvaria.android.sfband.leaderboard;

public class SetupException extends RuntimeException {
    public SetupException(String message) {
        super(message);
    }
}
