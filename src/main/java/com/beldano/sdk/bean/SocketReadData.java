/*
 * Pairs the header bytes and body bytes of one received frame, kept as they were given.
 * getOriginDataBytes rebuilds the whole frame by calling SocketUtils.concatBytes each time it is
 * called.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.util.SocketUtils;

/**
 * 读到的一帧：包头与包体
 */
public class SocketReadData {

    private final byte[] headerData;
    private final byte[] bodyBytes;

    public SocketReadData(byte[] headerData, byte[] bodyBytes) {
        this.headerData = headerData;
        this.bodyBytes = bodyBytes;
    }

    public byte[] getHeaderData() {
        return headerData;
    }

    public byte[] getBodyBytes() {
        return bodyBytes;
    }

    /**
     * 包头 + 包体，即收到的原始一帧
     */
    public byte[] getOriginDataBytes() {
        return SocketUtils.concatBytes(headerData, bodyBytes);
    }
}
