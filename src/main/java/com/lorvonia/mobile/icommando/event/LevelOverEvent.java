/*
 * Mutable holder pairing a success flag with an integer score.
 */
package com.lorvonia.mobile.icommando.event;

public class LevelOverEvent {
    public boolean success;
    public int score;
}
