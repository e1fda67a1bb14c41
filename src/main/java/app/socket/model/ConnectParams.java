/*
 * Bundles a server address with its Header options. Both fields are final and set once by the
 * constructor.
 */
package app.socket.model;

import game.sdk.internal.socket.config.Header;

import com.beldano.sdk.bean.SocketAddress;

/**
 * 创建连接所需的参数：服务端地址与配置
 */
public class ConnectParams {

    public final SocketAddress socketAddress;
    public final Header options;

    public ConnectParams(SocketAddress socketAddress, Header options) {
        this.socketAddress = socketAddress;
        this.options = options;
    }
}
