/*
 * Base callback for ApiResponse requests that closes the shared progress dialog on both failure
 * and finish; on failure it can show a toast and logs out on a 401.
 */
package app.dialog;

import app.ad.SessionManager;
import app.net.http.ApiError;
import app.net.http.BaseCallback;

import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ToastUtil;

public class ResponseCallback<T extends ApiResponse> extends BaseCallback<T> {

    @Override
    public void onFail(ApiError error) {
        showError(error, true);
    }

    public void showError(ApiError error, boolean toast) {
        ProgressDialogUtil.getInstance().close();

        if(error == null) return;

        String message = error.getMessage();

        if(toast) {
            // Code 1 and messages containing "failed to connect to" both map to the generic
            // network toast, while other non-empty messages are shown as they are.
            if (error.getCode() == 1)
                ToastUtil.toast("网络异常，请切换网络重试");
            else if(!Kits.Empty.check(message))
                ToastUtil.toast(message.contains("failed to connect to") ? "网络异常，请切换网络重试" : message);
        }

        if(error.getCode() == 401) {
            //token 失效退出登陆
            SessionManager.logout();
        }
    }

    public void onFinish(T response) {
        ProgressDialogUtil.getInstance().close();
    }
}
