/*
 * Contract for adding and removing SocketListener instances on a dispatcher.
 */
package app.socket.manager;

/**
 * Socket监听管理
 */
public interface SocketDispatcher {

    void addListener(SocketListener socketListener);

    void removeListener(SocketListener socketListener);

}
