/*
 * Small byte helpers for Socket frames: reading a big-endian int, joining byte chunks, and turning
 * a frame into log text through SocketMessageProtocol.parse.
 */
package com.beldano.sdk.util;

import com.beldano.sdk.bean.SocketMessageProtocol;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Socket 字节处理工具，帧的格式见 SocketMessageProtocol
 */
public class SocketUtils {

    /**
     * 4 字节大端序转 int
     */
    public static int byteArrayToInt(byte[] bytes) {
        // ByteBuffer is big-endian by default and reads the first four bytes, so {0,0,1,0} gives
        // 256; fewer than four bytes throw.
        return ByteBuffer.wrap(bytes).getInt();
    }

    /**
     * 拼接两段字节，null 视为空
     */
    public static byte[] concatBytes(byte[] first, byte[] second) {
        // When one side is null, the other array itself is returned rather than a copy; when both
        // are null, the result is null.
        if (first == null) return second;
        if (second == null) return first;
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public static SocketMessageProtocol parseMsgProtocol(byte[] frame) {
        return SocketMessageProtocol.parse(frame);
    }

    /**
     * 一帧的日志文字：cmd、msgId 与包体
     */
    public static String protocolByteToLog(byte[] frame) {
        SocketMessageProtocol protocol = parseMsgProtocol(frame);
        // When parsing yields null, only the byte count is logged, with a null frame counted as 0
        // bytes. Otherwise the body is decoded as UTF-8.
        if (protocol == null) return "无效数据(" + (frame == null ? 0 : frame.length) + "字节)";
        return "cmd:" + protocol.cmd + ", msgId:" + protocol.msgId + ", body:"
                + new String(protocol.getBody(), StandardCharsets.UTF_8);
    }
}
