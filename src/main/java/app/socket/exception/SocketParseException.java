/*
 * Checked exception that only passes a message string to its superclass.
 */
package app.socket.exception;

public class SocketParseException extends Exception {

    public SocketParseException(String msg) {
        super(msg);
    }

}
