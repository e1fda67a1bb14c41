/*
 * Stand-in for Huawei Mobile Services: a listener of a Task, called on the main looper.
 */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
