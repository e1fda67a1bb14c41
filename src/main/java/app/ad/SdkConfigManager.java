/*
 * Fetches the SDK configuration from the server and copies it into static fields across the SDK.
 * On success, requestSdkConfig passes the data to the caller, applies it with applySdkConfig and
 * caches it in MMKV. On an error other than code 405 it falls back to the cached copy or shows a
 * dialog. applySdkConfig fills fields in Constants, ApiConfig, LoginManager, NetworkMonitor and
 * AppUpdater plus the switches held here, then sets configReady. The first applied config also
 * sets SessionManager.sdkInitialized, which lets onReady go ahead once configLoaded is true.
 */
package app.ad;

import android.app.Activity;
import android.util.Log;

import app.dialog.ResponseCallback;
import app.dialog3.AppUpdater;
import app.dialog3.RegainConfigDialog;
import app.net.ApiConfig;
import app.net.SdkApi;
import app.net.http.ApiError;
import app.net.http.RequestHooks;
import c.d.a.socket.SocketMessageDispatcher;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.HttpUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.PermissionsUtil;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.snail.antifake.jni.EmulatorDetectUtil;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK配置管理类
 * 负责获取和应用SDK配置
 */
public class SdkConfigManager {

    /** 游戏配置已就绪标志 */
    public static volatile boolean configReady = false;

    /** 角色申报开关（由配置写入） */
    public static volatile boolean roleReportEnabled = false;

    /** 客户端广告上报开关（由配置写入） */
    public static volatile boolean clientAdReportEnabled = false;

    /** 无网络提示开关（由配置写入） */
    public static volatile boolean noNetworkEnabled = false;

    /** 崩溃日志上报开关（由配置写入） */
    public static volatile boolean crashLogEnabled = false;

    /**
     * 获取游戏配置
     * 包含拉取配置、应用配置、权限初始化等完整流程
     *
     * @param showDialog 是否显示加载弹窗
     * @param callback   配置获取回调
     */
    public static void requestSdkConfig(boolean showDialog, ResponseCallback<SdkConfigBean> callback) {
        Activity activity = AwSDK.mActivity;
        // When the activity is destroyed no request is sent and the callback is never called.
        if (ContextUtil.isDestroy(activity)) return;
        DeviceIdHelper.ensureDeviceId();
        HashMap<String, String> map = new HashMap<>();
        String time = String.valueOf(System.currentTimeMillis());
        map.put("app_id", Constants.APP_ID);
        // channel_id is sent as is even when empty, unlike the login and event code, which
        // substitute "0".
        map.put("channel_id", ChannelManage.channelId);
        map.put("time", time);

        // The boolean from EmulatorDetectUtil.a is sent as the string "true" or "false".
        boolean simulator = EmulatorDetectUtil.a(activity);
        map.put("is_simulator", simulator + "");
        map.put("os", "android");
        map.put("sdk_version", "3.1.2");
        map.put("package_name", DeviceUtil.getPackageName());
        Log.d(LogTool.TAG_PUBLIC, simulator ? "是模拟器" : "不是模拟器");
        // 重新签名
        Map<String, String> sortMap = Kits.sortMapByKey(map);
        String paramStr = HttpUtil.getParamStr(sortMap);
        // Signed the same way as login: MD5 of the key-sorted parameter string plus APP_KEY,
        // computed before "sign" is added.
        String sign = MD5Util.md5Encode(paramStr + Constants.APP_KEY);
        map.put("sign", sign);
        if (showDialog)
            ProgressDialogUtil.getInstance().show(activity, ResourceUtil.getString("aw_get_game_config"));

        Observable call = ApiConfig.getUserApi().getSdkConfig(map);
        call.compose(RequestHooks.requestTransformer()).compose(RequestHooks.responseTransformer()).subscribe(new ResponseCallback<SdkConfigBean>() {
            @Override
            public void onFinish(SdkConfigBean data) {
                super.onFinish(data);
                SdkConfigBean.DataBean ds = data.data;
                // A config without name_auth or name_auth_strategy counts as empty: the callback
                // is not called, nothing is applied or cached, and RegainConfigDialog is shown.
                if (ds == null || Kits.Empty.check(ds.name_auth) || Kits.Empty.check(ds.name_auth.name_auth_strategy)) {
                    ToastUtil.toast(ResourceUtil.getString("aw_game_config_empty_hint"));
                    RegainConfigDialog.showRegainConfig();
                    return;
                }
                // The caller's callback runs before applySdkConfig, so code in it still sees the
                // previous static values.
                if (callback != null) callback.onFinish(data);
                if (showDialog)
                    ToastUtil.toast(ResourceUtil.getString("aw_game_config_success"));

                // 应用游戏配置
                applySdkConfig(ds);

                // Socket setup, the OAID fetch and permission setup run only when NEED_PERMISSION
                // is set; the cached-config path below runs permission setup alone.
                if (Constants.NEED_PERMISSION) {
                    SocketMessageDispatcher.initSocket();
                    DeviceIdHelper.fetchOaid(activity);
                    PermissionsUtil.initPermission(activity);
                }
                // Save the game configuration
                MMKVUtils.saveSdkConfig(ds);
            }

            /**
             * 请求错误
             */
            @Override
            public void onError(ApiError error) {
                // Code 405 shows the server message and ends the process three seconds later with
                // System.exit(0); no cached config is used.
                if (error.getCode() == 405) {
                    ToastUtil.toast(error.getMessage(), 1);
                    MainLooper.getInstance().postDelayed(() -> System.exit(0), 3000L);
                } else {
                    showError(error, showDialog);
                    // Any other error reuses the last config saved by a successful request, and
                    // when none is cached the regain dialog is shown instead.
                    SdkConfigBean.DataBean dataBean = MMKVUtils.getSdkConfig();
                    if (dataBean == null) {
                        RegainConfigDialog.showRegainConfig();
                    } else {
                        applySdkConfig(dataBean);
                        PermissionsUtil.initPermission(activity);
                    }
                }
            }
        });
    }

    /**
     * 应用SDK配置
     * 将配置数据应用到全局变量和相关模块
     *
     * @param ds 配置数据
     */
    public static void applySdkConfig(SdkConfigBean.DataBean ds) {
        // Uses the same validity check as requestSdkConfig. An invalid config leaves every global
        // and configReady unchanged.
        if (ds == null || Kits.Empty.check(ds.name_auth) || Kits.Empty.check(ds.name_auth.name_auth_strategy)) {
            return;
        }

        // 应用链接配置
        Constants.LINK_DATA_LIST = ds.link;

        // 应用登录开关
        if (ds.switch_data != null) {
            LoginManager.isBindVisitor = ds.switch_data.is_bind_visitor == 1;
        }

        // 应用登录方式配置
        if (ds.login_type != null) {
            // Both constants get the same list object, so a change made through one is seen
            // through the other.
            Constants.LOGIN_TYPE_LIST1 = ds.login_type;
            Constants.LOGIN_TYPE_LIST2 = ds.login_type;
        }
        // 应用支付方式配置
        if (ds.pay_type != null) Constants.PAY_TYPE_LIST = ds.pay_type;

        // 应用数据上报配置
        if (ds.dc != null) {
            Constants.GAME_ALIAS = ds.dc.alias;
        }

        // 应用无网络配置
        if (ds.arder != null) {
            // The offline threshold changes only when arder is present; otherwise the previous
            // value stays, starting at 0.
            NetworkMonitor.noNetworkTimeLimit = ds.arder.no_network_time;
        }

        // 应用域名配置
        if (ds.domain != null) {
            // Base URLs are replaced only when domain is present, but ApiConfig.initUrls below
            // runs either way.
            ApiConfig.serviceUrl = ds.domain.API_BASE_URL_PHP;
            ApiConfig.sdkServiceUrl = ds.domain.PAY_URL;
            ApiConfig.gameServiceUrl = ds.domain.API_BASE_URL_GO;
            ApiConfig.eventUrl = ds.domain.EVENT_URL;
            ApiConfig.eventV3Url = ds.domain.EVENT_URL_V3;
        }

        // 应用渠道广告ID配置
        Constants.CONFIG_AD_IDS = ds.channel_ad;

        // 应用角色申报配置
        roleReportEnabled = ds.is_role_report == 1;
        // Each switch is on only when its value is exactly 1. Unlike the null-guarded blocks
        // above, the switches are overwritten on every apply.
        clientAdReportEnabled = ds.is_client_ad_report == 1;

        // 应用无网络开关
        noNetworkEnabled = ds.is_no_network == 1;

        // 应用崩溃日志开关
        crashLogEnabled = ds.is_crash_log == 1;

        // 应用版本更新配置
        AppUpdater.allowResume = ds.update_type == 0;

        // 初始化URL配置
        ApiConfig.initUrls();

        // This also runs on the cached-config fallback, so it can be called more than once per
        // process.
        SdkApi.scheduleReport(ds);

        // 标记配置已就绪
        configReady = true;
        // The first applied config finishes the SDK's start; a sign-in waiting in onReady goes on.
        if (!SessionManager.sdkInitialized) {
            // Only the first successful apply calls onReady; later applies, such as a retry,
            // update values without calling it again.
            SessionManager.sdkInitialized = true;
            SessionManager.onReady();
        }
    }

}
