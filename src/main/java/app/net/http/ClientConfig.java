package app.net.http;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * The settings RequestHooks.init takes for every client it builds. Timeouts are in seconds; 0
 * keeps OkHttp's own.
 */
public interface ClientConfig {

    long connectTimeout();

    long readTimeout();

    boolean isLogEnabled();

    CookieJar cookieJar();

    CookieStore cookieStore();

    Interceptor[] interceptors();

    void configOkHttp(OkHttpClient.Builder builder);

    /** Returns true when the error was handled here, so the callback does not see it. */
    boolean handleError(ApiError apiError);

    boolean isProgressEnabled();
}
