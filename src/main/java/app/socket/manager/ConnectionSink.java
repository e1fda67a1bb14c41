package app.socket.manager;

import app.socket.model.ConnectParams;

// 数据出口
public interface ConnectionSink {

    /**
     * 向连接端写入一个数据
     */
    void write(byte[] data);

    /**
     * 根据连接参数创建连接端
     */
    ConnectionManager createConnection(ConnectParams params);
}
