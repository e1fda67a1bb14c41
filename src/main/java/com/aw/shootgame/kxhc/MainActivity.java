/*
 * Bridges the game engine to the AwSDK platform. onCreate registers login, payment, pay-finish and
 * rewarded-ad listeners, then initializes the SDK and starts login, and each lifecycle override
 * passes its event on to the SDK. Most public methods are called by name from the game side. They
 * either start an SDK action or return a field that an SDK callback fills in later, so the game
 * polls for results: ckps then ckp for orders, loadAd or preloadAd then cAdp for ads, and
 * getServerData then isNeedRevert for cloud saves. The login bean gates payment, save loading and
 * entering the main scene. Events that must be pushed go to the PlatformProxy object through
 * UnityPlayer.UnitySendMessage.
 */
package com.aw.shootgame.kxhc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.aw.shootgame.kxhc.gromore.AdRewardManager;
import com.aw.shootgame.kxhc.util.TToast;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayExtData;
import com.beldano.sdk.callback.AwAdListener;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.callback.GameIndentListener;
import com.beldano.sdk.callback.GameUserDataCallback;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayFinishListener;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Game-side bridge activity whose running instance is reachable statically. The ad-load runnable
 * reaches the activity through instance(), not the outer reference.
 */
public class MainActivity extends UnityPlayerActivity {
    static MainActivity _INSTANCE;
    /**
     * Returns the activity stored at the start of onCreate; it is null until onCreate has run.
     */
    public static MainActivity instance() {
        return _INSTANCE;
    }

    public static String TAG = "SHOOT";

    private String goodsId = "";
    /**
     * Order-status value polled by ckp. It is -1 while unknown, 3 after startPay is refused for
     * lack of a login, and otherwise whatever the queryGameIndent callback delivered.
     */
    private int PInfo = -1;
    /**
     * Set on each login success and returned by getAccount; onLogout does not clear it.
     */
    private String Account = "";
    private String CustomerQQ = "";
    private String Orderid = "";
    /**
     * Cloud-save value polled by isNeedRevert. It is empty while a fetch is pending or not
     * started, "1" when the account has no save, and otherwise the save data itself.
     */
    private String revertStr = "";
    private String gameConfig = "";

    /**
     * Private preference file MData. It keeps regTime and nickName, which are read into the login
     * report and every trackEvent report.
     */
    private SharedPreferences msharedPreferences;

    /**
     * Latest level known from the game, starting at 1. setLevel and any trackEvent payload
     * carrying a level update it. It is sent with every ad load and show and with payment
     * analytics.
     */
    private int lastLevel = 1;
    /**
     * Stays -1 until the SDK reports a logout. From then on it holds that logout code, which each
     * later login success forwards to the game.
     */
    private int logoutType = -1;
    private String gameVersion = "";
    private String country = "";
    /**
     * Non-null only between a login success and a logout. startPay, getServerData and
     * enterGameMain refuse to act while it is null.
     */
    private LoginResultBean.DataBean dataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        msharedPreferences = this.getSharedPreferences("MData", Context.MODE_PRIVATE);
        // Stored before any SDK call so that static access through instance() works from the first
        // callback on.
        _INSTANCE = this;
        // Overwrites the field's initial value with the manifest meta-data entry.
        mAdUnitHorizontalId = Kits.Package.getAppMetaData("GAME_GROMO_AD_ID");
        AwSDK.getInstance().onCreate(this);
        AwSDK.mActivity = this;
        // On login the account is kept and an entersvr report is sent. A logout only records its
        // code and drops the bean.
        AwSDK.getInstance().setLoginListener(new LoginListener() {
            @Override
            public void onLoginSuccess(LoginResultBean.DataBean data) {
                dataBean = data;
                Account = data.account;

                // regTime is written only when none is stored yet (0), so later logins keep the
                // first registration time saved on this device.
                if(msharedPreferences.getLong("regTime",0) == 0){
                    SharedPreferences.Editor editor = msharedPreferences.edit();
                    editor.putLong("regTime",data.new_game_user_regtime);
                    editor.apply();
                }

                // Login report: nickName falls back to the account until setNickName has stored
                // one, the level is fixed at 1, and the time is in epoch seconds.
                GameReportData reportData = new GameReportData();
                reportData.reportType = "entersvr";
                reportData.nickName = msharedPreferences.getString("nickName",data.account);
                reportData.regTime = msharedPreferences.getLong("regTime",0);
                reportData.level = 1;
                reportData.time = System.currentTimeMillis()/1000;
                reportData.ext = "";
                AwSDK.getInstance().gameReport(reportData);

                // After any logout, each later login success resends the stored code to the game,
                // because logoutType is not set back to -1 here.
                if(logoutType != -1){
                    logout(logoutType);
                }
            }

            @Override
            public void onLogout(int code) {
                logoutType =code;
                dataBean = null;
            }
        });
        // Among these payment callbacks, only cancellation reaches the game; the success and
        // failure handlers push nothing.
        AwSDK.getInstance().setPayListener(new PayListener() {
            @Override
            public void onSuccess(String msg, String s1, String s2) {
            }

            @Override
            public void onCancel(String msg) {
                UnityPlayer.UnitySendMessage("PlatformProxy", "onCancel", "");
            }

            @Override
            public void onFail(String msg, String s1, String s2, String s3) {
            }
        });
        // Pushes the SDK's payment-finished signal to the game so it can start polling the order
        // status.
        AwSDK.getInstance().setPayFinishListener(new PayFinishListener() {
            @Override
            public void onFinish() {
                LogTool.e("uu-onFinish");
                UnityPlayer.UnitySendMessage("PlatformProxy", "onFinish", "");
            }
        });
        // The ad callbacks drive adSt, which the game polls through cAdp: 0 loaded, 1 load failed,
        // 2 playback failed or no reward, 3 reward granted.
        AwSDK.getInstance().setAwAdListener(new AwAdListener() {

            @Override
            public void initSuccess() {
                Log.d(TAG, "initSuccess");
                TToast.show(MainActivity.this, "initSuccess！");

                // Marks the ad SDK as ready. If preloadAd was called before init (needPreloadState
                // 2), the deferred preload runs now.
                isInitAd = true;
                if(needPreloadState == 2){
                    preloadAd();
                }
            }

            @Override
            public void initFailed(String msg) {
                Log.d(TAG, "initFailed");
                TToast.show(MainActivity.this, "initFailed！");
            }

            @Override
            public void loadSuccess() {
                Log.d(TAG, "loadSuccess");
                TToast.show(MainActivity.this, "loadSuccess");
                // mLoadSuccess lets loadRewardAd and preloadAd skip a new request while a loaded
                // ad is waiting to be shown.
                mLoadSuccess = true;
                adSt = "0";
            }

            @Override
            public void loadFailed(String msg) {
                Log.d(TAG, "loadFailed");
                TToast.show(MainActivity.this, "loadFailed");
                mLoadSuccess = false;
                adSt = "1";
            }

            @Override
            public void onVideoStart() {
                Log.d(TAG, "onVideoStart");
                TToast.show(MainActivity.this, "onVideoStart！");
            }

            @Override
            public void onVideoError(String msg) {
                Log.d(TAG, "onVideoError");
                TToast.show(MainActivity.this, "onVideoError");
                adSt = "2";
            }

            @Override
            public void onRewardVerify() {
                Log.d(TAG, "onRewardVerify");
                TToast.show(MainActivity.this, "onRewardVerify");
                // Reward verification sets 3. The close handler below keeps that value, so the
                // game reads 3 only when a reward was granted.
                adSt = "3";
            }

            @Override
            public void onVideoClosed() {
                Log.d(TAG, "onVideoClosed");
                TToast.show(MainActivity.this, "onVideoClosed");
                // A close without a prior reward verification counts as a failure (2). For
                // example, a player who quits mid-video goes from 0 to 2.
                if (!adSt.equals("3"))
                {
                    adSt = "2";
                }
            }
        });
        // init runs only after all four listeners are set. startLogin follows it, so login results
        // arrive through the listener above.
        AwSDK.getInstance().init(this);
        //sdk登陆
        AwSDK.getInstance().startLogin();
    }

    /**
     * If an ad is already loaded, it just reports state 0 so the game can show it. Otherwise it
     * requests a fresh load under the caller's scene and the current level, and the outcome
     * arrives through loadSuccess or loadFailed.
     */
    private void loadRewardAd(String scene) {
        if (mLoadSuccess) {
            adSt = "0";
        } else {
            mLoadSuccess = false;
            mIsLoadedAndShow = true;
            AwSDK.getInstance().loadAd(this, "default", lastLevel + "", scene);
        }
    }

    public void reprotAdEcpmInfo(String id) {

    }

    /**
     * Stores the level that later ad requests and payment analytics send.
     */
    public void setLevel(int level)
    {
        lastLevel = level;
    }

    /**
     * Each lifecycle override below calls super first and then hands the same event to the SDK.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AwSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AwSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AwSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AwSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AwSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AwSDK.getInstance().onDestroy(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AwSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AwSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AwSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Tells the game a logout happened, passing the SDK's code as a decimal string.
     */
    private void logout(int type){
        UnityPlayer.UnitySendMessage("PlatformProxy", "OnLogout", type+"");
    }

    public void showToast(String msg)
    {
        ToastUtil.toast(msg);
    }

    public void setGameVersion(String str)
    {
        gameVersion = str;
    }

    public void setCountry(String str)
    {
        country = str;
    }
    /**
     * Starts a purchase from the game's JSON. Without a login it shows a toast and sets PInfo to
     * 3, so the next ckp returns 3. Otherwise it clears PInfo, maps the JSON onto PayData, calls
     * pay, and logs an analysis_startpay event through trackEvent.
     */
    public void startPay(String ext) {
        if(dataBean == null) {
            ToastUtil.toast("未登录");
            PInfo = 3;
            return;
        }
        PInfo = -1;
        // Expects goodsId, goodsName, amount, amount_unit, notify_url, orderNum, server_id,
        // role_id and extras_params as string values.
        Map<String,Object> map = FastJsonUtils.toMap(ext);
        goodsId = (String) map.get("goodsId");
        String productId = (String) map.get("goodsId");
        String productName = (String) map.get("goodsName");
        // An empty goodsName falls back to the built-in table. For example, goodsId iap2 with
        // goodsName "" is sent under the name mapped to iap2.
        if(productName.equals("")) {
            productName = getGoodsName(productId);
        }
        PayData data = new PayData();
        data.amount = (String) map.get("amount");
        data.goodsName = productName;
        data.goodsId = productId;
        data.amount_unit = (String) map.get("amount_unit");
        data.notify_url = (String) map.get("notify_url");
        data.orderNum = (String) map.get("orderNum");
        // Purchases are tied to the logged-in account, not to any account field in the JSON.
        data.site_uid = dataBean.account;

        PayExtData data_ext = new PayExtData();
        data_ext.server_id = (String) map.get("server_id");
        data_ext.role_id = (String) map.get("role_id");
        // server_id and role_id travel as a nested JSON string in the ext field.
        data.ext =  FastJsonUtils.toJson(data_ext);
        data.extras_params = (String) map.get("extras_params");
        //支付
        AwSDK.getInstance().pay(data);

        // The type customAnalysis sends this through trackEvent's second branch. Its level is
        // lastLevel, so trackEvent's level update leaves lastLevel unchanged.
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("type","customAnalysis");
        resultMap.put("level", lastLevel);
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("order_id", map.get("orderNum"));
        eventMap.put("goods_id", goodsId);
        eventMap.put("goods_name", productName);
        // The amount must be a whole-number string. A value such as "6.5" throws
        // NumberFormatException here, after the pay request has already been sent.
        eventMap.put("amount", Integer.parseInt((String) map.get("amount") ));
        eventMap.put("payment","gp");
        eventMap.put("order_time",System.currentTimeMillis());
        eventMap.put("game_level",lastLevel);
        resultMap.put("event_name","analysis_startpay");
        resultMap.put("event_properties",eventMap);
        trackEvent(FastJsonUtils.toJson(resultMap));
    }

    /**
     * Maps a product id to the display name used in payments and pay-notice analytics. Any id not
     * listed yields an empty string.
     */
    private String getGoodsName(String productId)
    {
        switch (productId)
        {
            case "iap1":
                return "200钻石";
            case "iap2":
                return "500钻石+200金币";
            case "iap3":
                return "1025钻石+450金币";
            case "iap4":
                return "2100钻石+900金币";
            case "iap5":
                return "5400钻石+2200金币";
            case "iap6":
                return "11000钻石+4500金币";
            case "iap9":
                return "新手礼包";
            case "iap10":
                return "活动岛屿内购";
            case "iap11":
                return "新手礼包";
            case "iap13":
                return "主岛获得新岛屿1";
            case "iap14":
                return "主岛获得新岛屿2";
            case "iap15":
                return "额外一个工人7折";
            case "iap16":
                return "额外一个工人8.5折";
            case "iap17":
                return "额外一个工人原价";
            case "iap18":
                return "新手礼包";
            case "iap19":
                return "新手礼包";
            case "iap20":
                return "黄金计时器道具";
            case "iap21":
                return "认证地精！";
            case "iap22":
                return "寻宝活动道具";
            case "iap23":
                return "地精竞赛道具";
            case "iap24":
                return "快速耕种道具";
            case "iap25":
                return "超强地精道具";
            case "iap26":
                return "能量大礼包！";
            case "iap27":
                return "能量大礼包！";
            case "iap28":
                return "英雄道具促销";
            case "iap29":
                return "解锁一位英雄！";
            case "iap30":
                return "解锁一位英雄！";
            case "iap31":
                return "解锁一位英雄！";
            case "iap32":
                return "宠物岛获得新岛屿1";
            case "iap33":
                return "宠物岛获得新岛屿3";
            case "iap34":
                return "神兽升级2";
            case "iap35":
                return "珍稀升级2";
            case "iap36":
                return "传奇升级2";
            case "iap37":
                return "普通神兽道具";
            case "iap38":
                return "珍稀神兽道具";
            case "iap39":
                return "传奇神兽道具";
            case "iap43":
                return "节日岛屿内购";
            case "iap48":
                return "黑色星期五内购1";
            case "iap49":
                return "黑色星期五内购2";
            case "iap51":
                return "圣诞节内购1";
            case "iap52":
                return "圣诞节内购2";
            case "iap53":
                return "周年庆内购1";
            case "iap54":
                return "饥饿精灵道具";
            case "iap55":
                return "神兽升级1";
            case "iap56":
                return "珍稀升级1";
            case "iap57":
                return "传奇升级1";
            case "iap58":
                return "活力市场道具";
            case "iap59":
                return "合并竞赛道具";
            case "iap60":
                return "主岛2获得新岛屿1";
            case "iap61":
                return "主岛2获得新岛屿2";
            case "iap62":
                return "主岛2获得新岛屿3";
            case "iap99":
                return "获得1名新工人";
            // Both ids share the same name.
            case "iap100":
            case "iap101":
                return "等级礼包";
            default:
                return "";
        }
    }

    // 签名证书的MD5（小写十六进制），失败时返回空串
    public String logTest(){
        // Stays empty if any step below throws, so the method returns "" on failure.
        String apkRaw = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            // Only the first signature in the array is hashed.
            Signature sign = signs[0];
            byte[] signature = sign.toByteArray();
            MessageDigest md = MessageDigest.getInstance("MD5");
            if(md != null){
                byte[] digest = md.digest(signature);
                StringBuilder hexString = new StringBuilder();
                for (byte aByte : digest) {
                    // OR-ing with 0x100 forces a three-digit hex string, and substring(1, 3) keeps
                    // the last two digits. Each byte therefore becomes exactly two characters. For
                    // example, byte 0x0A gives "10a", then "0a".
                    hexString.append(Integer.toHexString(aByte & 0xFF | 0x100).substring(1, 3));
                }
                apkRaw = hexString.toString();
            }
        } catch (Exception e) {
        }
        return apkRaw.toLowerCase();
    }

    /**
     * Converts a game analytics JSON into one SDK report. Type levelup becomes a levelup report.
     * Type customAnalysis is forwarded whole after two fields are added. Any other type is rebuilt
     * from its mType key into an event_name and event_properties map. Paths that reach the end
     * take the level from the payload and stamp the time and regTime.
     */
    public void trackEvent(String ext) {
        Map<String,Object> dataMap = FastJsonUtils.toMap(ext);
        String mtype = (String)dataMap.get("type");
        GameReportData reportData = new GameReportData();
        if(mtype.equals("levelup")){
            reportData.reportType = "levelup";
        }else if(mtype.equals("customAnalysis")) {
            // The payload's own event_properties map gains game_ver and country before the whole
            // payload becomes ext.
            reportData.reportType = "custom";
            ((Map)dataMap.get("event_properties")).put("game_ver",getVersionCode(this)+"&3.4.4");
            ((Map)dataMap.get("event_properties")).put("country",this.getResources().getConfiguration().locale.getCountry());
            reportData.ext = FastJsonUtils.toJson(dataMap);
            Log.d("TD","ext="+ reportData.ext);
        }else{
            reportData.reportType = "custom";
            // This branch is chosen by the mType key, which is separate from type.
            String key = (String)dataMap.get("mType");
            Map<String,Object> eventData = new HashMap<>();
            // The (int) casts unbox Integer values, so origin_money and termin_money must be JSON
            // integers. The three optional counts default to 0 when absent.
            if(key.equals("sys.pay_notice")){
                eventData.put("user_action","支付通知");
                eventData.put("order_id",(String)dataMap.get("order_id"));
                eventData.put("goods_id",(String)dataMap.get("goods_id"));
                eventData.put("goods_name",getGoodsName((String)dataMap.get("goods_id")));
                // The pay-notice amount is read as a decimal string, unlike startPay, which needs
                // an integer.
                eventData.put("amount",Float.parseFloat((String)dataMap.get("amount")));
                eventData.put("level",lastLevel);
                eventData.put("origin_money",(int)dataMap.get("origin_money"));
                eventData.put("termin_money",(int)dataMap.get("termin_money"));
                eventData.put("crystals_amount",dataMap.containsKey("crystals_amount")?(int)dataMap.get("crystals_amount"):0);
                eventData.put("coins_amount",dataMap.containsKey("coins_amount")?(int)dataMap.get("coins_amount"):0);
                eventData.put("energy_amount",dataMap.containsKey("energy_amount")?(int)dataMap.get("energy_amount"):0);
                eventData.put("kx_version", gameVersion);
                eventData.put("kx_country", country);
                eventData.put("versionCode", getVersionCode(this) + "");
            }else if(key.equals("sys.money")){
                eventData.put("user_action","经济变动");
                // change_type values 1 to 7 pick a resource name. Any other value leaves name
                // unset.
                int type = (int)dataMap.get("change_type");
                switch (type){
                    case 1:
                        eventData.put("name","金币");
                        break;
                    case 2:
                        eventData.put("name","钻石");
                        break;
                    case 3:
                        eventData.put("name","魔法棒");
                        break;
                    case 4:
                        eventData.put("name","工人");
                        break;
                    case 5:
                        eventData.put("name","经验");
                        break;
                    case 6:
                        eventData.put("name","体力");
                        break;
                    case 7:
                        eventData.put("name","等级");
                        break;
                }
                eventData.put("reason",(String) dataMap.get("reason"));
                eventData.put("level",(int) dataMap.get("level"));
                eventData.put("amount",(int) dataMap.get("amount"));
                eventData.put("termin_amount",(int) dataMap.get("termin_amount"));
                eventData.put("origin_amount",(int) dataMap.get("origin_amount"));
                eventData.put("kx_version", gameVersion);
                eventData.put("kx_country", country);
                eventData.put("versionCode", getVersionCode(this) + "");
            } else if(key.equals("sys.level")){
                eventData.put("user_action","关卡通知");
                eventData.put("kx_version", gameVersion);
                eventData.put("level", lastLevel);
                eventData.put("kx_country", country);
                eventData.put("versionCode", getVersionCode(this) + "");
                return;
            }
            else if(key.startsWith("guide_")){
                eventData.put("user_action","埋点事件");
                eventData.put("name",key);
                eventData.put("kx_version", gameVersion);
                eventData.put("level", lastLevel);
                eventData.put("kx_country", country);
                eventData.put("versionCode", getVersionCode(this) + "");
            }
            // These two fields are added to every event built in this branch, next to the
            // kx_version, kx_country and versionCode fields set above.
            eventData.put("game_ver",getVersionCode(this)+"&3.4.4");
            eventData.put("country",this.getResources().getConfiguration().locale.getCountry());
            // The SDK records a custom report under ext's event_name, with event_properties as its data.
            Map<String,Object> extMap = new HashMap<>();
            extMap.put("event_name", key);
            extMap.put("event_properties", eventData);
            reportData.ext = FastJsonUtils.toJson(extMap);
        }


        // A payload level becomes the new lastLevel, which later ad loads and payment analytics
        // use.
        if(dataMap.containsKey("level"))
            lastLevel = (int)dataMap.get("level");
        reportData.level = (Integer)dataMap.get("level");
        // Time is sent in epoch seconds, and regTime is the value stored on first login.
        reportData.time = System.currentTimeMillis()/1000;
        reportData.regTime = msharedPreferences.getLong("regTime",0);
        AwSDK.getInstance().gameReport(reportData);
    }

    /**
     * The parameter is ignored. This returns the account from the latest login, or "" before any
     * login.
     */
    public String getAccount(String param){
        return Account;
    }

    public String getCustomerQQ(String param){
        return CustomerQQ;
    }

    /**
     * Saved asynchronously by apply(). The next login report uses it instead of the account.
     */
    public void setNickName(String nickName){
        SharedPreferences.Editor editor = msharedPreferences.edit();
        editor.putString("nickName",nickName);
        editor.apply();
    }

    public String isNeedRevert(String param) {
        return revertStr;
    }

    /**
     * Passes the game's string to the SDK's cloud save unchanged.
     */
    public void uploadData(String CryMsg)
    {
        AwSDK.getInstance().saveUserGameData(CryMsg);
    }

    public String getGameConfig(String param)
    {
        return gameConfig;
    }

    /**
     * Returns 0 if the package lookup fails. getChannelIdAndVCode treats 0 as unavailable.
     */
    public static int getVersionCode(Context _context) {
        try {
            PackageInfo pi = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
            return pi.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns an empty string if the package lookup fails.
     */
    public static String getVersionName(Context _context) {
        try {
            PackageInfo pi = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public String getAppId(String param){
        return Kits.Package.getAppMetaData("AW_APP_ID");
    }

    /**
     * Returns "channelId,versionCode", for example "1001,12". It returns "" when the channel id is
     * null or the version code came back as 0.
     */
    public String getChannelIdAndVCode(String param){
        String channelId = AwSDK.getInstance().getRealChannelId();
        int vCode = getVersionCode(this);
        if(channelId == null || vCode == 0){
            return "";
        }else {
            return channelId + "," + vCode;
        }
    }

    /**
     * Collapses every channel type except huawei into "other".
     */
    public String getChannelType(String param){
        String channelType = AwSDK.getInstance().getChannelType();
        if(channelType.equals("huawei")){
            return channelType;
        }else {
            return "other";
        }
    }

    /**
     * Both this and showWebViewDialog ignore their argument and return "" right away; the SDK
     * handles the dialog itself.
     */
    public String AccountDelete(String param){
        AwSDK.getInstance().accountDelete();
        return "";
    }

    public String showWebViewDialog(String code){
        AwSDK.getInstance().showWebViewDialog("services");
        return "";
    }

    /**
     * Overload callable with one string argument; the argument is ignored.
     */
    public String getPackageName(String param){
        return getPackageName();
    }

    /**
     * Types 1, 2 and 3 open the agreement, children and privacy dialogs. Any other type opens
     * nothing. It always returns 0.
     */
    public int showAgreementDialog(int type){
        if(type == 1){
            AwSDK.getInstance().showAgreementDialog("AGREEMENT");
        }else if(type == 2){
            AwSDK.getInstance().showAgreementDialog("CHILDREN");
        }else if(type == 3){
            AwSDK.getInstance().showAgreementDialog("PRIVACY");
        }
        return 0;
    }

    /**
     * Set true only by the ad SDK's initSuccess callback.
     */
    private Boolean isInitAd = false;
    private int needPreloadState = 0; //1:已预加载 2:初始化完成后需要预加载

    /**
     * Starts an asynchronous fetch of the account's cloud save and returns whether a login allowed
     * it. revertStr is cleared first, so isNeedRevert returns "" until the callback stores "1" (no
     * save) or the data.
     */
    public boolean getServerData(){

        boolean isOk = false;

        revertStr = "";

        if(dataBean != null)
        {
            isOk = true;
            AwSDK.getInstance().getUserGameData(new GameUserDataCallback() {
                @Override
                public void onSuccessResult(String gameUserData) {
                    if(gameUserData == null || gameUserData.equals(""))
                    {
                        // 该账号没有存档信息
                        revertStr = "1";
                    }else
                    {
                        revertStr = gameUserData;
                    }
                }
            });

        }

        return  isOk;
    }

    /**
     * Estimates the wall-clock boot time in epoch seconds: current millis minus millis since boot,
     * divided by 1000. For example, now at 5,000,000 ms after 2,000,000 ms of uptime gives 3000.
     */
    public long getBootTime(){
        long now = System.currentTimeMillis();
        return ( now -  SystemClock.elapsedRealtimeNanos()/1000000)/1000;
    }

    /**
     * Returns false without an SDK call when nobody is logged in.
     */
    public boolean enterGameMain(){
        if(dataBean == null)
            return false;
        AwSDK.getInstance().enterGameMain();
        return true;
    }

    private boolean mHasShowDownloadActive = false;
    private boolean mIsExpress = false;
    private String adSt = "-1"; //-1未加载 0加载成功 1加载失败 2播放失败或未获奖励 3获得奖励
    /**
     * Overwritten in onCreate by the manifest meta-data value.
     */
    private String mAdUnitHorizontalId = "AD_UNIT_ID_PLACEHOLDER";
    private AdRewardManager mAdRewardManager;
    private boolean mIsLoadedAndShow;
    private boolean mLoadSuccess;

    /**
     * Puts the polled ad state back to not loaded (-1).
     */
    public void resetAd(){
        adSt = "-1";
    }

    /**
     * The state is reset on the calling thread before the load is posted. A poll between the two
     * therefore sees -1, not a stale result.
     */
    public void loadAd(final String codeId)
    {
        adSt = "-1";

        // 切到主线程加载
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.instance().doLoadAd(codeId);

            }
        });
    }

    /**
     * Before SDK init it only records state 2, so initSuccess runs it later. After init it records
     * state 1 and requests a load under scene preloadAd, unless an ad is already loaded.
     */
    public void preloadAd(){
        if(isInitAd){
            needPreloadState = 1;
            if (!mLoadSuccess) {
                mLoadSuccess = false;
                mIsLoadedAndShow = false;
                AwSDK.getInstance().loadAd(MainActivity.this, "default", lastLevel + "", "preloadAd");
            }
            return;
        }
        needPreloadState = 2;
    }


    // 激励视频广告状态
    public String cAdp(String codeId)
    {
        return adSt;
    }

    /**
     * Runs on the UI thread when posted by loadAd.
     */
    private void doLoadAd(String codeId) {
        loadRewardAd(codeId);
    }

    /**
     * Holds the scene of the most recent showAd call.
     */
    public static  String adScene = "";

    /**
     * Shows the ad on the UI thread and clears mLoadSuccess, so the next load request fetches a
     * fresh ad. The playback outcome reaches the game as adSt 2 or 3 through cAdp.
     */
    public void showAd(String scene) {
        adScene = scene;
        // 切到主线程播放
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AwSDK.getInstance().showAd(MainActivity.this, "default", lastLevel + "", scene);
                mLoadSuccess = false;
            }
        });
    }

    // 查询订单状态
    public void ckps(String industId)
    {
        // Cleared before the query, so ckp returns -1 until the SDK's callback supplies the order
        // result.
        PInfo = -1;
        AwSDK.getInstance().queryGameIndent(industId, new GameIndentListener() {
            @Override
            public void onResult(final int Info) {
                PInfo = Info;
            }
        });
    }

    // 订单查询结果
    public int ckp(String param) {
        // Returns the latest order-query value without starting a query.
        return PInfo;
    }
    //退出监听
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
        // The back key is always consumed and exit is handed to the SDK. Only its success callback
        // ends the process; cancel leaves the game running. Other keys return false.
        boolean ret = false;
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            ret = true;
            AwSDK.getInstance().exit(this, new ExitListener() {
                @Override
                public void onSuccess() {
                    System.exit(0);
                }
                @Override
                public void onCancel() {
                }
            });
        }
        return ret;
    }

    /**
     * Returns the floating ball position as "x,y". x is the left margin and y is measured up from
     * the bottom of the real screen (height minus topMargin); the result is "0,0" without layout
     * params. For example, leftMargin 40 and topMargin 300 on a 2400-pixel-tall display give
     * "40,2100".
     */
    public String getFloatBallPos(String s)
    {
        String res = "0,0";
        ViewGroup.MarginLayoutParams params = FloatBallHelper.get().getLayoutParams();
        if (params != null)
        {
            LogTool.e("悬浮球X：" + params.leftMargin + " y:" + params.topMargin);
            LogTool.e("悬浮球rightMargin：" + params.rightMargin + " bottomMargin:" + params.bottomMargin);
            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            LogTool.e("width：" + width + " height:" + height);
            res = params.leftMargin + "," + (height-params.topMargin);
            LogTool.e("pos：" + res);
        }
        return res;
    }

}
