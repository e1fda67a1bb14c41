/*
 * Drives Huawei Mobile Services for a game: SDK init, account sign-in, player lookup, in-app
 * purchase, delivery and server verification, update checks and the float ball. All state is
 * static and shared: initialized, signedIn, authService, playersClient, the current purchase in
 * payData and payResultData, and one upload retry counter. A successful initSdk checks for
 * updates, shows the float ball and starts silentSignIn, which leads to loadGamePlayer,
 * owned-purchase recovery and channel login. A purchase goes startPurchase, then the host's
 * forwarded onActivityResult with code 6666, then consumePurchase, then uploadPurchase. Code 8888
 * carries the explicit sign-in result back the same way.
 */
package app.channel.huawei;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentSender;

import com.huawei.hmf.tasks.Task;
import app.dialog.ResponseCallback;
import app.dialog.ApiResponse;
import app.net.http.ApiError;
import app.net.http.RequestHooks;
import app.dialog3.RegainLoginDialog;
import app.ad.LoginManager;

import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.ExitCallback;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.utils.ResourceLoaderUtil;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.HttpUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ToastUtil;

import app.net.ApiConfig;
import io.reactivex.Observable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class HuaweiSdkImpl {


    /**
     * 华为游戏服务中帐号登录鉴权对象
     */
    public static AccountAuthService authService;

    /**
     * 华为游戏服务中玩家信息客户端对象
     */
    public static PlayersClient playersClient;

    /**
     * Becomes true only in the init success listener. Until then onActivityResult and
     * showFloatWindow do nothing, and silentSignIn calls initSdk first.
     */
    public static boolean initialized = false;
    /**
     * Set as soon as a silent sign-in starts, before its result, so a second call returns early.
     * It is cleared when silent sign-in fails and on signOut.
     */
    public static boolean signedIn = false;

    /**
     * payData and payResultData hold the purchase in flight for onActivityResult. They start as
     * empty objects so its reads have something to work on before the first startPurchase.
     */
    public static PayData payData = new PayData();
    public static PayResultBean.DataBean payResultData = new PayResultBean.DataBean();
    /**
     * One counter shared by all uploads, not kept per order, so two uploads failing at once use up
     * the same retry budget.
     */
    public static int retryCount = 0;


    public static void setApplication(Application application) {
        HuaweiMobileServicesUtil.setApplication(application);
    }

    /**
     * Returns at once after a successful init. Failures leave initialized false, so a later call
     * tries again.
     */
    public static void initSdk(Activity activity) {
        if (initialized) return;
        AccountAuthParams authParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
        JosAppsClient appsClient = JosApps.getJosAppsClient(activity);
        ResourceLoaderUtil.setmContext(activity);
        // Both the anti-addiction exit and the general exit callback end the process with
        // System.exit(0).
        AppParams appParams = new AppParams(authParams, new AntiAddictionCallback() {
            @Override
            public void onExit() {
                System.exit(0);
            }
        });
        appParams.setExitCallback(new ExitCallback() {
            @Override
            public void onExit(int i) {
                System.exit(0);
            }
        });
        Task<Void> intentTask = appsClient.init(appParams);
        intentTask.addOnSuccessListener(aVoid -> {
            LogTool.d("华为初始化成功");
            // 检测更新
            checkUpdate(activity,false);
            // This must be set before showFloatWindow, which returns early while it is false, and
            // before silentSignIn, which would otherwise call initSdk again.
            initialized = true;
            HuaweiSdkImpl.showFloatWindow(activity);
            HuaweiSdkImpl.silentSignIn();
        }).addOnFailureListener(e -> {
            if (e instanceof ApiException) {
                ApiException apiException = (ApiException) e;
                int statusCode = apiException.getStatusCode();
                // 7401 is logged as the protocol being rejected and ends the process. 7002 shows a
                // network toast. For 907135003 initSdk is called again, and the guard does not
                // stop this because initialized is still false. Other codes are ignored.
                if (statusCode == 7401) {
                    LogTool.d("has reject the protocol");
                    System.exit(0);
                } else if (statusCode == 7002) {
                    LogTool.d("Network error");
                    ToastUtil.toast("网络异常，请切换网络重试");
                } else if (statusCode == 907135003) {
                    LogTool.d("init statusCode=" + statusCode);
                    initSdk(activity);
                }
            }
        });
    }


    /**
     * Creates authService lazily from AwSDK.mActivity. If that activity is destroyed, authService
     * stays null, so callers must check for null.
     */
    public static void initAuthService() {
        Activity activity = AwSDK.mActivity;
        if (ContextUtil.isDestroy(activity))return;
        // 游戏服务中帐号登录鉴权对象未创建。
        if (authService == null) {
            // 创建并获取帐号登录鉴权对象authService。
            AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).createParams();
            authService = AccountAuthManager.getService(activity, authParams);
        }
    }

    // 静默登录
    public static void silentSignIn() {
        if (signedIn) return;
        // initSdk is asynchronous, so sign-in carries on at once. When init later succeeds it
        // calls silentSignIn, which then returns at the signedIn guard set below.
        if (!initialized) {
            HuaweiSdkImpl.initSdk(AwSDK.mActivity);
        }
        HuaweiSdkImpl.initAuthService();
        // Set before the task resolves, so overlapping calls start only one sign-in. It stays true
        // even when authService is null and no task runs.
        signedIn = true;
        if (authService != null) {
            // 通过静默登录接口实现登录功能。
            Task<AuthAccount> intentTask = authService.silentSignIn();
            intentTask.addOnSuccessListener(authAccount -> {
                LogTool.d("华为静默登录成功");
                loadGamePlayer();
            }).addOnFailureListener(e -> {
                if (e instanceof ApiException) {
                    // 静默鉴权失败，调用getSignInIntent()接口，拉起登录界面。
                    AwSDK.mActivity.startActivityForResult(authService.getSignInIntent(), 8888);
                    signedIn = false;
                }
            });
        }
    }

    public static void startPurchase(PayData payData, PayResultBean.DataBean dataBean) {
        // Stored first, because onActivityResult reads these fields to report the outcome of this
        // purchase.
        HuaweiSdkImpl.payData = payData;
        HuaweiSdkImpl.payResultData = dataBean;
        Iap.getIapClient(AwSDK.mActivity)
                .enablePendingPurchase();
        // 创建IapClient对象，使用IapClient中的方法。
        Task<IsEnvReadyResult> intentTask = Iap.getIapClient(AwSDK.mActivity).isEnvReady();
        intentTask.addOnSuccessListener(result -> {
            // 创建createPurchaseIntentReq对象
            PurchaseIntentReq req = new PurchaseIntentReq();
            // 支付商品ID
            req.setProductId(payData.goodsId);
            // 商品类型为0:消耗商品
            req.setPriceType(0);
            // The server's order number rides in the developer payload, so it comes back inside
            // the purchase data that is later uploaded.
            req.setDeveloperPayload(dataBean.ORDER_NO);
            Task<PurchaseIntentResult> task = Iap.getIapClient(AwSDK.mActivity).createPurchaseIntent(req);
            task.addOnSuccessListener(purchaseResult -> {
                // 当前登录的华为帐号对应的服务地在华为IAP支持结算的国家/地区中, 获取到支付意图。拉起内购二次确认界面
                Status status = purchaseResult.getStatus();
                if (status.hasResolution()) {
                    try {
                        // Opens Huawei's confirmation screen. Its result comes back to
                        // onActivityResult under request code 6666.
                        status.startResolutionForResult(AwSDK.mActivity, 6666);
                    } catch (IntentSender.SendIntentException exp) {

                    }
                }
            }).addOnFailureListener(e -> {
                ToastUtil.toast("下单失败");
            });
        }).addOnFailureListener(e -> {
            if (e instanceof IapApiException) {
                IapApiException apiException = (IapApiException) e;
                Status status = apiException.getStatus();
                // Only 60054, the unsupported-region case, is shown to the user. Other environment
                // failures are silent.
                if (status.getStatusCode() == 60054) {
                    ToastUtil.toast("用户当前登录的华为帐号所在的服务地不在华为IAP支持结算的国家/地区中");
                }
            }
        });
    }

    /**
     * 查询当前应用的消耗型商品的购买信息，处理未发货的商品
     */
    public static void queryOwnedPurchases() {
        // Price type 0 asks only for consumables, the same type startPurchase buys. Each owned,
        // unconsumed item is consumed and then uploaded.
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(0);
        Task<OwnedPurchasesResult> intentTask = Iap.getIapClient(AwSDK.mActivity).obtainOwnedPurchases(ownedPurchasesReq);
        intentTask.addOnSuccessListener(result -> {
            if (null != result && null != result.getInAppPurchaseDataList()) {
                for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                    String inAppPurchaseData = "";
                    if (result.getInAppPurchaseDataList() != null) {
                        // The purchase and signature lists are read at the same index i, so the
                        // code takes them as parallel lists. A null signature list gives an empty
                        // signature.
                        inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                    }
                    String inAppSignature = "";
                    if (result.getInAppSignature() != null) {
                        inAppSignature = result.getInAppSignature().get(i);
                    }
                    consumePurchase(inAppPurchaseData, inAppSignature);
                }
            }
        }).addOnFailureListener(e -> {
        });
    }

    /**
     * 发货
     */
    public static void consumePurchase(String originalJson, String signature) {
        // If the JSON does not parse, the token stays an empty string and the consume request is
        // still sent with it.
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        String purchaseToken = "";
        try {
            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(originalJson);
            purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
        } catch (JSONException e) {
        }
        req.setPurchaseToken(purchaseToken);
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(AwSDK.mActivity).consumeOwnedPurchase(req);
        // The upload happens only after a successful consume. On failure nothing happens here, and
        // the item is picked up again by queryOwnedPurchases after the next loadGamePlayer.
        task.addOnSuccessListener(result -> {
            // 如果消耗成功，记录下来，否则下次启动游戏的时候再检查。
            uploadPurchase(originalJson, signature);
        }).addOnFailureListener(e -> {
        });
    }

    /**
     * 华为商品支付成功，验证订单
     */
    public static void uploadPurchase(String originalJson, String signature) {
        // The sign is an MD5 of the key-sorted parameter string with Constants.APP_KEY appended.
        // It is added to args after hashing, so it does not cover itself.
        HashMap<String, String> args = new HashMap<>();
        args.put("receipt", originalJson);
        args.put("time", String.valueOf(System.currentTimeMillis()));
        args.put("app_id", Constants.APP_ID);
        args.put("signature", signature);
        //  拼装要上传的数据
        Map<String, String> paramMap = Kits.sortMapByKey(args);
        String strParams = HttpUtil.getParamStr(paramMap);
        // 拼装签名字符串
        String md5Str  = strParams + Constants.APP_KEY;
        String entString = MD5Util.md5Encode(md5Str);
        args.put("sign", entString);
        Observable call = ApiConfig.getSdkApi().huaweiPurchaseCallback(args);
        RequestHooks.requestTransformer();
        Observable scheduledCall = call.compose(RequestHooks::transformRequest);
        RequestHooks.responseTransformer();
        scheduledCall.compose(RequestHooks::transformResponse)
                .subscribe(new ResponseCallback<ApiResponse>() {
                    @Override
                    public void onFinish(ApiResponse baseHttpResult) {
                        // 重置方法调用次数为0
                        setRetryCount(0);
                        // On success the counter is reset and the pay-finished notice fires.
                        AwSDKNotifier.payFinishListener();
                        //  发货成功
                    }

                    @Override
                    public void onError(ApiError throwable) {
                        // 重试上传订单
                        // 判断方法调用次数
                        if (getRetryCount() < 3) {
                            // 增加方法调用次数
                            incrementRetryCount();
                            // 调用方法
                            MainLooper.getInstance().postDelayed(() -> verifyPurchase(originalJson, signature),1000);
                        } else {
                            setRetryCount(0);
                            AwSDKNotifier.payFinishListener();
                        }
                    }
                });
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static int setRetryCount(int count) {
        retryCount = count;
        return count;
    }

    // 增加方法调用次数
    public static int incrementRetryCount() {
        // The post-increment returns the value before the increment, and callers ignore the return
        // value.
        return retryCount++;
    }

    public static void verifyPurchase(String originalJson, String signature) {
        uploadPurchase(originalJson, signature);
    }


    /**
     * The host activity must forward its results here. Nothing is handled before init or when the
     * Intent is null, so such results send no pay or login callbacks.
     */
    public static void onActivityResult(int requestCode, Intent data) {
        if (!initialized) return;
        if (data == null) return;
        switch (requestCode) {
            // 验证支付结果
            case 6666:
                PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(AwSDK.mActivity).parsePurchaseResultInfoFromIntent(data);
                if (purchaseResultInfo == null) {
                    LogTool.d("回调订单信息为空");
                    AwSDKNotifier.payFinishListener();
                    AwSDKNotifier.payFailListener(payData.orderNum,payResultData.ORDER_NO,"huawei","回调订单信息为空");
                    return;
                }
                int returnCode = purchaseResultInfo.getReturnCode();
                // Every non-zero code sends the finish notice here, including codes the switch
                // below does not list. For code 0 it comes later from uploadPurchase.
                if (returnCode != 0) {
                    AwSDKNotifier.payFinishListener();
                }
                String errMsg = "";
                switch (returnCode) {
                    case 0:
                        // The server order number is recorded on payData and saved locally before
                        // consume starts.
                        payData.setPayOrderNum(payResultData.ORDER_NO);
                        MMKVUtils.savePayIndent(payData);
                        LogTool.d("华为支付成功");
                        // 支付成功后，校验InAppPurchaseData。校验操作请在服务端进行
                        // 获取支付成功的订单数据
                        String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                        String inAppPurchaseDataSignature = purchaseResultInfo.getInAppDataSignature();
                        // 验证订单
                        consumePurchase(inAppPurchaseData,inAppPurchaseDataSignature);
                        // 支付成功
                        AwSDKNotifier.paySuccessListener(payData.orderNum,payResultData.ORDER_NO,"huawei");
                        break;
                    case 60000:
                        // 用户取消订单
                        LogTool.d("华为取消支付, errMsg: " + purchaseResultInfo.getErrMsg());
                        AwSDKNotifier.payCancelListener(payData.orderNum);
                        break;
                    case -1:
                        LogTool.d("华为支付失败, errMsg: " + purchaseResultInfo.getErrMsg());
                        errMsg = purchaseResultInfo.getErrMsg() != null ? purchaseResultInfo.getErrMsg() : "订单状态有误";
                        AwSDKNotifier.payFailListener(payData.orderNum,payResultData.ORDER_NO,"huawei",errMsg);
                        break;
                    case 60051:
                        LogTool.d("华为发货失败, errMsg: " + purchaseResultInfo.getErrMsg());
                        // The log reads this code as failed delivery. Owned purchases are queried
                        // so that unconsumed items are consumed and uploaded.
                        queryOwnedPurchases();
                        break;
                    case 60001:
                        LogTool.d("参数错误，包括无参");
                        errMsg = purchaseResultInfo.getErrMsg() != null ? purchaseResultInfo.getErrMsg() : "参数错误，包括无参";
                        AwSDKNotifier.payFailListener(payData.orderNum,payResultData.ORDER_NO,"huawei",errMsg);
                        break;
                    case 60002:
                        LogTool.d("应用的支付服务开关未打开");
                        errMsg = purchaseResultInfo.getErrMsg() != null ? purchaseResultInfo.getErrMsg() : "应用的支付服务开关未打开";
                        AwSDKNotifier.payFailListener(payData.orderNum,payResultData.ORDER_NO,"huawei",errMsg);
                        break;
                    case 60003:
                        LogTool.d("商品信息错误");
                        errMsg = purchaseResultInfo.getErrMsg() != null ? purchaseResultInfo.getErrMsg() : "商品信息错误";
                        AwSDKNotifier.payFailListener(payData.orderNum,payResultData.ORDER_NO,"huawei",errMsg);
                        break;
                }
                break;
            case 8888: // 静默登录错误，调用通过AccountAuthService的getSignInIntent接口，弹出登录界面。
                try {
                    // getResult can throw, so both a failed parse and a thrown exception end at
                    // RegainLoginDialog. Only a non-null, successful account goes on to
                    // loadGamePlayer.
                    Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
                    if (authAccountTask != null) {
                        AuthAccount authAccount = authAccountTask.getResult();
                        if (authAccount != null && authAccountTask.isSuccessful()) {
                            LogTool.d("华为显式登录成功");
                            loadGamePlayer();
                            return;
                        }
                    }
                    new RegainLoginDialog().show();
                } catch (Exception e) {
                    new RegainLoginDialog().show();
                    LogTool.d("华为登录失败, Exception:" + e.toString());
                }
                break;
        }
    }


    public static void signOut() {
        HuaweiSdkImpl.initAuthService();
        if (HuaweiSdkImpl.authService != null) {
            // Cleared before signing out, so the silentSignIn in the completion listener gets past
            // its guard.
            signedIn = false;
            Task<Void> task = HuaweiSdkImpl.authService.signOut();
            if (task != null) {
                // addOnCompleteListener also runs on failure, so silent sign-in is tried again
                // either way.
                task.addOnCompleteListener(aVoid -> {
                    // 调用静默登录
                    HuaweiSdkImpl.silentSignIn();
                    LogTool.d("华为signout");
                }).addOnFailureListener(e -> {
                    LogTool.d("signOut fail");
                });
            }
        }
    }

    public static void showFloatWindow(Activity activity) {
        // Before init this does nothing, while hideFloatWindow has no such check.
        if (!initialized) return;
        LogTool.d("华为显示悬浮球");
        Games.getBuoyClient(activity).showFloatWindow();
    }

    public static void hideFloatWindow(Activity activity) {
        LogTool.d("华为隐藏悬浮球");
        Games.getBuoyClient(activity).hideFloatWindow();
    }


    public static void checkPlayerAge() {
        // Needs playersClient, which is set in loadGamePlayer. The bridge checks it for null
        // before calling.
        Task<PlayerExtraInfo> task = playersClient.getPlayerExtraInfo(null);
        task.addOnSuccessListener(playerExtraInfo -> {
            if (playerExtraInfo != null) {
                // The booleans become 1 or 0 for both the stored event and the auth notice, which
                // gets only isAdult plus fixed zeros and an empty string.
                int isAdult = playerExtraInfo.getIsAdult() ? 1 : 0;
                int isRealName = playerExtraInfo.getIsRealName() ? 1 : 0;
                reportIdCardEvent(isAdult,isRealName);
                AwSDKNotifier.notifyAuth(isAdult,0,0,"");
            }
        });
    }

    // 检测更新，并决定是否更新
    public static void checkUpdate(Activity activity,boolean isForce) {
        // Called from initSdk with isForce false, which is passed on to the update dialog.
        AppUpdateClient client = JosApps.getAppUpdateClient(activity);
        client.checkAppUpdate(activity, new CheckUpdateCallBack() {
            @Override
            public void onUpdateInfo(Intent intent) {
                if (intent != null) {
                    // Missing extras fall back to -99 and are only logged.
                    int status = intent.getIntExtra("status", -99);
                    LogTool.d("check update status is:" + status);
                    int rtnCode = intent.getIntExtra("failcause", -99);
                    String rtnMessage = intent.getStringExtra("failreason");
                    boolean isExit = intent.getBooleanExtra("compulsoryUpdateCancel",false);
                    LogTool.d("rtnCode = " + rtnCode + "rtnMessage = " + rtnMessage);
                    Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                    // The update dialog opens only when the payload really is an ApkUpgradeInfo.
                    if (info instanceof ApkUpgradeInfo)  {
                        JosApps.getAppUpdateClient(activity).showUpdateDialog(activity, (ApkUpgradeInfo) info,isForce);
                        LogTool.d("check update success and there is a new update");
                    }
                    LogTool.d("check update isExit="+isExit);
                    // When the compulsoryUpdateCancel extra is true, the process ends.
                    if (isExit) {
                        System.exit(0);
                    }
                }
            }

            @Override
            public void onMarketInstallInfo(Intent intent) {

            }

            @Override
            public void onMarketStoreError(int i) {

            }

            @Override
            public void onUpdateStoreError(int i) {

            }
        });
    }

    public static void loadGamePlayer() {
        // playersClient is replaced on every call, and checkPlayerAge relies on it being set here.
        playersClient = Games.getPlayersClient(AwSDK.mActivity);
        // 调用getGamePlayer接口，获取游戏帐号
        Task<Player> task = playersClient.getGamePlayer();
        task.addOnSuccessListener(player -> {
            String accessToken = player.getAccessToken();
            LogTool.d("华为getGamePlayer成功, accessToken: " + accessToken);
            // 游戏账号成功后，再查单机商品
            queryOwnedPurchases();
            LoginManager.channelLogin(accessToken,"");
        }).addOnFailureListener(e -> {
            if (e instanceof ApiException) {
                String result = "rtnCode:" + ((ApiException) e).getStatusCode();
                LogTool.d("华为getGamePlayer失败, result: " + result);
                if (7400 == ((ApiException) e).getStatusCode() || 7018 == ((ApiException) e).getStatusCode()) {
                    // 重新执行初始化流程
                    HuaweiSdkImpl.initSdk(AwSDK.mActivity);
                }
                // Any ApiException ends with RegainLoginDialog. For 7400 or 7018 initSdk is also
                // called first.
                new RegainLoginDialog().show();
            }
        });
    }


    public static void reportIdCardEvent(int adult,int realName) {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "sys.idcard";
        Map<String, Object> properties = eventsBean.properties;
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        // With no stored user, the event is built but not saved.
        if (userInfo == null) return;
        String account = MMKVUtils.getUserInfo().account;
        properties.put("sid", account);
        // Birthday and gender are fixed empty values. Only sid, adult and real_name carry data.
        properties.put("birthday", "");
        properties.put("gender", 0);
        properties.put("adult",adult);
        properties.put("real_name",realName);
        MMKVUtils.saveEventData(eventsBean);
    }

}
