/*
 * Static helpers that build signed request parameters, send them through the shared request and
 * response transformers, and pass results to dialogs, toasts or caller callbacks. Event reporting
 * starts in scheduleReport, which calls reportEvents on a scheduled executor. reportEvents loads
 * the cached v2 and v3 events and uses the reporting flag so that only one upload batch runs at a
 * time. It runs the v2 upload and then the v3 upload on the network IO executor. Signed calls sort
 * their parameters by key, join them, take the MD5 of that string with the app key appended, and
 * add the result as "sign". Static flags (initialized, reporting, firstReportV2, firstReportV3)
 * and NoticeDialog.noticeLoaded are process-wide state shared by these calls.
 */
package app.net;

import app.dialog.ResponseCallback;
import app.dialog.ApiResponse;
import app.dialog3.AppUpdater;
import app.dialog3.NoticeDialog;
import app.dialog3.RegainDialog;
import app.ad.EventReportCache;
import app.ad.EventV3ReportCache;
import app.ad.SessionManager;
import app.ad.NetworkMonitor;
import app.net.http.ApiError;
import app.net.http.RequestHooks;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.CheckVersionBean;
import com.beldano.sdk.bean.CommunityVipInfo;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.EventV3Data;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.NoticeBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.callback.IndentCheckListener;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.Base64Util;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.HttpUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.beldano.sdk.util.xxeta.XXTeaUtil;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * SDK 相关的 API 调用（初始化、版本检查、支付、公告、数据中心上报等）
 */
public class SdkApi {

    /**
     * Set by the first init call and never cleared here, so the network monitor is started only on
     * that first call.
     */
    public static boolean initialized = false;

    /** SDK 初始化，仅执行一次 */
    public static void init() {
        if (initialized) return;
        initialized = true;
        NetworkMonitor.startNetworkMonitor();
    }

    /** 启动定时上报调度（每 3 秒尝试批量上报数据中心事件） */
    public static void scheduleReport(SdkConfigBean.DataBean sdkConfig) {
        // The initial delay is 0, so the first attempt runs at once. reportEvents hands the upload
        // to another executor and returns quickly, so this 3-second delay counts from the
        // hand-off. The reporting flag, not this schedule, stops uploads from overlapping.
        AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(
                () -> reportEvents(sdkConfig), 0, 3, TimeUnit.SECONDS);
    }

    /**
     * Reporting is off when both endpoint URLs are empty, when the config or its dc block is
     * missing, or when both version switches are 0. For example, v2 = 0 and v3 = 1 returns false,
     * and reportV2Events then returns early on its own switch.
     */
    public static boolean isReportDisabled(SdkConfigBean.DataBean sdkConfig) {
        if (Kits.Empty.check(ApiConfig.eventUrl) && Kits.Empty.check(ApiConfig.eventV3Url)) {
            return true;
        }
        if (sdkConfig == null || sdkConfig.dc == null) return true;
        SdkConfigBean.DataBean.DCBean dc = sdkConfig.dc;
        return dc.is_report_to_dc_v2 == 0 && dc.is_report_to_dc_v3 == 0;
    }

    /** 批量上报缓存事件到数据中心（v2 / v3） */
    public static void reportEvents(SdkConfigBean.DataBean sdkConfig) {
        if (isReportDisabled(sdkConfig)) return;

        List<EventData> localEventV2List = EventReportCache.loadLocalEvents();
        List<EventV3Data> localEventV3List = EventV3ReportCache.loadSysEvents();
        List<EventV3Data> localEventSysList = EventV3ReportCache.loadAllEvents();

        // The third list is not checked here, so entries that exist only in it are never sent on
        // their own. reportV3Events sends them only after the second list uploads successfully.
        if (Kits.Empty.check(localEventV2List) && Kits.Empty.check(localEventV3List)) return;

        // 上一批仍在上报时不再读取同样的事件
        if (!reporting.compareAndSet(false, true)) return;
        // The dc block is captured in a local so the background task uses the same object that
        // isReportDisabled checked.
        SdkConfigBean.DataBean.DCBean dcc = sdkConfig.dc;
        // 上报过程在 IO 线程池执行
        AppExecutors.getInstance().networkIO().execute(() -> {
            // v2 runs before v3. An exception thrown in reportV2Events skips the v3 upload for
            // this tick.
            try {
                reportV2Events(dcc, localEventV2List);
                reportV3Events(dcc, localEventV3List, localEventSysList);
            } finally {
                // This is reset in finally so that a thrown exception does not leave the flag set.
                // Otherwise every later tick would stop at compareAndSet and nothing would be
                // reported again.
                reporting.set(false);
            }
        });
    }

    /** 正在上报一批事件 */
    public static final AtomicBoolean reporting = new AtomicBoolean();

    /** 上报 v2 事件 */
    public static void reportV2Events(SdkConfigBean.DataBean.DCBean dcc, List<EventData> localEventV2List) {
        // Each version checks its own switch and URL, because isReportDisabled needs only one of
        // the two to be enabled.
        if (dcc.is_report_to_dc_v2 == 0) return;
        if (Kits.Empty.check(ApiConfig.eventUrl)) return;

        if (Kits.Empty.check(localEventV2List)){
            return;}
        // The upload is skipped when every entry has an empty events collection, so such wrappers
        // are neither sent nor deleted from the cache.
        boolean isHasEvent = false;
        for (EventData eventData : localEventV2List) {
            if (!Kits.Empty.check(eventData.events)){
                isHasEvent = true;
                break;
            }
        }
        if (!isHasEvent){
            return;
        }
        String json = FastJsonUtils.toJson(localEventV2List);
        if (Kits.Empty.check(json)) {LogTool.e("json is null!");
            return;}
        LogTool.v("aw_event","数据中心2.0开始上报数据："+ json);
        // The signature input is "alias_seconds_" + json + "_" + decrypted key. For example, alias
        // "g1" at 5000 ms gives the prefix "g1_5_". Only the prefix and the MD5 result are
        // Base64-encoded into the second argument of sendPost, so the key itself is not sent.
        String prefix = dcc.alias+"_"+System.currentTimeMillis() / 1000+"_";
        // dc.key is kept encrypted in the config and is decrypted with the app key on every
        // upload.
        String decPassword = XXTeaUtil.decryptBase64StringToString(dcc.key, Constants.APP_KEY);
        String sign = MD5Util.md5Encode(prefix+ json +"_"+decPassword);
        String postStr = Base64Util.encode(prefix+sign);
        String code = HttpUtil.sendPost(ApiConfig.eventUrl+"/api/v1/event", postStr, json);
        LogTool.v("aw_event","数据中心2.0上报请求返回code:"+code);
        // The status is compared as the string "200". Cached events are deleted only on that
        // result, so a failed batch stays in the cache and is read again on a later tick.
        if (code.equals("200")){
            // Because the flag is cleared here, the success message is logged only on the first
            // successful v2 upload in the process.
            if (firstReportV2){
                firstReportV2 = false;
                LogTool.w("数据中心2.0上报成功");
            }
            EventReportCache.deleteEvents(localEventV2List);
        }
    }
    public static boolean firstReportV2 = true;
    public static boolean firstReportV3 = true;
    /** 上报 v3 事件 */
    public static void reportV3Events(SdkConfigBean.DataBean.DCBean dcc, List<EventV3Data> localEventV3List, List<EventV3Data> localEventSysList) {
        // This follows the same early-exit rules as the v2 path, but checks the v3 switch and
        // eventV3Url.
        if (dcc.is_report_to_dc_v3 == 0) return;
        if (Kits.Empty.check(ApiConfig.eventV3Url)) return;
        if (Kits.Empty.check(localEventV3List)){
            return;}
        boolean isHasEvent = false;
        for (EventV3Data data : localEventV3List) {
            if (!Kits.Empty.check(data.events)){
                isHasEvent = true;
                break;
            }
        }
        if (!isHasEvent){
            return;
        }
        String json = FastJsonUtils.toJson(localEventV3List);
        if (Kits.Empty.check(json))  {LogTool.e("json is null!");
            return;}
        LogTool.v("aw_event_v3","数据中心3.0开始上报数据："+json);
        String prefix = dcc.alias+"_"+System.currentTimeMillis() / 1000+"_";
        String decPassword = XXTeaUtil.decryptBase64StringToString(dcc.key, Constants.APP_KEY);
        String sign = MD5Util.md5Encode(prefix+ json +"_"+decPassword);
        String postStr = Base64Util.encode(prefix+sign);
        String code = HttpUtil.sendPost(ApiConfig.eventV3Url, postStr, json);
        LogTool.v("aw_event_v3","数据中心3.0上报请求返回code:"+code);
        // The optional sys batch is sent only after the main v3 batch succeeds. It uses the same
        // signing scheme with awsdk_alias and awsdk_key instead of alias and key.
        if (code.equals("200")){
            if (firstReportV3){
                LogTool.w("aw_event_v3","数据中心3.0上报成功");
            }
            // The sys list is serialized before the check for non-empty events, but it is posted
            // only when at least one entry has events.
            if (!Kits.Empty.check(localEventSysList)){
                String jsonSys = FastJsonUtils.toJson(localEventSysList);
                boolean isHasEventSys = false;
                for (EventV3Data data : localEventSysList) {
                    if (!Kits.Empty.check(data.events)){
                        isHasEventSys = true;
                        break;
                    }
                }
                if (isHasEventSys){
                    LogTool.v("aw_event_v3","数据中心3.0开始上报SYS数据："+jsonSys);
                    String prefixSys = dcc.awsdk_alias+"_"+System.currentTimeMillis() / 1000+"_";
                    String decPasswordSys = XXTeaUtil.decryptBase64StringToString(dcc.awsdk_key, Constants.APP_KEY);
                    String signSys = MD5Util.md5Encode(prefixSys+ jsonSys +"_"+decPasswordSys);
                    String postStrSys = Base64Util.encode(prefixSys+signSys);
                    String codeSys = HttpUtil.sendPost(ApiConfig.eventV3Url, postStrSys, jsonSys);
                    // The sys upload result only controls this one-time log message and clears
                    // firstReportV3. It does not affect the cache removal that follows.
                    if (codeSys.equals("200") && firstReportV3){

                        firstReportV3 = false;
                        LogTool.w("aw_event_v3","数据中心3.0上报awsdk sys事件成功");
                    }
                }
            }
            // Only the main v3 batch is removed from the cache here, whatever the outcome of the
            // sys upload.
            EventV3ReportCache.removeReportedEvents(localEventV3List);
        }
    }

    // 检查版本更新
    public static void checkVersion() {
        // A stored user is required. Without one, the session is logged out and no version request
        // is made.
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo == null) {
            SessionManager.logout();
            return;
        }

        Map<String,String> params = new HashMap<>();
        params.put("app_id", Constants.APP_ID);
        params.put("channel_id", ChannelManage.channelId);
        params.put("version_code",Kits.Package.getVersionCode()+"");
        params.put("sdk_ver","312");
        params.put("package_name", DeviceUtil.getPackageName());

        // The signature covers the five parameters in key order: app_id, channel_id, package_name,
        // sdk_ver, version_code. user_id is added after signing, so it is not part of the signed
        // string.
        Map<String,String> sortMap = Kits.sortMapByKey(params);
        String paramStr = HttpUtil.getParamStr(sortMap);
        String sign = MD5Util.md5Encode(paramStr + Constants.APP_KEY);
        params.put("sign",sign);

        params.put("user_id",userInfo.account);


        Observable call = ApiConfig.getGameApi().checkVersion(params);
        call.compose(RequestHooks.requestTransformer()).compose(RequestHooks.responseTransformer())
                .subscribe(new ResponseCallback<CheckVersionBean>() {
                    @Override
                    public void onFinish(CheckVersionBean dataResult) {
                        super.onFinish(dataResult);
                        // The game continues through onGameLoaded whenever no update is shown: a
                        // null result, an empty update_url, or an update_type other than 1 or 2.
                        // Only update types 1 and 2 open the updater.
                        if (dataResult != null&& dataResult.data!=null) {
                            CheckVersionBean.DataBean data = dataResult.data;
                            if(Kits.Empty.check(data.update_url)){
                                NoticeDialog.onGameLoaded();
                            } else {
                                if (data.update_type == 1 || data.update_type == 2) {
                                    AppUpdater.showUpdate(data);
                                } else {
                                    NoticeDialog.onGameLoaded();
                                }
                            }
                        } else {
                            NoticeDialog.onGameLoaded();
                        }
                    }

                    @Override
                    public void onError(ApiError e) {
                        super.onError(e);
                        // Errors other than 401 open RegainDialog. A 401 gets no extra handling in
                        // this callback.
                        if (e.getCode() == 401) {
                        } else {
                            new RegainDialog().showDialog();
                        }
                    }
                });
    }

    /**
     * The progress dialog is shown before the request. The extra channel parameter is added only
     * for the matching payType, and it is added before signing, so it is covered by the sign. time
     * is in milliseconds.
     */
    public static void pay(String payType, PayData payData, ResponseCallback<PayResultBean> listener) {
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        Map<String,String> params = new HashMap<>();
        params.put("app_id", Constants.APP_ID);
        if (payType.equals("huawei")){
            params.put("channel", "770");
        }
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("amount", payData.amount);
        params.put("amount_unit", payData.amount_unit);
        params.put("ext", payData.ext);
        params.put("item_id", payData.goodsId);
        params.put("item_name", payData.goodsName);
        params.put("notify_url", payData.notify_url);
        params.put("out_trade_no", payData.orderNum);
        params.put("site_uid", payData.site_uid);
        params.put("channel_id",ChannelManage.channelId);
        params.put("app_ver",Kits.Package.getVersionName());
        params.put("sdk_ver","3.1.2");

        // Sorting by key gives the same signature input however the map was filled. The sign entry
        // is added to params after the signature is computed, so it is not part of its own input.
        Map<String,String> sortMap = Kits.sortMapByKey(params);
        String paramStr = HttpUtil.getParamStr(sortMap);
        String sign = MD5Util.md5Encode(paramStr + Constants.APP_KEY);
        params.put("sign",sign);

        Observable payResult = ApiConfig.getSdkApi().getPayResult(params);
        RequestHooks.requestTransformer();
        // Unlike the chained calls elsewhere, this path applies the transformers as method
        // references, transformRequest and then transformResponse.
        Observable requestCall = payResult.compose(RequestHooks::transformRequest);
        RequestHooks.responseTransformer();
        requestCall.compose(RequestHooks::transformResponse)
                .subscribe(new ResponseCallback<PayResultBean>() {
                    @Override
                    public void onFinish(PayResultBean dataResult) {
                        super.onFinish(dataResult);
                        // A result with data is passed to the caller's listener. A null data field
                        // reports a payment failure for this order and shows a toast. In that case
                        // the caller's listener is not called.
                        PayResultBean.DataBean data = dataResult.data;
                        if (data!=null){
                            listener.onFinish(dataResult);
                        } else {
                            AwSDKNotifier.payFailListener(payData.orderNum,"","huawei","支付接口返回数据为空");
                            ToastUtil.toast("支付接口返回数据为空");
                        }
                    }


                    @Override
                    public void onError(ApiError e) {
                        super.onError(e);
                        // Any request error is reported as a payment failure for payData.orderNum.
                        // The caller's listener is not notified.
                        AwSDKNotifier.payFailListener(payData.orderNum,"","huawei","支付接口返回数据为空");
                    }
                });

    }

    /**
     * The signature covers app_id, out_trade_no and time. The caller's callback subscribes
     * directly, so all success and error handling is left to the caller.
     */
    public static void queryIndentStatus(String orderId,  ResponseCallback<IndentStatusBean> listener) {
        Map<String,String> params = new HashMap<>();
        params.put("app_id", Constants.APP_ID);
        params.put("out_trade_no", orderId);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        Map<String,String> sortMap = Kits.sortMapByKey(params);
        String paramStr = HttpUtil.getParamStr(sortMap);
        String sign = MD5Util.md5Encode(paramStr + Constants.APP_KEY);
        params.put("sign",sign);
        Observable call = ApiConfig.getSdkApi().queryGameIndent(params);
        RequestHooks.requestTransformer();
        Observable requestCall = call.compose(RequestHooks::transformRequest);
        RequestHooks.responseTransformer();
        requestCall.compose(RequestHooks::transformResponse)
                .subscribe(listener);

    }

    /**
     * Login is required. The signature covers app_id, site_uid (the stored account), amount and
     * time.
     */
    public static void checkIndent(String amount,  IndentCheckListener listener) {
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo == null) {
            ToastUtil.toast("未登录");
            SessionManager.logout();
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", Constants.APP_ID);
        params.put("site_uid", userInfo.account);
        params.put("amount", amount);
        params.put("time", String.valueOf(System.currentTimeMillis()));

        String paramStr = HttpUtil.getParamStr(Kits.sortMapByKey(params));
        String sign = MD5Util.md5Encode(paramStr + Constants.APP_KEY);
        params.put("sign", sign);

        // The progress dialog is shown only after the parameters are signed, just before the
        // request is sent.
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        Observable call = ApiConfig.getSdkApi().indentCheck(params);
        RequestHooks.requestTransformer();
        Observable requestCall = call.compose(RequestHooks::transformRequest);
        RequestHooks.responseTransformer();
        requestCall.compose(RequestHooks::transformResponse)
                .subscribe(new ResponseCallback<ApiResponse>() {
                    @Override
                    public void onFinish(ApiResponse apiResponse) {
                        super.onFinish(apiResponse);
                        // listener.onSuccess is called only on a finished response. On error, only
                        // the base callback handles it and the listener hears nothing.
                        listener.onSuccess();
                    }


                    @Override
                    public void onError(ApiError e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * noticeLoaded is set before the login check and before the request. A later call therefore
     * returns early even if this one found no user or the request failed.
     */
    public static void fetchNotice() {
        if (NoticeDialog.noticeLoaded) {
            return;
        }
        NoticeDialog.noticeLoaded = true;
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo == null) {
            ToastUtil.toast(ResourceUtil.getString( "aw_no_login"));
            SessionManager.logout();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token);
        Observable notice = ApiConfig.getApi().getNotice(params);
        notice.compose(RequestHooks.requestTransformer()).compose(RequestHooks.responseTransformer())
                .subscribe(new ResponseCallback<NoticeBean>() {
                    @Override
                    public void onFinish(NoticeBean baseHttpResult) {
                        super.onFinish(baseHttpResult);
                        // A non-empty result replaces the notice list, resets the index to 0 and
                        // shows the first notice. An empty or null result leaves the previous
                        // notice state as it was.
                        if (baseHttpResult != null&&!Kits.Empty.check(baseHttpResult.data)){
                            NoticeDialog.notices = baseHttpResult.data;
                            NoticeDialog.noticeIndex = 0;
                            NoticeDialog.showNoticeAt(0);
                        }
                    }

                    @Override
                    public void onError(ApiError e) {
                        showError(e, false);

                    }
                });
    }

    /**
     * The server request is sent only when a token is stored. The local SWITCH_ACCOUNT logout runs
     * at once in both cases and does not wait for the response.
     */
    public static void logout() {
        String token = MMKVUtils.getToken();
        if (!Kits.Empty.check(token)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", token);
            Observable call = ApiConfig.getApi().logout(params);
            call.compose(RequestHooks.requestTransformer()).compose(RequestHooks.responseTransformer())
                    .subscribe(new ResponseCallback<ApiResponse>() {
                        @Override
                        public void onFinish(ApiResponse baseHttpResult) {
                            super.onFinish(baseHttpResult);
                        }

                        @Override
                        public void onError(ApiError e) {
                            showError(e, false);
                        }
                    });
        }
        SessionManager.logoutWithType(Constants.LogoutType.SWITCH_ACCOUNT);
    }

    /**
     * The local DELETE_ACCOUNT logout runs only after the server reports success. On error the
     * session is kept and the error is shown.
     */
    public static void accountLogOff(){
        HashMap<String, String> params = new HashMap<>();
        String token = MMKVUtils.getToken();
        params.put("token", token);
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        Observable call = ApiConfig.getApi().accountLogOff(params);
        call.compose(RequestHooks.requestTransformer()).compose(RequestHooks.responseTransformer())
                .subscribe(new ResponseCallback<ApiResponse>() {
                    @Override
                    public void onFinish(ApiResponse baseHttpResult) {
                        super.onFinish(baseHttpResult);
                        SessionManager.logoutWithType(Constants.LogoutType.DELETE_ACCOUNT);
                    }

                    @Override
                    public void onError(ApiError e) {
                        showError(e, false);
                    }
                });
    }

    /** 获取社区会员信息 */
    public static void fetchCommunityVipInfo() {
        // Six parameters are sent without a signature. On success, the data block is serialized to
        // a JSON string and passed to the notifier. A null result or null data sends no
        // notification.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", MMKVUtils.getToken());
        params.put("sdk_version", "3.1.2");
        params.put("app_version", Kits.Package.getVersionName());
        params.put("package_name", DeviceUtil.getPackageName());
        params.put("channel_id", ChannelManage.channelId);
        params.put("os", "android");
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        Observable communityVipInfoCall = ApiConfig.getApi().getCommunityVipInfo(params);
        communityVipInfoCall.compose(RequestHooks.requestTransformer()).compose(RequestHooks.responseTransformer())
                .subscribe(new ResponseCallback<CommunityVipInfo>() {
                    @Override
                    public void onFinish(CommunityVipInfo communityVipInfo) {
                        super.onFinish(communityVipInfo);
                        if (communityVipInfo != null && communityVipInfo.data != null) {
                            String result = FastJsonUtils.toJson(communityVipInfo.data);
                            AwSDKNotifier.notifyCommunityVipInfo(result);
                        }
                    }
                    @Override
                    public void onError(ApiError e) {
                        showError(e, false);
                    }
                });
    }

}
