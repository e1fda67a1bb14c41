/*
 * Stand-in for Huawei Mobile Services: a game player; its access token is made from the player id, so each
 * player has its own.
 */
package com.huawei.hms.jos.games.player;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Player {
    public final String playerId;

    public Player(String playerId) {
        this.playerId = playerId;
    }

    public String getAccessToken() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(("player:" + playerId).getBytes(StandardCharsets.UTF_8));
            StringBuilder token = new StringBuilder("hw.");
            for (byte b : digest) token.append(String.format("%02x", b));
            return token.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
