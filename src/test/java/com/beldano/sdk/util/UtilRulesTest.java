package com.beldano.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import com.beldano.sdk.util.xxeta.XXTeaUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import security.logging.LogMasker;

/** The rules the SDK's requests, the data center key, socket bodies and log lines rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void signSortsKeysJoinsPairsAndHashesWithTheAppKey() {
        Map<String, String> params = new HashMap<>();
        params.put("time", "1700000000000");
        params.put("app_id", "10001");
        params.put("ext", null);
        String paramStr = HttpUtil.getParamStr(Kits.sortMapByKey(params));
        assertEquals("app_id=10001&ext=&time=1700000000000", paramStr);
        // Published MD5 vector: lower-case hex of the UTF-8 bytes.
        assertEquals("9e107d9d372bb6826bd81d3542a419d6", MD5Util.md5Encode("The quick brown fox jumps over the lazy dog"));
    }

    @Test
    public void xxteaDecryptsAPublishedVectorAndRejectsAWrongKey() {
        // Published pair: "Hello World" under the key "This is the key" (16-byte zero-padded key, length kept last).
        assertEquals("Hello World", XXTeaUtil.decryptBase64StringToString("GEvbeEorvUJmCT2A2j5bGw==", "This is the key"));
        assertEquals("", XXTeaUtil.decryptBase64StringToString("GEvbeEorvUJmCT2A2j5bGw==", "another key"));
    }

    @Test
    public void gzipBodiesUncompressOneLayerAtATime() throws Exception {
        String json = "{\"coins\":120,\"name\":\"玩家\"}";
        String once = gzipBase64(json);
        String twice = gzipBase64(once);
        assertEquals(json, StringZipUtil.uncompress(once));
        assertEquals(json, StringZipUtil.uncompress(StringZipUtil.uncompress(twice)));
        assertEquals("", StringZipUtil.uncompress("bm90IGd6aXA="));
    }

    @Test
    public void logMaskerHidesEveryOtherLetterDigitOrHanzi() {
        assertEquals("a*-c*", LogMasker.maskString("ab-cd"));
        assertEquals("*", LogMasker.maskString("-"));
        assertNull(LogMasker.maskString(null));
        assertEquals("phone=1*8*0*3*0*0", LogMasker.buildLogMessage("phone=", "13800138000"));
        assertEquals("张*", LogMasker.buildLogMessage(null, "张三"));
    }

    private static String gzipBase64(String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }
}
