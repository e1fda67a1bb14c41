/*
 * Holds one awaited reply's id. SocketConnection stores it under String.valueOf(msgId) and calls
 * onResponse once, on the read thread.
 */
package game.sdk.internal.socket.callback;

import com.beldano.sdk.bean.SocketReadData;

/**
 * 等待某个 msgId 的应答
 */
public abstract class ResponseCallback {

    private final int msgId;

    public ResponseCallback(int msgId) {
        this.msgId = msgId;
    }

    public int getMsgId() {
        return msgId;
    }

    public abstract void onResponse(SocketReadData socketReadData);
}
