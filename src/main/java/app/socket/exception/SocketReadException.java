/*
 * Checked exception that only carries a message string up to Exception.
 */
package app.socket.exception;

public class SocketReadException extends Exception {

    public SocketReadException(String msg) {
        super(msg);
    }

}
