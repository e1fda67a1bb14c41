package app.net.http;

/**
 * What every answer body tells about itself; RequestHooks turns an answer that is not a success
 * into an ApiError with getCode() and getErrorMsg().
 */
public interface ResponseModel {

    boolean isSuccess();

    int getCode();

    boolean isLoginFail();

    boolean isBanEmulator();

    boolean isNeedAuth();

    boolean isNeedBindPhone();

    String getErrorMsg();

    String getWX();
}
