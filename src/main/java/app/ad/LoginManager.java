/*
 * Runs the channel-based login. channelLogin shows a progress dialog and sends the signed
 * parameters from buildLoginParams through the shared request and response transformers. It then
 * hands the result to onLoginResult, which saves the session through SessionManager and starts the
 * version check and the channel's anti-addiction check. isBindVisitor is written by
 * SdkConfigManager.applySdkConfig and read only while building parameters, so a login built before
 * the config is applied sends no bind_visitor.
 */
package app.ad;

import android.os.Build;

import app.dialog.ResponseCallback;
import app.dialog3.AppUpdater;
import app.dialog3.RegainLoginDialog;
import app.channel.huawei.HuaweiChannelBridge;
import app.net.ApiConfig;
import app.net.http.RequestHooks;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.HttpUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ToastUtil;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录流程管理类
 * 负责登录请求、参数构建、结果处理
 */
public class LoginManager {
    /**
     * Comes from the config's switch_data.is_bind_visitor; it has an effect only when a login type
     * is also given.
     */
    public static boolean isBindVisitor = false;// 是否绑定游客

    /**
     * 渠道登录
     *
     * @param token 渠道登录凭证
     * @param loginType 登录类型
     */
    public static void channelLogin(String token, String loginType) {
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        HashMap<String, String> params = buildLoginParams(token, loginType);
        Observable call = ApiConfig.getApi().codeChannelLogin(params);
        // A failure opens RegainLoginDialog, and nothing is retried automatically here.
        call.compose(RequestHooks.requestTransformer()).compose(RequestHooks.responseTransformer()).subscribe(new ResponseCallback<LoginResultBean>() {
            @Override
            public void onFinish(LoginResultBean data) {
                super.onFinish(data);
                // Channel logins pass false, so no success toast is shown.
                onLoginResult(data.data, false);
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                new RegainLoginDialog().show();
            }
        });
    }

    /**
     * 构建登录参数
     * 包含渠道信息、设备信息、签名等
     *
     * @param token     渠道登录凭证
     * @param loginType 登录类型
     * @return 登录参数集合
     */
    public static HashMap<String, String> buildLoginParams(String token, String loginType) {
        HashMap<String, String> params = new HashMap<>();

        // login_type and bind_visitor are sent only when loginType is non-empty.
        if (!Kits.Empty.check(loginType)) {
            params.put("login_type", loginType);
            if (isBindVisitor) {
                params.put("bind_visitor", "1");
            }
        }
        params.put("channel_type", ChannelManage.channelType);
        params.put("session_id", token);
        params.put("sdk_version", "3.1.2");
        params.put("app_version", Kits.Package.getVersionName());
        params.put("app_id", Constants.APP_ID);
        params.put("imei", Constants.IMEI);
        params.put("imei2", Constants.IMEI2);
        params.put("oaid", Constants.OAID);
        params.put("android_id", DeviceUtil.getAndroidId());
        params.put("mac", DeviceUtil.getMac());
        params.put("isp", DeviceUtil.getProvidersName());
        params.put("machine_name", Build.MODEL);
        params.put("network", DeviceUtil.getNetworkType());
        params.put("os", "android");
        params.put("package_name", DeviceUtil.getPackageName());
        // The millisecond timestamp is part of the signed string like every other field.
        params.put("time", String.valueOf(System.currentTimeMillis()));
        String channelId = ChannelManage.channelId;
        params.put("channel_id", Kits.Empty.check(channelId) ? "0" : channelId);

        // The sign is the MD5 of the key-sorted parameter string with APP_KEY appended, and "sign"
        // itself is added afterwards. Any parameter put into the map after this point is therefore
        // not covered by the signature.
        Map<String, String> sortMap = Kits.sortMapByKey(params);
        String sign = MD5Util.md5Encode(HttpUtil.getParamStr(sortMap) + Constants.APP_KEY);
        params.put("sign", sign);

        return params;
    }

    /**
     * 处理登录结果
     *
     * @param userData    用户数据
     * @param isShowToast 是否提示登录结果
     */
    public static void onLoginResult(LoginResultBean.DataBean userData, boolean isShowToast) {
        // Runs first, so the user is stored and loggedIn is set before the checks below start.
        SessionManager.onLoginSuccess(userData);
        // A new_user value of 1 picks the word for registration; any other value picks the word
        // for login.
        boolean isRegister = userData.new_user == 1;
        if (isShowToast) ToastUtil.toast((isRegister ? "注册" : "登录") + "成功");

        AppUpdater.checkVersion();

        HuaweiChannelBridge.checkAntiAddiction();
    }
}
