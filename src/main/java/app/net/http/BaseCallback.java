package app.net.http;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * The Rx Observer every request subscribes: an answer goes to onFinish; a failure goes to
 * onFailure, becomes an ApiError, and unless the client config handles it, reaches onError and
 * then onFail.
 */
public class BaseCallback<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onFinish(t);
    }

    @Override
    public void onError(Throwable t) {
        onFailure(t);
    }

    @Override
    public void onComplete() {
    }

    public void onFinish(T response) {
    }

    public void onFailure(Throwable t) {
        ApiError error = ApiError.from(t);
        if (RequestHooks.getInstance().handleError(error)) return;
        onError(error);
    }

    public void onError(ApiError error) {
        onFail(error);
    }

    public void onFail(ApiError error) {
    }
}
