/*
 * Frames socket packets: each header is 14 bytes, three shorts and two ints, and its last int
 * gives the body length. pack returns outgoing bytes unchanged, so any header must already be in
 * them.
 */
package com.beldano.sdk.bean;

import app.socket.codec.PacketCodec;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SocketMessageLengthProtocol implements PacketCodec {

    // 包头长度，ByteBuffer writeInt(int)方法向字节缓冲区写入4个字节，所以一个int型的数值，需要4个字节保存
    @Override
    public int getHeaderLength() {
        return 2 + 2 + 2 + 4 + 4; //14
    }

    // 返回包体长度
    @Override
    public int getBodyLength(byte[] headerBytes, ByteOrder byteOrder) {
        // A null or incomplete header yields 0, e.g. 10 bytes against the 14 needed.
        if (headerBytes == null || headerBytes.length < getHeaderLength()) { // 包头长度小于getHeaderLength()，说明包头不是一个完整的包
            return 0;
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(headerBytes);

        // 设置字节的顺序: BIG_ENDIAN  or LITTLE_ENDIAN
        byteBuffer.order(byteOrder);

        // These four reads skip the first 10 bytes only to reach the length at offset 10.
        byteBuffer.getShort();//packetVersion byteBuffer移动指针
        byteBuffer.getShort();//packetCmdId byteBuffer移动指针
        byteBuffer.getShort();//packetOpt byteBuffer移动指针
        byteBuffer.getInt();//packetSeq byteBuffer移动指针
        return byteBuffer.getInt();//packetBodyLen
    }

    /**
     * 发送消息元数据封装
     */
    //发送的消息byte数组处理后返回的就是最终发往TCP管道的数据
    @Override
    public byte[] pack(byte[] sender) {
        return sender;
    }
}
