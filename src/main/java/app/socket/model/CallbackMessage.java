/*
 * Holds one outgoing payload together with the listener that sends it.
 */
package app.socket.model;

import app.socket.listener.MessageListener;

import game.sdk.internal.socket.callback.ResponseCallback;

/**
 * 一条等待应答的消息：onCallBack 登记回调后交给连接发送
 */
public class CallbackMessage {

    public final MessageListener sender;
    public final byte[] data;
    public ResponseCallback callback;

    public CallbackMessage(MessageListener sender, byte[] data) {
        this.sender = sender;
        this.data = data;
    }

    /**
     * The callback is stored before onMessage runs, so the sender already finds it set.
     */
    public void onCallBack(ResponseCallback callback) {
        this.callback = callback;
        sender.onMessage(this);
    }
}
