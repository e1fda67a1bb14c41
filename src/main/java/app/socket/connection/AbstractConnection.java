/*
 * Base listener attached to one `ConnectionManager` at a time: `bind` closes any earlier
 * attachment, then registers itself, and `close` flags it closed and unregisters it.
 */
package app.socket.connection;

import app.socket.manager.ConnectionManager;
import app.socket.manager.SocketListenerAdapter;

/**
 * 连接监听
 */
public abstract class AbstractConnection extends SocketListenerAdapter {
    //来源于哪个连接
    public ConnectionManager manager;

    public boolean closed;

    public synchronized void bind(ConnectionManager connectionManager) {
        // A fresh instance starts with `closed` false, so even the first bind runs `close`, which
        // only sets the flag while `manager` is null.
        if (!closed) {
            close();
        }
        this.closed = false;
        this.manager = connectionManager;
        connectionManager.addListener(this);
    }

    public synchronized void close() {
        closed = true;
        if (manager != null) {
            manager.removeListener(this);
        }
    }

    public abstract boolean isRunning();

}
