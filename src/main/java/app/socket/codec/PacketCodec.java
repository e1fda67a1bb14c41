/*
 * Packet framing: fixed header size, body length from header, packing outgoing bytes.
 */
package app.socket.codec;

import java.nio.ByteOrder;

public interface PacketCodec {
    int getHeaderLength();

    int getBodyLength(byte[] headBuffer,ByteOrder byteOrder);

    byte[] pack(byte[] data);
}
