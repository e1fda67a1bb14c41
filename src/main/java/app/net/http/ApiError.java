package app.net.http;

import retrofit2.HttpException;

/**
 * A failed request: the answer's code and message, the HTTP status of a refused request, or code 1
 * when no answer came (no network, timeout, unreadable body).
 */
public class ApiError extends RuntimeException {

    private final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static ApiError from(Throwable t) {
        if (t instanceof ApiError) return (ApiError) t;
        if (t instanceof HttpException) return new ApiError(((HttpException) t).code(), t.getMessage());
        return new ApiError(1, t.getMessage());
    }
}
