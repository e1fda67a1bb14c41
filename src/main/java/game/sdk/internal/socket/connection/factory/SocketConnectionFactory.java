/*
 * Keeps one SocketConnection per ip:port pair in a process-wide map, so callers asking for the
 * same address share a connection and its listeners. Both methods synchronize on the singleton, so
 * creating and destroying cannot interleave.
 */
package game.sdk.internal.socket.connection.factory;

import game.sdk.internal.socket.config.Header;
import game.sdk.internal.socket.connection.heartbeat.SocketConnection;
import app.socket.manager.ConnectionManager;

import com.beldano.sdk.bean.SocketAddress;

import java.util.HashMap;
import java.util.Map;

/**
 * 连接工厂：每个服务端地址只有一个连接
 */
public class SocketConnectionFactory {

    private static final SocketConnectionFactory INSTANCE = new SocketConnectionFactory();

    private final Map<String, SocketConnection> connections = new HashMap<>();

    public static SocketConnectionFactory getInstance() {
        return INSTANCE;
    }

    private static String key(SocketAddress socketAddress) {
        return socketAddress.getIp() + ":" + socketAddress.getPort();
    }

    /**
     * The options are used only when the address has no connection yet; an existing connection
     * keeps its own Header.
     */
    public synchronized ConnectionManager createConnection(SocketAddress socketAddress, Header options) {
        SocketConnection connection = connections.get(key(socketAddress));
        if (connection == null) {
            connection = new SocketConnection(socketAddress, options);
            connections.put(key(socketAddress), connection);
        }
        return connection;
    }

    /**
     * 断开并移除这个地址的连接，不再重连
     */
    public synchronized void destroyConnection(SocketAddress socketAddress) {
        // Removing the entry first means a later createConnection for this address builds a new
        // connection.
        SocketConnection connection = connections.remove(key(socketAddress));
        if (connection != null) {
            // disconnect(false) tells the listeners not to reconnect, and it does so only if the
            // link was connected.
            connection.disconnect(false);
        }
    }
}
