/*
 * A single shared instance forwards results to the Unity object named UnityHttpSupport through
 * UnitySendMessage, which finds its target by name, so both names must match the game's script.
 */
package com.cyvovia.pigfarm.unity.support;

import com.unity3d.player.UnityPlayer;

/**
 * Tells the game the results of the shell's server calls.
 */
public class UnityHttpSupport {

    public static final UnityHttpSupport instance = new UnityHttpSupport();

    /** A withdrawal was paid; value is the amount the game adds back. */
    public void withDrawBackSuccess(String value) {
        UnityPlayer.UnitySendMessage("UnityHttpSupport", "WithDrawBackSuccess", value);
    }
}
