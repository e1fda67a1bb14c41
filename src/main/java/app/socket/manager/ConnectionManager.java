package app.socket.manager;

import app.socket.converter.Converter;
import app.socket.listener.MessageListener;
import app.socket.model.CallbackMessage;

import com.beldano.sdk.bean.SocketAddress;
import com.beldano.sdk.bean.SocketMessageProtocol;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 连接端管理
 */
public interface ConnectionManager extends SocketDispatcher, Converter<ConnectionManager>, ConnectionSink, MessageListener {

    /**
     * 使用新的地址
     */
    void useAddress(SocketAddress socketAddress);

    /**
     * 连接服务器
     */
    void connect();

    /**
     * 设置是否自动重连
     */
    void setAutoReconnect(boolean autoReconnect);

    /**
     * 获取服务端地址信息
     * @return ConnectionTag
     */
    ConnectionTag getConfig();

    /**
     * 是否连接了服务器
     */
    boolean isConnected();

    /**
     * 获取输入流
     */
    InputStream getInputStream();

    /**
     * 获取输出流
     */
    OutputStream getOutputStream();

    /**
     * 发送一条等待应答的消息，应答按 msgId 交给 onCallBack 登记的回调
     */
    CallbackMessage sendCallbackMessage(SocketMessageProtocol protocol);

}
