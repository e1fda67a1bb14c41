package app.socket.manager;

import com.beldano.sdk.bean.SocketAddress;
import com.beldano.sdk.bean.SocketReadData;

/**
 * Socket事件监听
 */
public interface SocketListener {

    /**
     * 收到数据
     * @param socketAddress 服务端参数
     * @param readData      读取的数据
     */
    void onDataReceived(SocketAddress socketAddress, SocketReadData readData);

    /**
     * 连接断开
     * @param socketAddress 服务端参数
     * @param isNeedReconnect 是否需要重连
     */
    void onDisconnected(SocketAddress socketAddress, boolean isNeedReconnect);

    /**
     * 连接失败
     * @param socketAddress 服务端参数
     * @param isNeedReconnect 是否需要重连
     */
    void onConnectFailed(SocketAddress socketAddress, boolean isNeedReconnect);

    /**
     * 连接成功
     * @param socketAddress 服务端参数
     */
    void onConnected(SocketAddress socketAddress);
}
