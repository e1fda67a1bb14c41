/*
 * Stand-in for the one-key phone login service (com.mobile.auth.gatewayauth): the listener of the prefetch
 * (accelerateLoginPage), told the carrier's name or the failure code.
 */
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String errorCode);
}
