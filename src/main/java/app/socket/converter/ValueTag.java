/*
 * Marker interface that declares no members at all for implementers.
 */
package app.socket.converter;

public interface ValueTag {
}
