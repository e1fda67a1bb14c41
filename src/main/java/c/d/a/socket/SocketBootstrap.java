/*
 * Configures the singleton SocketManager and starts its connection and heartbeat. start builds a
 * Header with the SocketManager.host address on port 8041, MsgIdParser for matching responses,
 * SocketMessageLengthProtocol as the reader protocol and a heartbeat frequency of 10000, then
 * calls SocketManager.init. sendHeartBeat must run after start, because startHeartBeat returns
 * without doing anything while no connection exists.
 */
package c.d.a.socket;

import android.content.Context;

import game.sdk.internal.socket.config.Header;

import com.beldano.sdk.bean.SocketAddress;
import com.beldano.sdk.bean.SocketMessageEnums;
import com.beldano.sdk.bean.SocketMessageLengthProtocol;
import com.beldano.sdk.bean.SocketReadData;

import java.nio.ByteBuffer;

/**
 * Socket 初始化引导类
 */
public class SocketBootstrap {

    public static void start(Context context) {
        final Header.SocketOptionsBuilder builder = new Header.SocketOptionsBuilder();
        builder.setSocketAddress(new SocketAddress(SocketManager.host, 8041));
        //协议解析
        builder.setMsgIdReader(new MsgIdParser());
        builder.setReaderProtocol(new SocketMessageLengthProtocol());
        builder.setHeartbeatFrequency(10000L);
        final Header options = builder.build();

        final SocketManager socketManager = SocketManager.getInstance();
        socketManager.setOptions(options);
        socketManager.init(context);
    }

    public static void sendHeartBeat() {
        SocketManager.getInstance().startHeartBeat(new SocketMessageEnums.HeartBeatMsg().pack(),
                HeartBeatFilter.INSTANCE);
    }

    public static boolean isHeartBeatAck(SocketReadData originReadData) {
        // The command is the first two header bytes, read as a big-endian short, which is
        // ByteBuffer's default order. A header shorter than two bytes makes getShort throw
        // BufferUnderflowException.
        final short cmd = ByteBuffer.wrap(originReadData.getHeaderData()).getShort();
        return cmd == SocketMessageEnums.CMD_HEART_BEAT;
    }
}
