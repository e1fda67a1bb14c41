/*
 * Process-wide holder of one socket connection, built from a Header set through setOptions.
 * setOptions must come before init, because init reads options straight away. init creates the
 * connection only once, registers SocketMessageDispatcher's listener on it, and calls connect on
 * every call. close turns off auto-reconnect, destroys the connection through the factory keyed by
 * the configured address, and clears the field so that a later init builds a new one. send and
 * startHeartBeat do nothing while there is no connection.
 */
package c.d.a.socket;

import android.content.Context;

import game.sdk.internal.socket.config.Header;
import game.sdk.internal.socket.connection.factory.SocketConnectionFactory;
import game.sdk.internal.socket.connection.heartbeat.SocketConnection;
import app.socket.manager.ConnectionManager;
import app.socket.manager.ConnectionTag;

import com.beldano.sdk.bean.SocketAddress;
import com.beldano.sdk.util.LogTool;

/**
 * Socket框架管理器
 **/
public class SocketManager {
    public static String host = "api.example";

    public Context appContext;
    public Header options;
    public ConnectionManager connection;
    public static final SocketConnectionFactory connectionFactory = SocketConnectionFactory.getInstance();

    public volatile static SocketManager instance = null;

    /**
     * Double-checked creation. The volatile field makes sure other threads see a fully built
     * instance.
     */
    public static SocketManager getInstance() {
        if (instance == null) {
            synchronized (SocketManager.class) {
                if (instance == null) {
                    instance = new SocketManager();
                }
            }
        }
        return instance;
    }

    public SocketManager setOptions(Header socketOptions) {
        this.options = socketOptions;
        return this;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void init(Context appContext) {
        this.appContext = appContext;
        //初始化需要配置socket地址
        SocketAddress socketAddress = options.getSocketAddress();
        // A missing address is only logged, and init carries on with a null address.
        if (socketAddress == null) {
            LogTool.e("aw_socket", "请在初始化的时候设置SocketAddress");
        }
        //optional socket备份域名或ip 有需要设置
        SocketAddress backupAddress = options.getBackupAddress();
        if (backupAddress != null && socketAddress != null) {
            socketAddress.setBackupAddress(backupAddress);
        }
        // The listener is added only when the connection is created, so calling init again does
        // not register it a second time.
        if (connection == null) {
            connection = connectionFactory.createConnection(socketAddress,
                    options == null ? Header.getDefaultOptions()
                            : options);
            // 服务端推送与连接成功交给 SocketMessageDispatcher
            connection.addListener(SocketMessageDispatcher.socketListener);
        }
        connection.connect();
    }

    /**
     * 关闭连接
     */
    public void close() {
        if (getConnection() == null)
            return;
        connection.setAutoReconnect(false);
        if (connectionFactory != null) {
            // The factory finds the connection by the address taken from options, so options must
            // still be the Header that init used.
            connectionFactory.destroyConnection(options.getSocketAddress());
        }
        connection = null;
    }

    /**
     * 发送字节数据
     */
    public synchronized void send(byte[] data) {
        if (getConnection() == null)
            return;
        connection.write(data);
    }

    /**
     * 开启心跳
     */
    public void startHeartBeat(final byte[] heartBeatContent, final SocketConnection.HeartBeatListener listener) {
        if (getConnection() == null)
            return;
        final ConnectionTag config = connection.getConfig();
        // The config object is cast to SocketConnection to start the heartbeat, and the cast
        // throws if it is another kind of ConnectionTag.
        if (config == null) {
            return;
        }
        ((SocketConnection) config).startHeartbeat(heartBeatContent, listener);
    }

    /**
     * Logs an error whenever no connection exists, so every early return in send, close and
     * startHeartBeat leaves a log line.
     */
    public ConnectionManager getConnection() {
        if (connection == null)
            LogTool.e("aw_socket", "未创建socket连接");
        return connection;
    }
}
