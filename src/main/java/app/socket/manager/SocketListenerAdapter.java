/*
 * Default listener that copies the connection state into the static
 * `SocketMessageDispatcher.ready` flag and logs received bytes. A subclass that overrides a state
 * callback without calling super, as `ReconnectConnection` does, skips that flag update.
 */
package app.socket.manager;

import c.d.a.socket.SocketMessageDispatcher;

import com.beldano.sdk.bean.SocketAddress;
import com.beldano.sdk.bean.SocketReadData;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.SocketUtils;

/**
 * 仅供监听的对象复用。
 */
public class SocketListenerAdapter implements SocketListener {

    @Override
    public void onDisconnected(SocketAddress socketAddress, boolean isNeedReconnect) {
        SocketMessageDispatcher.ready = false;
    }

    @Override
    public void onConnectFailed(SocketAddress socketAddress, boolean isNeedReconnect) {
        SocketMessageDispatcher.ready = false;
    }

    @Override
    public void onConnected(SocketAddress socketAddress) {
        SocketMessageDispatcher.ready = true;
    }

    @Override
    public void onDataReceived(SocketAddress socketAddress, SocketReadData readData) {
        // The raw received bytes are formatted by `SocketUtils` before logging; nothing is parsed
        // or dispatched here.
        LogTool.v("aw_socket", "收到数据-->"+ SocketUtils.protocolByteToLog(readData.getOriginDataBytes()));
    }




}
