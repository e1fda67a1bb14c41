/*
 * Holds the settings a SocketConnection reads: the server address, the MsgIdReader that matches
 * replies to callbacks, the PacketCodec that frames packets, and the heartbeat and timeout values.
 * Only the builder sets fields. Its constructor supplies a SocketMessageLengthProtocol codec and a
 * 10000 ms heartbeat period, while the address and msgIdReader stay null until set. Without a
 * msgIdReader, the connection matches no ResponseCallback.
 */
package game.sdk.internal.socket.config;

import app.socket.codec.PacketCodec;

import com.beldano.sdk.bean.SocketAddress;
import com.beldano.sdk.bean.SocketMessageLengthProtocol;

import java.nio.ByteOrder;

/**
 * Socket 连接的配置项，由 SocketOptionsBuilder 构建
 */
public class Header {

    private SocketAddress socketAddress;
    private SocketAddress backupAddress;
    private MsgIdReader msgIdReader;
    private PacketCodec readerProtocol;
    private long heartbeatFrequency;

    /**
     * 重连间隔不小于此值（毫秒）
     */
    private final long minReconnectInterval = 1000L;

    /**
     * 连续这么多次心跳没有回应即断开重连
     */
    private final int maxHeartbeatLoseTimes = 5;

    /**
     * In milliseconds. It is passed to Socket.connect, which throws if the server has not accepted
     * by then.
     */
    private final int connectTimeout = 5000;

    /**
     * The byte order the codec uses to read the body length from each header.
     */
    private final ByteOrder readByteOrder = ByteOrder.BIG_ENDIAN;

    /**
     * Each call builds a fresh Header with the builder's defaults.
     */
    public static Header getDefaultOptions() {
        return new SocketOptionsBuilder().build();
    }

    public SocketAddress getSocketAddress() {
        return socketAddress;
    }

    public SocketAddress getBackupAddress() {
        return backupAddress;
    }

    public MsgIdReader getMsgIdReader() {
        return msgIdReader;
    }

    public PacketCodec getReaderProtocol() {
        return readerProtocol;
    }

    public long getHeartbeatFrequency() {
        return heartbeatFrequency;
    }

    public long getMinReconnectInterval() {
        return minReconnectInterval;
    }

    public int getMaxHeartbeatLoseTimes() {
        return maxHeartbeatLoseTimes;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public ByteOrder getReadByteOrder() {
        return readByteOrder;
    }

    public static class SocketOptionsBuilder {
        private final Header options = new Header();

        public SocketOptionsBuilder() {
            options.readerProtocol = new SocketMessageLengthProtocol();
            options.heartbeatFrequency = 10000L;
        }

        public SocketOptionsBuilder setSocketAddress(SocketAddress socketAddress) {
            options.socketAddress = socketAddress;
            return this;
        }

        public SocketOptionsBuilder setMsgIdReader(MsgIdReader msgIdReader) {
            options.msgIdReader = msgIdReader;
            return this;
        }

        public SocketOptionsBuilder setReaderProtocol(PacketCodec readerProtocol) {
            options.readerProtocol = readerProtocol;
            return this;
        }

        public SocketOptionsBuilder setHeartbeatFrequency(long heartbeatFrequency) {
            options.heartbeatFrequency = heartbeatFrequency;
            return this;
        }

        /**
         * Returns the builder's own instance rather than a copy, so setters called later on the
         * same builder change the Header already handed out.
         */
        public Header build() {
            return options;
        }
    }
}
