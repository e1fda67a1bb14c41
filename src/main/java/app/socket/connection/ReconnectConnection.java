/*
 * Listener that reconnects its bound manager after failures, using a lazily started handler thread
 * that runs one delayed reconnect task per schedule. Disconnects and failed connects that ask for
 * a reconnect schedule a task, while a successful connect, or any event that needs no reconnect,
 * quits the thread. After more than ten reconnect-requesting disconnects, it switches the manager
 * to the backup address and makes the current address the backup's own backup, so repeated
 * switches alternate between the two.
 */
package app.socket.connection;

import android.os.Handler;
import android.os.HandlerThread;

import app.socket.manager.ConnectionManager;

import com.beldano.sdk.bean.SocketAddress;
import com.beldano.sdk.util.LogTool;

/**
 * 自动重连的实现
 */
public class ReconnectConnection extends AbstractConnection {

    public Handler reconnectHandler;
    public HandlerThread reconnectThread;
    /**
     * 连续失败的次数
     */
    public int failCount = 0;
    /**
     * 重连的间隔，默认10秒
     */
    public long reconnectInterval = 10_000L;
    public final Runnable reconnectTask = this::doReconnect;

    @Override
    public synchronized void bind(ConnectionManager connectionManager) {
        super.bind(connectionManager);
        //重连间隔不小于配置中的间隔
        if (reconnectInterval < manager.getOptions().getMinReconnectInterval()) {
            reconnectInterval = manager.getOptions().getMinReconnectInterval();
        }
    }

    /**
     * 执行重连，这个任务是一次性的，需要手动重新添加任务，或者发起重连
     */
    private void doReconnect() {
        LogTool.v("aw_socket", "执行重连");
        // A closed listener stops the thread instead of connecting, which ends the loop after
        // `close`.
        if (closed) {
            stopReconnectThread();
            return;
        }
        // An already connected manager gets another scheduled check rather than a new connect;
        // only `stopReconnectThread` ends the loop.
        if (manager.isConnected()) {
            scheduleReconnect();
        } else {
            manager.connect();
        }
    }

    /**
     * 添加重连任务
     */
    public final void scheduleReconnect() {
        if (reconnectThread == null) {
            reconnectThread = new HandlerThread("re_conn");
            reconnectThread.start();
            reconnectHandler = new Handler(reconnectThread.getLooper());
        }
        // The delay is the interval times a factor in [0.5, 1.5): the default 10 s gives 5 to 15
        // s.
        double delay = reconnectInterval * (Math.random() + 0.5);
        reconnectHandler.postDelayed(reconnectTask, (long) delay);
    }

    /**
     * 停止重连任务
     */
    public final void stopReconnectThread() {
        if (reconnectThread != null && reconnectThread.isAlive()) {
            reconnectThread.quit();
            reconnectThread = null;
            reconnectHandler = null;
        }
    }

    @Override
    public void onConnected(SocketAddress socketAddress) {
        stopReconnectThread();
    }

    @Override
    public void onDisconnected(SocketAddress socketAddress, boolean isNeedReconnect) {
        //是否需要重连
        if (!isNeedReconnect) {
            stopReconnectThread();
        } else {
            failCount++;
            // 是否需要更换其他地址重新连接
            if (failCount > 10 && (socketAddress.getBackupAddress() != null)) {
                failCount = 0;
                SocketAddress backupAddress = socketAddress.getBackupAddress();
                // A new address holding just the IP and port becomes the backup's backup, so the
                // old object's own backup link is not carried over.
                SocketAddress currentAddress = new SocketAddress(socketAddress.getIp(), socketAddress.getPort());
                backupAddress.setBackupAddress(currentAddress);
                // If the manager connected in the meantime, neither the switch nor a reconnect is
                // scheduled.
                if (!manager.isConnected()) {
                    manager.useAddress(backupAddress);
                    scheduleReconnect();
                }
            } else {
                scheduleReconnect();
            }
        }
    }

    @Override
    public void onConnectFailed(SocketAddress socketAddress, boolean isNeedReconnect) {
        //是否需要重连
        if (!isNeedReconnect) {
            stopReconnectThread();
        } else {
            scheduleReconnect();
        }
    }

    @Override
    public boolean isRunning() {
        return reconnectThread != null && reconnectThread.isAlive();
    }

    //同一类型的实例即视为相等
    @Override
    public boolean equals(Object o) {
        // Equality depends only on the runtime class, so any two instances of this class compare
        // equal.
        if (o == null) {
            return false;
        }
        return (o.getClass() == this.getClass());
    }

}
