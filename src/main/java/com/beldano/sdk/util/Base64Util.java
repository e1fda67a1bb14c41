/*
 * Encodes the UTF-8 bytes of a string as Base64 on one line; a null string throws.
 */
package com.beldano.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 编码（无换行）
 */
public class Base64Util {

    public static String encode(String str) {
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
