package app.socket.converter;

import app.socket.protocol.Header;

public interface Converter<T> {


    Header getPacketType();

    T decode(Header header);

}
