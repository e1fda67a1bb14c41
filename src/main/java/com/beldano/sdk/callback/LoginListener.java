/*
 * Handed the data of the login result on success, and a logout type code when the user logs out.
 */
package com.beldano.sdk.callback;

import android.support.annotation.Keep;

import com.beldano.sdk.bean.LoginResultBean;

/**
 * 登录回调
 */
@Keep
public interface LoginListener {
    void onLoginSuccess(LoginResultBean.DataBean data);
    void onLogout(int logoutType);
}
