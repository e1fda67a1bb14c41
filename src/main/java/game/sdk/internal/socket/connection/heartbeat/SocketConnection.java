/*
 * Keeps one TCP link. connect() starts a daemon thread that opens the socket and then loops
 * reading frames, each a fixed-length header followed by the number of body bytes the codec
 * decodes from it. Each frame resets the heartbeat counter if the heartbeat listener accepts it,
 * fires and removes the ResponseCallback whose id the MsgIdReader returns, and then goes to every
 * SocketListener. Writes run in order on one daemon thread. status moves from DISCONNECTED to
 * CONNECTING to CONNECTED and back to DISCONNECTED, and only disconnect sends onDisconnected.
 */
package game.sdk.internal.socket.connection.heartbeat;

import app.socket.codec.PacketCodec;
import app.socket.connection.ReconnectConnection;
import app.socket.exception.SocketReadException;
import app.socket.manager.ConnectionManager;
import app.socket.manager.ConnectionTag;
import app.socket.manager.SocketListener;
import app.socket.model.CallbackMessage;
import app.socket.model.ConnectParams;
import game.sdk.internal.socket.callback.ResponseCallback;
import game.sdk.internal.socket.config.Header;
import game.sdk.internal.socket.config.MsgIdReader;
import game.sdk.internal.socket.connection.factory.SocketConnectionFactory;

import com.beldano.sdk.bean.SocketAddress;
import com.beldano.sdk.bean.SocketMessageProtocol;
import com.beldano.sdk.bean.SocketReadData;
import com.beldano.sdk.util.LogTool;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 一个服务端地址的 TCP 连接：在自己的线程上连接和读取，按 PacketCodec 的包头与包体长度切分每一帧，
 * 应答按 msgId 交给等待的 ResponseCallback，其余都告诉 SocketListener；断开后由 ReconnectConnection 重连。
 * 连接成功时通知 SocketListener.onConnected。
 */
public class SocketConnection implements ConnectionManager, ConnectionTag {

    /**
     * 判断收到的数据是否服务端的心跳应答
     */
    public interface HeartBeatListener {
        boolean accept(SocketReadData socketReadData);
    }

    /**
     * Only connect moves DISCONNECTED to CONNECTING, so a second connect while one is under way
     * does nothing.
     */
    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;

    private volatile SocketAddress socketAddress;
    private volatile Header options;
    private volatile Socket socket;
    private volatile boolean autoReconnect;
    private final AtomicInteger status = new AtomicInteger(DISCONNECTED);
    private final List<SocketListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Awaited replies, keyed by the msgId as text; each entry is removed when its reply arrives.
     */
    private final Map<String, ResponseCallback> callbacks = new ConcurrentHashMap<>();
    /**
     * A single thread, so packets go out whole and in the order write was called.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor(r -> daemon(r, "socket_write"));
    public final ReconnectConnection reconnection = new ReconnectConnection();

    private ScheduledExecutorService heartbeat;
    private volatile HeartBeatListener heartBeatListener;
    /**
     * Heartbeats sent since the last accepted reply; reset on connect and on each accepted frame.
     */
    private volatile int heartbeatLoseTimes;

    public SocketConnection(SocketAddress socketAddress, Header options) {
        this.socketAddress = socketAddress;
        this.options = options;
        // Reconnection is bound from the start, and setAutoReconnect(false) closes it.
        setAutoReconnect(true);
    }

    private static Thread daemon(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        return thread;
    }

    @Override
    public void connect() {
        if (status.compareAndSet(DISCONNECTED, CONNECTING)) {
            // The blocking connect and the read loop run off the caller's thread.
            daemon(this::connectAndRead, "socket_conn").start();
        }
    }

    private void connectAndRead() {
        // Read once, so a useAddress call during the attempt cannot mix two addresses.
        final SocketAddress address = socketAddress;
        final Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(address.getIp(), address.getPort()), options.getConnectTimeout());
        } catch (IOException e) {
            LogTool.e("aw_socket", "连接失败：" + e);
            // Back to DISCONNECTED so a later connect can start again. No socket was stored, so
            // disconnect plays no part here.
            status.set(DISCONNECTED);
            for (SocketListener listener : listeners) listener.onConnectFailed(address, autoReconnect);
            return;
        }
        // The socket is stored before status becomes CONNECTED, so write and disconnect find it as
        // soon as isConnected is true.
        socket = s;
        heartbeatLoseTimes = 0;
        status.set(CONNECTED);
        LogTool.v("aw_socket", "连接成功");
        for (SocketListener listener : listeners) listener.onConnected(address);
        try {
            final DataInputStream in = new DataInputStream(s.getInputStream());
            final PacketCodec codec = options.getReaderProtocol();
            while (true) {
                final byte[] header = new byte[codec.getHeaderLength()];
                // readFully blocks until the whole header arrives and throws EOFException when the
                // server closes the stream, which ends the loop.
                in.readFully(header);
                final int bodyLength = codec.getBodyLength(header, options.getReadByteOrder());
                // A negative length ends the loop like any read error.
                if (bodyLength < 0) throw new SocketReadException("包体长度错误：" + bodyLength);
                final byte[] body = new byte[bodyLength];
                in.readFully(body);
                onRead(new SocketReadData(header, body));
            }
        } catch (Exception e) {
            LogTool.e("aw_socket", "读取结束：" + e);
            // Only the current socket is torn down. If disconnect already ran, it nulled socket
            // and closed s, which is what ended readFully here, so no second notice follows.
            if (socket == s) disconnect(autoReconnect);
        }
    }

    private void onRead(SocketReadData readData) {
        final HeartBeatListener heartBeat = heartBeatListener;
        // Any frame the heartbeat listener accepts counts as a reply, whatever else it carries.
        if (heartBeat != null && heartBeat.accept(readData)) {
            heartbeatLoseTimes = 0;
        }
        final MsgIdReader msgIdReader = options.getMsgIdReader();
        // remove makes each callback one-shot. A reply with no waiting callback goes only to the
        // listeners.
        final ResponseCallback callback = msgIdReader == null ? null : callbacks.remove(msgIdReader.parseMsgId(readData));
        if (callback != null) {
            callback.onResponse(readData);
        }
        // Listeners get every frame, including heartbeat replies and frames already handed to a
        // callback.
        for (SocketListener listener : listeners) listener.onDataReceived(socketAddress, readData);
    }

    /**
     * 断开连接并告诉监听者是否需要重连
     */
    public void disconnect(boolean isNeedReconnect) {
        final Socket s = socket;
        // socket is cleared first so that write stops sending to it.
        socket = null;
        // Only a CONNECTED link is closed and reported. From CONNECTING or DISCONNECTED the call
        // just sets DISCONNECTED and returns.
        if (status.getAndSet(DISCONNECTED) != CONNECTED) return;
        try {
            s.close();
        } catch (IOException ignored) {
        }
        LogTool.e("aw_socket", "连接断开");
        for (SocketListener listener : listeners) listener.onDisconnected(socketAddress, isNeedReconnect);
    }

    @Override
    public void write(byte[] data) {
        writer.execute(() -> {
            final Socket s = socket;
            // Checked when the task runs, not when write is called, so data queued before a
            // disconnect is dropped with a log line.
            if (s == null || !isConnected()) {
                LogTool.e("aw_socket", "未连接，消息未发送");
                return;
            }
            try {
                final OutputStream out = s.getOutputStream();
                // The data is framed by the same codec that splits incoming packets.
                out.write(options.getReaderProtocol().pack(data));
                out.flush();
            } catch (IOException e) {
                // A failed send is only logged and is not retried.
                LogTool.e("aw_socket", "发送失败：" + e);
            }
        });
    }

    /**
     * 每隔 heartbeatFrequency 发一次心跳；连续多次没有心跳应答就断开重连
     */
    public synchronized void startHeartbeat(byte[] heartBeatContent, HeartBeatListener listener) {
        heartBeatListener = listener;
        // Calling again replaces the old schedule, so only one heartbeat runs per connection.
        if (heartbeat != null) heartbeat.shutdownNow();
        heartbeat = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "socket_heart"));
        final long period = options.getHeartbeatFrequency();
        heartbeat.scheduleWithFixedDelay(() -> {
            // While disconnected, the schedule keeps running but neither sends nor counts.
            if (!isConnected()) return;
            // With the defaults (5 and 10000 ms), ticks that find 0 to 4 send a heartbeat. The
            // sixth tick without an accepted reply, about 60 s after the last one, disconnects.
            if (heartbeatLoseTimes++ >= options.getMaxHeartbeatLoseTimes()) {
                disconnect(autoReconnect);
            } else {
                write(heartBeatContent);
            }
        }, period, period, TimeUnit.MILLISECONDS);
    }

    @Override
    public CallbackMessage sendCallbackMessage(SocketMessageProtocol protocol) {
        // Packs the protocol into bytes tied to this connection; the sending happens in onMessage.
        return new CallbackMessage(this, protocol.pack());
    }

    @Override
    public void onMessage(CallbackMessage message) {
        if (message.callback != null) {
            // The callback is registered before the write is queued, so a fast reply still finds
            // it. A second message with the same id replaces the first callback.
            callbacks.put(String.valueOf(message.callback.getMsgId()), message.callback);
        }
        write(message.data);
    }

    @Override
    public void addListener(SocketListener socketListener) {
        // A listener already present is not added a second time.
        if (!listeners.contains(socketListener)) listeners.add(socketListener);
    }

    @Override
    public void removeListener(SocketListener socketListener) {
        listeners.remove(socketListener);
    }

    @Override
    public void useAddress(SocketAddress socketAddress) {
        // Takes effect from the next connect; a live socket stays on its old address.
        this.socketAddress = socketAddress;
    }

    @Override
    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
        if (autoReconnect) {
            reconnection.bind(this);
        } else {
            reconnection.close();
        }
    }

    @Override
    public ConnectionTag getConfig() {
        return this;
    }

    @Override
    public boolean isConnected() {
        // CONNECTING counts as not connected.
        return status.get() == CONNECTED;
    }

    @Override
    public InputStream getInputStream() {
        try {
            return socket == null ? null : socket.getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public OutputStream getOutputStream() {
        try {
            return socket == null ? null : socket.getOutputStream();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public Header getOptions() {
        return options;
    }

    @Override
    public ConnectionManager setOptions(Header options) {
        this.options = options;
        return this;
    }

    @Override
    public ConnectionManager createConnection(ConnectParams params) {
        // Goes through the shared factory, so this may return the existing connection for that
        // address rather than a new one.
        return SocketConnectionFactory.getInstance().createConnection(params.socketAddress, params.options);
    }
}
