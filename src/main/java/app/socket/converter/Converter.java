package app.socket.converter;

import game.sdk.internal.socket.config.Header;

public interface Converter<T> {


    Header getPacketType();

    T decode(Header header);

}
