/*
 * Checked exception whose one constructor just forwards the message to Exception.
 */
package app.socket.exception;

public class SocketWriteException extends Exception {

    public SocketWriteException(String msg) {
        super(msg);
    }

}
