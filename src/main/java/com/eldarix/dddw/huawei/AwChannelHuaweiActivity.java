/*
 * Demo activity for exercising an SDK. First the user picks a game entry and a server environment.
 * onNext then registers SDK callbacks and initializes the SDK with the chosen game's app id and
 * key. Public methods taking a View then call single SDK features such as login, pay, ads, reports
 * and data storage. State is shared through fields: selectGame writes the static id, key and
 * channel that onNext reads, the login listener sets loginData that startPay requires, and the
 * device-code callback fills the strings that getDeviceCode shows. Every lifecycle callback is
 * forwarded to the SDK after the framework's own handling.
 */
package com.eldarix.dddw.huawei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import aw.sdk.AwSdkManager;
import app.net.ApiConfig;
import app.channel.huawei.HuaweiSdkImpl;
import sdk.demo.app.config.GameList;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayExtData;
import com.beldano.sdk.callback.AwAdListener;
import com.beldano.sdk.callback.AwPrivacyListener;
import com.beldano.sdk.callback.DeviceCodeCallback;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.callback.UserAuthListener;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import java.util.List;

public class AwChannelHuaweiActivity extends Activity {

    /**
     * Written only by selectGame and read by onNext. Being static, the values are shared by every
     * instance of this activity.
     */
    public static String selectedAppId;
    public static String selectedAppKey;

    /**
     * Set by the login listener on success and cleared on logout. startPay refuses to build an
     * order while it is null.
     */
    public LoginResultBean.DataBean loginData;
    /**
     * These start as empty strings rather than null, so getDeviceCode shows blanks instead of the
     * text "null" until the device-code callback delivers values.
     */
    public String oaid = "";
    public String imei = "";
    public String imei2 = "";
    /**
     * Post-incremented by gameReport, so the first report sends level 68, the next 69, and so on.
     */
    public int gameLevel = 68;
    public ScrollView testScrollView;
    public Button showAdButton;


    /**
     * The order matters. initGameList needs the inflated layout, and selectGame(0) guarantees
     * selectedAppId is non-null before onNext calls equals on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AwSDK.getInstance().onCreate(this);
        setContentView(ResourceUtil.getLayoutId(this, "aw_channel_huawei_activity_main"));
        initGameList();
        initViews();
        selectGame(0);
        AwSDK.getInstance().enterGameMain();
    }

    /**
     * Each GameList entry is read as a list: index 0 is the label, and selectGame reads indices 1
     * to 3. The layout must define rb_game_0 through rb_game_(n-1) for n entries, or findViewById
     * returns null here.
     */
    public final void initGameList() {
        for (int i = 0; i < GameList.games.size(); i++) {
            RadioButton gameRb = findViewById(ResourceUtil.getId(this, "rb_game_" + i));
            gameRb.setText(GameList.games.get(i).get(0));
        }
    }

    public final void initViews() {
        RadioGroup rgService = findViewById(ResourceUtil.getId(this, "rg_service"));
        RadioGroup rgGame = findViewById(ResourceUtil.getId(this, "rg_game"));
        showAdButton = findViewById(ResourceUtil.getId(this, "button_showAd"));

        rgService.setOnCheckedChangeListener((group, checkedId) -> onServiceChanged(group, checkedId));
        // An anonymous listener rather than a lambda, so the game group's handler must refer to
        // the activity as AwChannelHuaweiActivity.this.
        rgGame.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Maps the checked view id back to a game index by comparing it with each
                // rb_game_j id. With no match, the previous selection stays.
                for (int j = 0; j < GameList.games.size(); j++) {
                    if (checkedId == ResourceUtil.getId(AwChannelHuaweiActivity.this, "rb_game_" + j)) {
                        selectGame(j);
                    }
                }
            }
        });
    }

    // 切换测试/正式服务器地址
    private void onServiceChanged(RadioGroup radioGroup, int checkedId) {
        // Any other checked id leaves both ApiConfig URLs as they were. The change only affects
        // requests that read ApiConfig afterwards.
        if (checkedId == ResourceUtil.getId(this, "rb_test")) {
            ApiConfig.userUrl = "http://user-test.sdk.example";
            ApiConfig.sdkServiceUrl = "http://pay-test.sdk.example";
        } else if (checkedId == ResourceUtil.getId(this, "rb_release")) {
            ApiConfig.userUrl = "https://user.sdk.example";
            ApiConfig.sdkServiceUrl = "https://pay.sdk.example";
        }
    }

    /**
     * index must be within GameList.games. For example, index 0 copies entry 0's elements 1, 2 and
     * 3 into the app id, the app key and ChannelManage.channelId.
     */
    public final void selectGame(int index) {
        List<String> game = GameList.games.get(index);
        selectedAppId = game.get(1);
        selectedAppKey = game.get(2);
        ChannelManage.channelId = game.get(3);
    }

    /**
     * Swaps the selection screen for the test screen, registers every SDK listener, and only then
     * calls init with the selected credentials. Calling it again registers fresh listeners and
     * calls init again.
     */
    public void onNext(View v) {
        // Toasts the label of the first entry whose app id matches the current selection. If
        // nothing matches, no toast is shown.
        for (List<String> game : GameList.games) {
            if (selectedAppId.equals(game.get(1))) {
                ToastUtil.toast("当前选择游戏：" + game.get(0));
                break;
            }
        }
        RelativeLayout selectLayout = findViewById(ResourceUtil.getId(this, "select_layout"));
        testScrollView = findViewById(ResourceUtil.getId(this, "testScrollView"));
        selectLayout.setVisibility(View.GONE);
        testScrollView.setVisibility(View.VISIBLE);

        AwSDK.getInstance().setDeviceCodeCallback(new DeviceCodeCallback() {
            @Override
            public void onResultOAId(String OAId) {
                oaid = OAId;
            }

            @Override
            public void onResultIMEI(String IMEI, String IMEI2) {
                imei = IMEI;
                imei2 = IMEI2;
            }
        });
        // onLogout clears loginData, so startPay stops working until the next successful login.
        AwSDK.getInstance().setLoginListener(new LoginListener() {
            @Override
            public void onLoginSuccess(LoginResultBean.DataBean result) {
                loginData = result;
            }

            @Override
            public void onLogout(int logoutType) {
                loginData = null;
                LogTool.e(logoutType + "");
            }
        });
        AwSDK.getInstance().setPayListener(new PayListener() {
            @Override
            public void onSuccess(String cpOrderId, String sdkOrderId, String payType) {
            }

            @Override
            public void onFail(String cpOrderId, String sdkOrderId, String payType, String errMsg) {

            }

            @Override
            public void onCancel(String cpOrderId) {
                //支付被取消
            }
        });
        AwSDK.getInstance().setUserAuthListener(new UserAuthListener() {
            @Override
            public void isAuth(int isAdult, int sex, int age, String birthDate) {
                LogTool.e("isAdult:"+isAdult);
            }
        });
        // Ties the show-ad button to the ad state. It becomes visible on loadSuccess and is hidden
        // again on load failure, video error or reward verification.
        AwSDK.getInstance().setAwAdListener(new AwAdListener() {
            @Override
            public void initSuccess() {
                //初始化成功
            }

            @Override
            public void initFailed(String error) {
                //初始化失败
            }

            @Override
            public void loadSuccess() {
                showAdButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void loadFailed(String error) {
                showAdButton.setVisibility(View.GONE);
            }

            @Override
            public void onVideoStart() {
            }

            @Override
            public void onVideoError(String error) {
                showAdButton.setVisibility(View.GONE);
            }

            @Override
            public void onRewardVerify() {
                //广告播放完成
                showAdButton.setVisibility(View.GONE);
            }

            @Override
            public void onVideoClosed() {
                //广告被关闭
                ToastUtil.toast("广告关闭了");
            }
        });

        // 使用所选游戏的参数初始化SDK
        AwSdkManager.customAppId = selectedAppId;
        AwSdkManager.customAppKey = selectedAppKey;
        // The privacy listener's two outcomes only show a toast. Neither changes any state in this
        // activity.
        AwSDK.getInstance().init(this, new AwPrivacyListener() {
            @Override
            public void onAgree() {
                //同意隐私协议
                ToastUtil.toast("onAgree");
            }



            @Override
            public void onReject() {
                //拒绝隐私协议
                ToastUtil.toast("onReject");
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        AwSDK.getInstance().onStart(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        AwSDK.getInstance().onRestart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AwSDK.getInstance().onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AwSDK.getInstance().onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AwSDK.getInstance().onStop(this);
    }

    /**
     * System.exit(0) ends the whole process once the SDK has handled destruction. The static
     * selections and ApiConfig values are therefore reset on the next launch.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AwSDK.getInstance().onDestroy(this);
        System.exit(0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AwSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AwSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AwSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void startLogin(View view) {
        AwSDK.getInstance().startLogin();
    }

    /**
     * loadAd and showAd take the same arguments. The button that triggers showAd is only made
     * visible after the listener reports loadSuccess.
     */
    public void preloadLoadAd(View view) {
        AwSDK.getInstance().loadAd(this, "default", "1", "");
    }

    public void showAd(View view) {
        AwSDK.getInstance().showAd(this, "default", "1", "");
    }

    /**
     * Builds a fixed test order for the logged-in account. Without a login it only toasts and
     * returns.
     */
    public void startPay(View view) {
        if (loginData == null) {
            ToastUtil.toast("未登录");
            return;
        }
        PayData payData = new PayData();
        payData.amount = "0.1";
        payData.goodsName = "1金币";
        payData.goodsId = "text001";
        payData.amount_unit = "CNY";
        payData.notify_url = "https://api.sdk.example/index/notify";
        // The order number is the current time in milliseconds, so two orders created within the
        // same millisecond get the same number.
        payData.orderNum = String.valueOf(System.currentTimeMillis());
        payData.site_uid = loginData.account;
        PayExtData payExtData = new PayExtData();
        payExtData.server_id = "1001";
        payExtData.role_id = "abc";
        // ext holds PayExtData serialized by FastJsonUtils into a JSON string, not the object
        // itself.
        payData.ext = FastJsonUtils.toJson(payExtData);
        payData.extras_params = "abc";
        // 调起支付
        // 传入PayData类的实例化对象，作为参数传入到支付方法内.
        AwSDK.getInstance().pay(payData);
    }

    public void logOut(View view) {
        AwSDK.getInstance().logout();
    }

    //获取设备唯一标识
    public void getDeviceCode(View view) {
        ToastUtil.toast("OAID:" + oaid + "\nIMEI:" + imei + "\nIMEI2:" + imei2);
    }

    //游戏上报数据
    public void gameReport(View view) {
        GameReportData reportData = new GameReportData();

        //entersvr：用户选服
        reportData.reportType = "entersvr";
        reportData.nickName = "李元芳";
        // Sends the current level, then raises it for the next report.
        reportData.level = gameLevel++;
        // Seconds since the epoch via integer division, e.g. 1234567 ms becomes 1234 s. time and
        // regTime are read separately, so they can differ by one second across a boundary.
        reportData.time = (System.currentTimeMillis() / 1000L);
        reportData.regTime = (System.currentTimeMillis() / 1000L);
        // A hand-written JSON string passed as-is, with no serialization step.
        reportData.ext = "{\"server_name\":\"刀剑1区\",\"power\":999999}";
        AwSDK.getInstance().gameReport(reportData);
    }


    //游戏广告上报
    public void adReport(View view){
        AdReportData adReportData = new AdReportData();
        adReportData.ad_id = "adc";
        adReportData.ad_type = "1";
        adReportData.ad_platform = "GDT";
        adReportData.ad_time = 30;
        adReportData.action_type = "show";
        adReportData.status = 0;
        adReportData.ad_place = "top";
        adReportData.ad_data = "";
        AwSDK.getInstance().adReport(adReportData);
    }

    //游戏数据保存，用户游戏数据同步服务端
    public void saveUserGameData(View view){
        // Sends a fixed, pre-built JSON string unchanged.
        AwSDK.getInstance().saveUserGameData("{\"empty\":false,\"params\":{\"role_name\":\"263163\",\"third_order_id\":\"119_1611051338_263163_sdk_sdk00106001_Hb\",\"amount\":\"600\",\"sign\":\"8AD0872CC89BA6CDE539394E1DAD9E04\",\"callback\":\"http://game.example/sdk_pay.php\",\"method_version\":\"v2\",\"area_id\":\"119\",\"title\":\"60钻石\"}}");
    }

    //游戏数据读取，用户游戏数据从服务端获取
    public void getUserGameData(View view){
        // The result arrives through the callback and is only logged under the aw_socket tag.
        AwSDK.getInstance().getUserGameData(data -> LogTool.e("aw_socket",data));
    }

    //游戏客户端配置保存，游戏数据保存在客户端
    public void saveGameConfigData(View view){
        // Writes the same key that getGameConfigData reads back, so the two can be used as a round
        // trip.
        AwSDK.getInstance().saveGameConfigData("abc_key","abc_value");
    }

    //游戏客户端配置读取，游戏数据从客户端获取
    public void getGameConfigData(View view){
        // Reads abc_key, which saveGameConfigData writes, and logs the value under the aw_socket
        // tag.
        AwSDK.getInstance().getGameConfigData("abc_key", data -> LogTool.e("aw_socket",data));
    }

    public void testUpdate(View view) {
        HuaweiSdkImpl.checkUpdate(this,true);
    }

    public void accountDelete(View view){
        AwSDK.getInstance().accountDelete();
    }

}
