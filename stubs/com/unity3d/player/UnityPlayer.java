/*
 * Stand-in for Unity's player (com.unity3d.player.UnityPlayer), which is not served here. It holds
 * only what this plug-in uses: the current activity, and UnitySendMessage, which prints each
 * message and keeps it in messages, where tests and the example read it.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message sent to the game, as "object.method(payload)", oldest first. */
    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        System.out.println(line);
        messages.add(line);
    }
}
