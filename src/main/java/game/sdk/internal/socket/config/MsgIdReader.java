/*
 * Its result must equal String.valueOf of the awaited ResponseCallback's msgId.
 */
package game.sdk.internal.socket.config;

import com.beldano.sdk.bean.SocketReadData;

/**
 * 从收到的一帧中读出 msgId，用来找到等待这条应答的回调
 */
public abstract class MsgIdReader {

    public abstract String parseMsgId(SocketReadData socketReadData);

}
