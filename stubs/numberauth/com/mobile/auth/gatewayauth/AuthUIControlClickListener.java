/*
 * Stand-in for the one-key phone login service (com.mobile.auth.gatewayauth): told of clicks on the login
 * page's own controls (700002 the login button, 700003 the agreement checkbox) with a JSON detail.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
