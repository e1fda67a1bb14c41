/*
 * Handed the user's adult flag, sex, age and birth date after authentication.
 */
package com.beldano.sdk.callback;

import android.support.annotation.Keep;

/**
 * 用户鉴权回调
 */
@Keep
public interface UserAuthListener {
    void isAuth(int isAdult, int sex, int age, String birthDate);
}
