/*
 * Turns Base64 text of gzip data back into a UTF-8 string; if decoding or decompression fails, it
 * logs the error and returns an empty string.
 */
package com.beldano.sdk.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/**
 * 字符串 gzip 解压：输入为 gzip 数据的 Base64 文本
 */
public class StringZipUtil {

    /**
     * 解压一层；数据不是 gzip 时返回空串
     */
    public static String uncompress(String str) {
        if (Kits.Empty.check(str)) {
            // Null and empty input are returned unchanged, so a null input stays null.
            return str;
        }
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)));
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int n;
            // Reads in 4096-byte chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | IllegalArgumentException e) {
            LogTool.e("aw_socket", e);
            return "";
        }
    }
}
