/*
 * Stand-in for the one-key phone login service (com.mobile.auth.gatewayauth): the listener that hears the
 * environment check, the login page and the token, each as a TokenRet in JSON.
 */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
