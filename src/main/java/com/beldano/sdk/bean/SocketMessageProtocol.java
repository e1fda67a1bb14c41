/*
 * Turns a message into a byte frame and back. pack writes cmd, clientType, msgId and the length in
 * that order, then the body, and parse reads the fields in the same order, so the two must change
 * together. parse accepts a frame only when the declared length matches the bytes that follow the
 * header.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * 一帧 Socket 消息。包头 14 字节，大端序：
 * cmd(2) + clientType(4) + msgId(4) + 包体长度(4)，其后是包体（UTF-8）。
 * 应答带回请求的 msgId，服务端推送以 cmd 区分。
 */
public class SocketMessageProtocol implements Serializable {

    public static final int HEADER_LENGTH = 14;

    public short cmd;
    public int clientType;
    public int msgId;
    public byte[] body;

    public SocketMessageProtocol() {
    }

    public SocketMessageProtocol(int cmd, int clientType, int msgId, byte[] body) {
        // Narrowed to a short because cmd takes 2 header bytes; a code above 32767 would wrap to a
        // negative value.
        this.cmd = (short) cmd;
        this.clientType = clientType;
        this.msgId = msgId;
        // Null becomes an empty array, so an object built by this constructor always has a body
        // array.
        this.body = body == null ? new byte[0] : body;
    }

    public int getMsgId() {
        return msgId;
    }

    public byte[] getBody() {
        return body;
    }

    /**
     * 打包成发往 TCP 管道的一帧
     */
    public byte[] pack() {
        int length = body == null ? 0 : body.length;
        // ByteBuffer is big-endian by default, which sets the byte order on the wire. For example,
        // a 20-byte body gives a 34-byte buffer.
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_LENGTH + length);
        buffer.putShort(cmd).putInt(clientType).putInt(msgId).putInt(length);
        if (length > 0) buffer.put(body);
        return buffer.array();
    }

    /**
     * 解析一帧；不足包头或包体长度不符时返回 null
     */
    public static SocketMessageProtocol parse(byte[] frame) {
        if (frame == null || frame.length < HEADER_LENGTH) return null;
        ByteBuffer buffer = ByteBuffer.wrap(frame);
        short cmd = buffer.getShort();
        int clientType = buffer.getInt();
        int msgId = buffer.getInt();
        int length = buffer.getInt();
        // Rejects both extra and missing body bytes, so the caller must pass exactly one frame.
        // For example, a 14-byte frame whose header says 5 returns null.
        if (length < 0 || length != buffer.remaining()) return null;
        byte[] body = new byte[length];
        buffer.get(body);
        return new SocketMessageProtocol(cmd, clientType, msgId, body);
    }
}
