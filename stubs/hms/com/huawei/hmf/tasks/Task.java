/*
 * Stand-in for Huawei Mobile Services: the asynchronous result of a service call. The services here finish their
 * work on the main looper, and every listener is called there, as the real services deliver their answers.
 */
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class Task<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<Runnable> waiting = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    /** Runs the work on the main looper; what it returns is the result, what it throws the failure. */
    public static <T> Task<T> call(Callable<T> work) {
        Task<T> task = new Task<>();
        MAIN.post(() -> {
            try {
                task.finish(work.call(), null);
            } catch (Exception e) {
                task.finish(null, e);
            }
        });
        return task;
    }

    /** A task already finished with the result, or with the failure when it is not null. */
    public static <T> Task<T> done(T result, Exception failure) {
        Task<T> task = new Task<>();
        task.finish(result, failure);
        return task;
    }

    private synchronized void finish(T result, Exception failure) {
        this.result = result;
        this.exception = failure;
        complete = true;
        for (Runnable r : waiting) MAIN.post(r);
        waiting.clear();
    }

    private synchronized Task<T> whenDone(Runnable r) {
        if (complete) MAIN.post(r);
        else waiting.add(r);
        return this;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        return whenDone(() -> {
            if (exception == null) listener.onSuccess(result);
        });
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return whenDone(() -> {
            if (exception != null) listener.onFailure(exception);
        });
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        return whenDone(() -> listener.onComplete(this));
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized T getResult() {
        return result;
    }
}
