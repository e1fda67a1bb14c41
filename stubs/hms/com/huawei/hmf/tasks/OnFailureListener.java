/*
 * Stand-in for Huawei Mobile Services: a listener of a Task, called on the main looper.
 */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
