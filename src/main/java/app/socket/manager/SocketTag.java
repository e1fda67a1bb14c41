/*
 * Marker interface that declares no methods or constants for implementers.
 */
package app.socket.manager;

public interface SocketTag {
}
