/*
 * Builds the parameter string used for signing and posts JSON reports over HttpURLConnection.
 * getParamStr keeps the map's own iteration order, so a stable signature needs a map with a fixed
 * order, such as the TreeMap from Kits.sortMapByKey.
 */
package com.beldano.sdk.util;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 请求参数拼接与数据中心上报
 */
public class HttpUtil {

    /**
     * 按 map 的顺序拼成 key1=value1&key2=value2（空值记为空串），用于签名
     */
    public static String getParamStr(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            // Null values become empty, so {a=1, b=null} yields a=1&b=. Keys and values are
            // appended as they are, with no URL encoding.
            sb.append(entry.getKey()).append("=").append(entry.getValue() == null ? "" : entry.getValue());
        }
        return sb.toString();
    }

    /**
     * 以 JSON 体 POST 到数据中心，authorization 放在 Authorization 请求头；返回 HTTP 状态码，失败返回 "-1"
     */
    public static String sendPost(String url, String authorization, String json) {
        HttpURLConnection connection = null;
        try {
            // Both timeouts are 10 seconds. Any IOException, including a timeout, is logged and
            // reported as "-1" instead of thrown.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            connection.setRequestProperty("Authorization", authorization);
            // The body is written as UTF-8 and the stream is closed before the status is
            // requested. The response body is not read; only the code is returned, as text such as
            // "200".
            try (OutputStream os = connection.getOutputStream()) {
                os.write(json.getBytes(StandardCharsets.UTF_8));
            }
            return String.valueOf(connection.getResponseCode());
        } catch (IOException e) {
            LogTool.e("aw_event", e);
            return "-1";
        } finally {
            if (connection != null) {
                // disconnect runs after both success and failure, releasing the connection.
                connection.disconnect();
            }
        }
    }
}
