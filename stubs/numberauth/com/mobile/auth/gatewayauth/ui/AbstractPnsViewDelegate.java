/*
 * Stand-in for the one-key phone login service (com.mobile.auth.gatewayauth): told when the caller's own
 * layout has been inflated into the login page.
 */
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);
}
