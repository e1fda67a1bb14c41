/*
 * Turns a Base64 string into text by undoing XXTEA with the UTF-8 bytes of the given key. decrypt
 * packs data and key into little-endian ints, runs the rounds backwards through mx, and cuts the
 * result to the length stored in the last int. Null input, bad Base64 and data that fails
 * decrypt's checks all come back as an empty string.
 */
package com.beldano.sdk.util.xxeta;

import android.util.Base64;

import com.beldano.sdk.util.LogTool;

import java.nio.charset.StandardCharsets;

/**
 * XXTEA 解密：数据中心下发的密钥为「Base64(XXTEA(明文, appKey))」。
 * 字节与 32 位整数按小端互转，密钥取前 16 字节（不足补 0），明文长度存于最后一个整数。
 */
public class XXTeaUtil {

    private static final int DELTA = 0x9E3779B9;

    public static String decryptBase64StringToString(String data, String key) {
        if (data == null || key == null) {
            return "";
        }
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, which the catch
            // turns into an empty string.
            byte[] plain = decrypt(Base64.decode(data, Base64.DEFAULT), key.getBytes(StandardCharsets.UTF_8));
            return plain == null ? "" : new String(plain, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            LogTool.e(e);
            return "";
        }
    }

    private static byte[] decrypt(byte[] data, byte[] key) {
        // XXTEA works on whole 32-bit words, so the data must be a non-empty multiple of 4 bytes.
        // With the n < 1 check below, at least 8 bytes are needed.
        if (data.length == 0 || data.length % 4 != 0) {
            return null;
        }
        int[] v = toIntArray(data);
        int[] k = toIntArray(fixKey(key));
        int n = v.length - 1;
        if (n < 1) {
            return null;
        }
        // Fewer words get more rounds: 8 bytes (n = 1) gives 6 + 52/2 = 32, and 16 bytes (n = 3)
        // gives 6 + 13 = 19. sum starts at rounds * DELTA, wrapping in 32 bits, and falls by DELTA
        // each round until it reaches 0.
        int rounds = 6 + 52 / (n + 1);
        int sum = rounds * DELTA;
        int y = v[0];
        int z;
        while (sum != 0) {
            int e = sum >>> 2 & 3;
            int p;
            // Words are undone from last to first. v[0] comes last, with z taken from the already
            // updated v[n].
            for (p = n; p > 0; p--) {
                z = v[p - 1];
                y = v[p] -= mx(sum, y, z, p, e, k);
            }
            z = v[n];
            y = v[0] -= mx(sum, y, z, 0, e, k);
            sum -= DELTA;
        }
        int length = v[n];
        int max = n * 4;
        // The length sits in the last word and must fall within the last four of the n * 4 bytes.
        // For n = 3, max is 12 and only 9 to 12 pass; any other value, such as one from a wrong
        // key, returns null.
        if (length < 0 || length > max || length < max - 3) {
            return null;
        }
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            out[i] = (byte) (v[i >>> 2] >>> ((i & 3) << 3));
        }
        return out;
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        // Java precedence makes this ((z>>>5 ^ y<<2) + (y>>>3 ^ z<<4)) ^ ((sum ^ y) + (k[(p & 3) ^
        // e] ^ z)), with all arithmetic wrapping at 32 bits.
        return (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
    }

    private static byte[] fixKey(byte[] key) {
        byte[] fixed = new byte[16];
        // Shorter keys are padded with zero bytes to 16, and longer ones are cut.
        System.arraycopy(key, 0, fixed, 0, Math.min(key.length, 16));
        return fixed;
    }

    private static int[] toIntArray(byte[] data) {
        int[] result = new int[(data.length + 3) >>> 2];
        for (int i = 0; i < data.length; i++) {
            // Little-endian packing: bytes 01 02 03 04 become 0x04030201.
            result[i >>> 2] |= (data[i] & 0xff) << ((i & 3) << 3);
        }
        return result;
    }
}
