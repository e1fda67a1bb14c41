/*
 * Callback contract that receives one CallbackMessage per onMessage call.
 */
package app.socket.listener;

import app.socket.model.CallbackMessage;

public interface MessageListener {

    void onMessage(CallbackMessage message);

}
