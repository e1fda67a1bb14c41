package app.socket.listener;

import app.socket.model.Message2;

public interface MessageListener {

    void onMessage(Message2 message);

}
