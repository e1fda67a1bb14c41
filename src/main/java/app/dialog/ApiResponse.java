/*
 * Holds a decoded server reply and answers each ResponseModel status question by comparing the
 * numeric code with a fixed value: 200 is success, 401 login failure, 405 emulator ban, 406 phone
 * binding needed, 407 authentication needed.
 */
package app.dialog;

import app.net.http.ResponseModel;

import java.io.Serializable;

public class ApiResponse implements ResponseModel, Serializable {

    public int code;
    public String msg;
    public String wx;

    @Override
    public boolean isSuccess() {
        return code == 200;
    }
    @Override
    public int getCode() {
        return code;
    }
    @Override
    public boolean isLoginFail(){
        return code == 401;
    }
    @Override
    public boolean isBanEmulator() {
        return code == 405;
    }

    @Override
    public boolean isNeedAuth() {
        return code == 407;
    }
    @Override
    public boolean isNeedBindPhone() {
        return code == 406;
    }


    @Override
    public String getErrorMsg() {
        return msg;
    }

    @Override
    public String getWX() {
        return wx;
    }
}
