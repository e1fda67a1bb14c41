/*
 * Generic marker interface; implementers get no methods to provide.
 */
package app.socket.codec;

public interface PacketTag<T> {
}
