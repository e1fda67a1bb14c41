package app.net.http;

import android.util.Log;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Builds one Retrofit client per base URL (with the config given to init) and the two transformers
 * every request goes through: requestTransformer runs the request off the main thread and brings
 * the answer back to it; responseTransformer turns an answer that is not a success into an ApiError.
 */
public class RequestHooks {

    private static final String TAG = "RequestHooks";
    private static final RequestHooks INSTANCE = new RequestHooks();
    private static volatile ClientConfig config;

    private final Map<String, Retrofit> clients = new ConcurrentHashMap<>();

    public static RequestHooks getInstance() {
        return INSTANCE;
    }

    /** Sets the config for the clients built from now on. */
    public static void init(ClientConfig clientConfig) {
        config = clientConfig;
        INSTANCE.clients.clear();
    }

    /**
     * The client for baseUrl, built on first use; useConfig applies the config given to init.
     */
    public Retrofit getClient(String baseUrl, boolean useConfig) {
        String key = baseUrl + "|" + useConfig;
        Retrofit client = clients.get(key);
        if (client == null) {
            client = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(buildOkHttp(useConfig ? config : null))
                    .addConverterFactory(Retrofit2ConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            clients.put(key, client);
        }
        return client;
    }

    private static OkHttpClient buildOkHttp(ClientConfig c) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (c == null) return builder.build();
        if (c.connectTimeout() > 0) builder.connectTimeout(c.connectTimeout(), TimeUnit.SECONDS);
        if (c.readTimeout() > 0) builder.readTimeout(c.readTimeout(), TimeUnit.SECONDS);
        if (c.cookieJar() != null) builder.cookieJar(c.cookieJar());
        else if (c.cookieStore() != null) builder.cookieJar(c.cookieStore());
        if (c.interceptors() != null) {
            for (Interceptor interceptor : c.interceptors()) builder.addInterceptor(interceptor);
        }
        if (c.isLogEnabled()) {
            builder.addInterceptor(chain -> {
                Response response = chain.proceed(chain.request());
                Log.d(TAG, chain.request().method() + " " + chain.request().url().encodedPath() + " -> " + response.code());
                return response;
            });
        }
        c.configOkHttp(builder);
        return builder.build();
    }

    /** True when the config given to init handled the error itself. */
    public boolean handleError(ApiError error) {
        ClientConfig c = config;
        return c != null && c.handleError(error);
    }

    public static <T> ObservableTransformer<T, T> requestTransformer() {
        return RequestHooks::transformRequest;
    }

    public static <T> Observable<T> transformRequest(Observable<T> upstream) {
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> ObservableTransformer<T, T> responseTransformer() {
        return RequestHooks::transformResponse;
    }

    public static <T> Observable<T> transformResponse(Observable<T> upstream) {
        return upstream.flatMap(answer -> {
            if (answer instanceof ResponseModel && !((ResponseModel) answer).isSuccess()) {
                ResponseModel model = (ResponseModel) answer;
                return Observable.error(new ApiError(model.getCode(), model.getErrorMsg()));
            }
            return Observable.just(answer);
        });
    }
}
