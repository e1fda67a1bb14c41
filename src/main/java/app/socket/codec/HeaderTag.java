/*
 * Generic marker interface that declares no members for implementers.
 */
package app.socket.codec;

public interface HeaderTag<T> {
}
