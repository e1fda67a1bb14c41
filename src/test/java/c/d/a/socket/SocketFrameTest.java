/*
 * Checks that a packed socket message is a 14-byte header followed by a UTF-8 body, and that each
 * header reader used by the socket code agrees on that layout. The length codec, the message-id
 * parser, the heartbeat check and SocketUtils' full parse all read one packed GameReportMsg. The
 * parsed message must then pack back to the same bytes.
 */
package c.d.a.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beldano.sdk.bean.SocketMessageEnums;
import com.beldano.sdk.bean.SocketMessageLengthProtocol;
import com.beldano.sdk.bean.SocketMessageProtocol;
import com.beldano.sdk.bean.SocketReadData;
import com.beldano.sdk.util.SocketUtils;

import org.junit.Test;

import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** One 14-byte frame layout, packed by the messages and read the same way by every reader. */
public class SocketFrameTest {

    /**
     * Splits a frame the way a reader receives it, with the first 14 bytes as header and the rest
     * as body.
     */
    private static SocketReadData read(byte[] frame) {
        return new SocketReadData(Arrays.copyOf(frame, 14), Arrays.copyOfRange(frame, 14, frame.length));
    }

    @Test
    public void everyReaderFindsItsFieldInAPackedFrame() {
        byte[] frame = new SocketMessageEnums.GameReportMsg(18, 123456789, "{\"a\":\"中\"}").pack();
        // Counted in UTF-8 bytes, not chars. 中 takes three bytes, so this 9-char body is 11 bytes
        // and the frame is 25.
        int bodyLength = "{\"a\":\"中\"}".getBytes(StandardCharsets.UTF_8).length;

        assertEquals(14 + bodyLength, frame.length);
        SocketMessageLengthProtocol codec = new SocketMessageLengthProtocol();
        // The codec reads the length from the header alone, big-endian, and must give 11 here.
        assertEquals(bodyLength, codec.getBodyLength(Arrays.copyOf(frame, codec.getHeaderLength()), ByteOrder.BIG_ENDIAN));
        assertEquals("123456789", new MsgIdParser().parseMsgId(read(frame)));
        // A game report must not pass as a heartbeat ack, while a packed HeartBeatMsg must.
        assertFalse(SocketBootstrap.isHeartBeatAck(read(frame)));
        assertTrue(SocketBootstrap.isHeartBeatAck(read(new SocketMessageEnums.HeartBeatMsg().pack())));

        SocketMessageProtocol parsed = SocketUtils.parseMsgProtocol(frame);
        assertEquals(SocketMessageEnums.CMD_GAME_REPORT, parsed.cmd);
        assertEquals(18, parsed.clientType);
        assertEquals(123456789, parsed.getMsgId());
        assertEquals("{\"a\":\"中\"}", new String(parsed.getBody(), StandardCharsets.UTF_8));
        // Repacking the parsed message must give the original frame byte for byte.
        assertArrayEquals(frame, parsed.pack());
    }
}
