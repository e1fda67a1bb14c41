/*
 * Heartbeat listener handed to the socket connection as a shared singleton. It decides whether a
 * packet read from the server is a heartbeat acknowledgement by asking
 * SocketBootstrap.isHeartBeatAck.
 */
package c.d.a.socket;

import game.sdk.internal.socket.connection.heartbeat.SocketConnection;

import com.beldano.sdk.bean.SocketReadData;

/**
 * 判断是否服务端心跳
 */
public final class HeartBeatFilter
        implements SocketConnection.HeartBeatListener {
    public static final HeartBeatFilter INSTANCE = new HeartBeatFilter();

    @Override
    public final boolean accept(SocketReadData socketReadData) {
        return SocketBootstrap.isHeartBeatAck(socketReadData);
    }

}
