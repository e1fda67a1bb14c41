/*
 * Generic holder whose Header options can be read and set, returning T.
 */
package app.socket.converter;

import game.sdk.internal.socket.config.Header;

public interface Converter<T> {


    Header getOptions();

    T setOptions(Header options);

}
