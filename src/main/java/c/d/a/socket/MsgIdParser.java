/*
 * Reads the message id from the header of a received packet, so that the socket layer can match a
 * response to its request.
 */
package c.d.a.socket;

import game.sdk.internal.socket.config.MsgIdReader;

import com.beldano.sdk.bean.SocketMessageProtocol;
import com.beldano.sdk.bean.SocketReadData;
import com.beldano.sdk.util.SocketUtils;

public class MsgIdParser extends MsgIdReader {
    @Override
    public String parseMsgId(SocketReadData socketReadData) {
        String msgId = "";
        final byte[] headBytes = socketReadData.getHeaderData();
        // Only a header of exactly HEADER_LENGTH bytes is used. Its bytes 6 to 9 are turned into
        // an int and then into a decimal string. Any other header gives an empty id.
        if (headBytes != null && headBytes.length == SocketMessageProtocol.HEADER_LENGTH) {
            final byte[] ids = new byte[4];
            System.arraycopy(headBytes, 6, ids, 0, 4);
            msgId = "" +SocketUtils.byteArrayToInt(ids);
        }
        return msgId;
    }
}
