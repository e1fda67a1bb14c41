/*
 * Base callback for API requests: a success or a failure first closes the shared progress dialog.
 * A failure then becomes a message dialog, a toast or nothing according to its code and text, and
 * a 401 also logs the session out unless Constants.IS_TD is set.
 */
package com.beldano.sdk.base;

import app.ad.SessionManager;
import app.dialog.ApiResponse;
import app.net.http.ApiError;
import app.net.http.BaseCallback;

import com.beldano.sdk.Constants;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import ui.DialogHelper;

public class BaseHttpListener<T extends ApiResponse> extends BaseCallback<T> {
    @Override
    public void onNext(T responseCommonResult) {
        ProgressDialogUtil.getInstance().close();
    }

    /**
     * 对网络异常的处理方案
     */
    @Override
    public void onFail(ApiError e) {
        handleFail(e, true);
    }

    /**
     * 411 shows a dialog and returns before the logout check; code 1 toasts the generic hint;
     * other codes toast a non-empty message, or the hint when the message names a failed
     * connection or time out, except 410. Example: 500 with 'time out' toasts aw_net_fail_hint.
     */
    public void handleFail(ApiError e, boolean isToast) {
        ProgressDialogUtil.getInstance().close();
        if (e == null) {
            return;
        }
        String errStr = e.getMessage();

        if (e.getCode() == 411) {
            DialogHelper.showMessage(errStr);
            return;
        }

        if (isToast) {
            boolean use_default = false;
            String default_hint = ResourceUtil.getString("aw_net_fail_hint");
            if (e.getCode() == 1) {
                ToastUtil.toast(default_hint);
            } else if (!Kits.Empty.check(errStr)) {
                if (errStr.contains("failed to connect to") || errStr.contains("time out")) {//连接超时
                    use_default = true;
                }
                if (e.getCode() == 410) {
                    // do nothing
                } else {
                    ToastUtil.toast(use_default ? default_hint : errStr);
                }
            }
        }

        if (e.getCode() == 401) {
            //来自TD渠道
            if (Constants.IS_TD){
                return;
            }

            //token过期
            SessionManager.logout();
        }
    }


}
