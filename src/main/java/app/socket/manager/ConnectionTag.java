/*
 * Empty marker interface; ConnectionManager.getConfig returns values of this type.
 */
package app.socket.manager;

public interface ConnectionTag {
}
