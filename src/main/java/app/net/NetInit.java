/*
 * Installs a fixed client configuration into RequestHooks: logging on, progress display off, zero
 * for both timeouts, no cookie jar or store, no interceptors and no extra OkHttp builder setup.
 */
package app.net;

import app.net.http.ApiError;
import app.net.http.ClientConfig;
import app.net.http.CookieStore;
import app.net.http.RequestHooks;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class NetInit {

    public static void initNetwork(){
        RequestHooks.init(new ClientConfig() {
            @Override
            public long connectTimeout() {
                // Zero is passed for both timeouts; in OkHttp itself, a zero timeout means no
                // timeout.
                return 0;
            }

            @Override
            public long readTimeout() {
                return 0;
            }

            @Override
            public boolean isLogEnabled() {
                return true;
            }

            @Override
            public CookieJar cookieJar() {
                return null;
            }

            @Override
            public CookieStore cookieStore() {
                return null;
            }

            @Override
            public Interceptor[] interceptors() {
                return new Interceptor[0];
            }

            @Override
            public void configOkHttp(OkHttpClient.Builder builder) {

            }

            @Override
            public boolean handleError(ApiError apiError) {
                // Returns false for every ApiError, so this config marks no error as handled.
                return false;
            }

            @Override
            public boolean isProgressEnabled() {
                return false;
            }
        });
    }
}
