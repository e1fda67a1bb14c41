/*
 * Stand-in for Unity's player: UnitySendMessage is how the Android side answers the game's C# scripts. Here each
 * message is recorded (for tests) and printed (for stubs/run) instead of reaching an engine.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        synchronized (messages) {
            messages.add(line);
        }
        System.out.println("UnitySendMessage " + line);
    }
}
