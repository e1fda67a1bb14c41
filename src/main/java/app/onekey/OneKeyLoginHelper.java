/*
 * Runs phone-number one-tap login through the gateway auth SDK, and falls back to other login
 * dialogs when one-tap can't be used. init() sets up one shared static PhoneNumberAuthHelper. Its
 * token listener starts the pre-fetch in accelerateLoginPage() after the environment check, and
 * later turns a token success into a server login through VisitorLoginHelper.loginWithToken.
 * login() needs init() to have run: it either opens PhoneLoginDialog, or rebuilds the auth page
 * with configAuthPage() and requests a token. The auth page holds a row of other login types built
 * from the server-configured lists; their clicks go through onLoginTypeSelected, which is gated by
 * checkAgreement.
 */
package app.onekey;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.R;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.ui.view.recycler.SyLinearLayoutManager;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

import wechat.WechatLoginHelper;
import adapter.LoginTypeAdapter;
import dialog.AccountLoginDialog;
import dialog.MoreLoginTypeDialog;
import dialog.PhoneLoginDialog;
import dialog.PhoneLoginGuide;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OneKeyLoginHelper {

    /**
     * Set once by init() and shared by all instances; it stays null when init() returns early,
     * which the null checks in hideLoading, dismissLoginPage and login() rely on.
     */
    public static PhoneNumberAuthHelper phoneAuthHelper;
    /**
     * Starts true, so login() tries the auth page first; it is cleared by any token or pre-fetch
     * failure and set again by a token success.
     */
    public static boolean oneKeyAvailable = true;
    /**
     * Assigned only when createLoginTypeView builds the list form of the row.
     */
    public LoginTypeAdapter loginTypeAdapter;
    /**
     * Alternative login types shown on the auth page, rebuilt by each configAuthPage() call from
     * LOGIN_TYPE_LIST1 plus "LOGIN_MORE" when the second list has any supported type.
     */
    public List<String> loginTypeList;
    public List<String> authLoginTypeList;
    /**
     * Mirrors the checkbox on the auth page; onLoginTypeSelected refuses every login type while it
     * is false.
     */
    public boolean checkAgreement;
    /**
     * Set before the helper is created, so a second init() call returns at once, even while the
     * first is still waiting on SDK callbacks.
     */
    public static volatile boolean isInit = false;
    /**
     * True only while login() has chosen the auth-page path; the pre-fetch failure callback uses
     * it to decide whether to open a fallback dialog.
     */
    public static boolean isOneKeySdkWork;


    public static void reportEvent(String event) {
        saveEvent(event);
    }

    /**
     * Despite its name, this only starts the pre-fetch; the token itself is requested by login().
     */
    public static void getVerifyToken() {
        accelerateLoginPage();
    }

    public static boolean getOneKeyStatus() {
        return isOneKeySdkWork;
    }

    /**
     * Safe to call before init(): it does nothing while the helper is null.
     */
    public static void hideLoading() {
        if (phoneAuthHelper != null) {
            phoneAuthHelper.hideLoginLoading();
        }
    }

    /**
     * Exits without marking the helper as set up when neither server list offers "LOGIN_ONEKEY",
     * so a later call can retry once the lists are filled.
     */
    public static void init() {
        if (isInit) {
            return;
        }

        // Both lists empty means the login types are not loaded yet; returning here leaves isInit
        // false.
        if (Kits.Empty.check(Constants.LOGIN_TYPE_LIST1) && Kits.Empty.check(Constants.LOGIN_TYPE_LIST2)) {
            return;
        }
        //初始化
        boolean isSupportOneKey = false;
        if (!Kits.Empty.check(Constants.LOGIN_TYPE_LIST1)) {
            isSupportOneKey = Constants.LOGIN_TYPE_LIST1.contains("LOGIN_ONEKEY");
        }

        // Either list is enough: for example, LIST1 = ["LOGIN_PHONE"] and LIST2 = ["LOGIN_ONEKEY"]
        // still enables one-tap.
        if (!Kits.Empty.check(Constants.LOGIN_TYPE_LIST2) && Constants.LOGIN_TYPE_LIST2.contains("LOGIN_ONEKEY")) {
            isSupportOneKey = true;
        }

        if (!isSupportOneKey) {
            LogTool.e("服务端接口未配置手机一键登录");
            return;
        }

        isInit = true;
        // The listener is static state shared by every OneKeyLoginHelper; its callbacks handle
        // both the environment check started below and the getLoginToken call in login().
        phoneAuthHelper = PhoneNumberAuthHelper.getInstance(AwSDK.mActivity, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                try {
                    TokenRet tokenRet = TokenRet.fromJson(ret);
                    // The result of checkEnvAvailable below arrives here and starts the pre-fetch.
                    if ("600024".equals(tokenRet.getCode())) {
                        LogTool.e("本机终端⽹络环境⽀持⼀键登录" + ret);
                        getVerifyToken();
                    }

                    if ("600001".equals(tokenRet.getCode())) {
                        LogTool.e("唤起授权页成功：" + ret);
                    }

                    // The code for a token from getLoginToken; only this branch logs in.
                    if ("600000".equals(tokenRet.getCode())) {
                        LogTool.e("获取token成功");
                        oneKeyAvailable = true;
                        // ClickUtils.isFastClick() is timing-based, so calling it here also counts
                        // as a click for the visitor guard in onLoginTypeSelected.
                        if (ClickUtils.isFastClick()) {
                            LogTool.e("登录防爆点击");
                            return;
                        }
                        // Tapping again within the fast-click window drops this token without
                        // hiding the loading state or logging in; oneKeyAvailable is already true by
                        // then.
                        hideLoading();
                        reportEvent("app_click_oneClickLogin");
                        VisitorLoginHelper.loginWithToken(null, null, null, tokenRet.getToken(), "LOGIN_ONEKEY");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String ret) {
                LogTool.e("获取token失败：" + ret);
                // Every token failure clears oneKeyAvailable, so later login() calls skip the auth page
                // and open PhoneLoginDialog until a token success sets it true again.
                oneKeyAvailable = false;
                try {
                    TokenRet tokenRet = TokenRet.fromJson(ret);
                    // Only these two failure codes close the auth page and open the SMS phone
                    // dialog; other failures just log and clear the flag.
                    if ("600002".equals(tokenRet.getCode())
                            || "600011".equals(tokenRet.getCode())) {
                        ToastUtil.toast(tokenRet.getMsg());
                        dismissLoginPage(true);
                        new PhoneLoginDialog().show(AwSDK.mActivity, false, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        phoneAuthHelper.getReporter().setLoggerEnable(true);
        // setAuthSDKInfo runs before checkEnvAvailable, so the check runs with the configured
        // secret.
        phoneAuthHelper.setAuthSDKInfo(Constants.PHONE_ONE_KEY_SECRET);
        phoneAuthHelper.checkEnvAvailable(2);
    }

    /**
     * The MMKV flag makes the "first agree" event a one-time record: once it is cleared, later
     * agreements store nothing.
     */
    public final void reportAgreementFirstAgree() {
        if (MMKVUtils.needAgreeAgreementReport()) {
            MMKVUtils.setNoNeedAgreeAgreementReport();
            EventData.EventsBean message = new EventData.EventsBean();
            message.event = "app_agreement_first_agree";
            message.properties.put("mac", DeviceUtil.getMac());
            MMKVUtils.saveEventData(message);
        }
    }


    /**
     * Runs on every login() before getLoginToken, so the page picks up the current login-type
     * lists, agreement state and logo setting.
     */
    public final void configAuthPage() {
        int screenOrientation = !Constants.IS_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

        WindowManager wm = (WindowManager) AwSDK.mActivity.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);

        // The registered custom layouts are removed first so each call registers its views again
        // on a fresh set instead of adding to those of an earlier call.
        phoneAuthHelper.removeAuthRegisterXmlConfig();
        phoneAuthHelper.removeAuthRegisterViewConfig();

        // The same expression feeds setPrivacyState below, so the drawn checkbox and this field
        // start in agreement.
        checkAgreement = Constants.IS_AGREE_POLICY && MMKVUtils.isCheckAgreeAgreemen();

        // getLoginTypeList returns a new ArrayList, so adding "LOGIN_MORE" never changes
        // Constants.LOGIN_TYPE_LIST1.
        loginTypeList = getLoginTypeList(Constants.LOGIN_TYPE_LIST1);
        authLoginTypeList = getLoginTypeList(Constants.LOGIN_TYPE_LIST2);
        if (!Kits.Empty.check(authLoginTypeList)) {
            loginTypeList.add("LOGIN_MORE");
        }

        int dialog_width = 0;
        int dialog_height = 0;

        // The logo row needs extra height: portrait is 310 without a logo and 340 with one.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            dialog_width = Constants.IS_LANDSCAPE ? 330 : 330;
            dialog_height = Constants.IS_LANDSCAPE ? 290 : 310;
        } else {
            dialog_width = Constants.IS_LANDSCAPE ? 330 : 330;
            dialog_height = Constants.IS_LANDSCAPE ? 330 : 340;
        }
        // Integer division: 310 / 20 gives 15, 340 / 20 gives 17, and 290 / 20 gives 14. Most
        // vertical offsets below are multiples of this step.
        int yOffset = dialog_height / 20;


        // The SDK reports UI clicks here; code "700003" is treated as a checkbox toggle, and the
        // new state is stored so the next configAuthPage starts from it.
        phoneAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonString) {
                LogTool.d("一键登录code" + code);
                if (code.equals("700003")) {
                    checkAgreement = !checkAgreement;
                    MMKVUtils.setCheckAgreeAgreement(checkAgreement);
                }
            }
        });

        //自定义授权页布局
        phoneAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.aw_custom_port_dialog_action_bar, new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        ImageView imageView = view.findViewById(R.id.iv_logo);
                        // An empty LOGO_RES hides the image, matching the shorter dialog heights
                        // chosen above.
                        if (Kits.Empty.check(Constants.LOGO_RES)) {
                            imageView.setVisibility(View.GONE);
                        } else {
                            Activity mActivity = AwSDK.mActivity;
                            Drawable drawable = ContextCompat.getDrawable(mActivity, ResourceUtil.getDrawableId(mActivity, Constants.LOGO_RES));
                            imageView.setImageDrawable(drawable);
                        }

                    }
                }).build());

        // The width is changed after the height choice: 380 in landscape, 330 in portrait. The
        // login button below is 40 narrower, so 340 or 290.
        dialog_width = Constants.IS_LANDSCAPE ? 380 : 330;

        // Places the login-type row below the button: portrait without a logo gives 15 * 9 = 135,
        // and with a logo 17 * 10 = 170, converted from dp in createLoginTypeView.
        int mobileOffY = 0;
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            mobileOffY = yOffset * 9;
        } else {
            mobileOffY = yOffset * 10;
        }

        // The row is registered only when there is at least one type to show, so
        // createLoginTypeView never gets an empty list from here.
        if (!Kits.Empty.check(loginTypeList)) {
            /**
             * 自定义其他登录方式
             */
            AuthRegisterViewConfig otherView = new AuthRegisterViewConfig.Builder()
                    .setView(createLoginTypeView(mobileOffY))
                    .setRootViewId(0)
                    .build();

            phoneAuthHelper.addAuthRegistViewConfig("aw_switch_mobile", otherView);
        }

        /** 复选框图标 */
        Drawable checkedDrawable = AwSDK.mActivity.getResources().getDrawable(ResourceUtil.getDrawableId(AwSDK.mActivity, "aw_icon_check"));
        // Both checkbox drawables are looked up by name through ResourceUtil and passed to both
        // page layouts below.
        Drawable unCheckedDrawable = AwSDK.mActivity.getResources().getDrawable(ResourceUtil.getDrawableId(AwSDK.mActivity, "aw_icon_uncheck"));

        // Two layouts differ only in offsets. Without a logo the number field sits at the top and
        // the privacy text moves up when the type row is absent.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            int privacyOffsetYBottom = 0;

            // For example, a portrait layout with a type row puts the privacy text at 210 and the
            // button at 15 * 5 = 75.
            if (Constants.IS_LANDSCAPE) {
                privacyOffsetYBottom = Kits.Empty.check(loginTypeList) ? 170 : 195;
            } else {
                privacyOffsetYBottom = Kits.Empty.check(loginTypeList) ? 190 : 210;
            }

            phoneAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                    .setNavHidden(true)
                    .setLogoHidden(false)
                    .setAppPrivacyOne(ResourceUtil.getString("aw_user_agreement"), Constants.AGREEMENT_URL)
                    .setAppPrivacyTwo(ResourceUtil.getString("aw_privacy_tactics"), Constants.PRIVACY_URL)
                    .setAppPrivacyColor(Color.GRAY, Color.parseColor("#187fff"))
                    .setPrivacyOffsetY(privacyOffsetYBottom)
                    .setWebNavColor(Color.parseColor("#ff7A0f"))/** 网页标题栏*/
                    .setSwitchAccHidden(true)
                    .setLogBtnToastHidden(false)
                    .setNumFieldOffsetY(0)
                    .setNumberSizeDp(22)
                    .setNumberColor(Color.parseColor("#323232"))
                    .setLogBtnWidth(dialog_width - 40)
                    .setLogBtnMarginLeftAndRight(30)
                    .setLogBtnHeight(yOffset * 3)
                    .setLogBtnTextSizeDp(17)/*** 登录按钮的文字*/
                    .setLogBtnText("本机号一键登录")
                    .setLogBtnBackgroundPath("login_btn_bg")
                    .setLogBtnOffsetY(yOffset * 5)
                    .setSloganOffsetY(35)
                    .setSloganTextSizeDp(14)
                    .setVendorPrivacyPrefix("《") /** 自定义服务条款两侧书名号内容*/
                    .setVendorPrivacySuffix("》")/** 设置运营商条款前后符号 */
                    .setDialogWidth(dialog_width)
                    .setDialogHeight(dialog_height) /** 授权页窗口的高度*/
                    .setScreenOrientation(screenOrientation) /**  设置授权页的屏幕方向*/
                    .setPrivacyState(Constants.IS_AGREE_POLICY && MMKVUtils.isCheckAgreeAgreemen())
                    .setUncheckedImgDrawable(unCheckedDrawable)
                    .setCheckedImgDrawable(checkedDrawable)
                    .create()
            );
        } else {
            // With a logo, the offsets scale with yOffset 17 in portrait: the number at 34, the
            // slogan at 68, and the button at 102. The privacy text is at 17 * 14 = 238 with no
            // type row, otherwise at 240.
            phoneAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                    .setNavHidden(true)
                    .setLogoHidden(false)
                    .setAppPrivacyOne(ResourceUtil.getString("aw_user_agreement"), Constants.AGREEMENT_URL)
                    .setAppPrivacyTwo(ResourceUtil.getString("aw_privacy_tactics"), Constants.PRIVACY_URL)
                    .setAppPrivacyColor(Color.GRAY, Color.parseColor("#187fff"))
                    .setPrivacyOffsetY(Kits.Empty.check(loginTypeList) ? yOffset * 14 : 240)
                    .setWebNavColor(Color.parseColor("#ff7A0f"))/** 网页标题栏*/
                    .setSwitchAccHidden(true)
                    .setLogBtnToastHidden(false)
                    .setNumFieldOffsetY(yOffset * 2)
                    .setNumberSizeDp(22)
                    .setNumberColor(Color.parseColor("#323232"))
                    .setLogBtnWidth(dialog_width - 40)
                    .setLogBtnMarginLeftAndRight(30)
                    .setLogBtnHeight(yOffset * 3)
                    .setLogBtnTextSizeDp(17)/*** 登录按钮的文字*/
                    .setLogBtnText("本机号一键登录")
                    .setLogBtnBackgroundPath("login_btn_bg")
                    .setLogBtnOffsetY(yOffset * 6)
                    .setSloganOffsetY(yOffset * 4)
                    .setSloganTextSizeDp(14)
                    .setVendorPrivacyPrefix("《") /** 自定义服务条款两侧书名号内容*/
                    .setVendorPrivacySuffix("》")/** 设置运营商条款前后符号 */
                    .setDialogWidth(dialog_width)
                    .setDialogHeight(dialog_height) /** 授权页窗口的高度*/
                    .setScreenOrientation(screenOrientation) /**  设置授权页的屏幕方向*/
                    .setPrivacyState(Constants.IS_AGREE_POLICY && MMKVUtils.isCheckAgreeAgreemen())
                    .setUncheckedImgDrawable(unCheckedDrawable)
                    .setCheckedImgDrawable(checkedDrawable)
                    .create()
            );
        }
    }


    /**
     * Reached from the init() token listener, after phoneAuthHelper is set; the helper is used
     * here without a null check.
     */
    public static void accelerateLoginPage() {
        phoneAuthHelper.accelerateLoginPage(5000, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String vendor) {
                LogTool.e("预取号成功: " + vendor);
                // A successful pre-fetch clears isOneKeySdkWork, so a later pre-fetch failure
                // shows no fallback until login() sets it again.
                isOneKeySdkWork = false;
            }

            @Override
            public void onTokenFailed(String vendor, String errorCode) {
                LogTool.e("预取号失败：, " + errorCode);
                oneKeyAvailable = false;
                // Fallback dialogs appear only while login() has chosen the auth page: the SMS
                // phone dialog if LIST1 offers "LOGIN_PHONE", otherwise the phone login guide.
                if (isOneKeySdkWork) {
                    if (!Kits.Empty.check(Constants.LOGIN_TYPE_LIST1) && Constants.LOGIN_TYPE_LIST1.contains("LOGIN_PHONE")) {
                        new PhoneLoginDialog().show(AwSDK.mActivity, false, true);
                    } else {
                        new PhoneLoginGuide().show(AwSDK.mActivity);
                    }
                }
            }
        });
    }

    /**
     * The timeout is passed unchanged to getLoginToken; the token arrives later in the init()
     * listener, not as a return value.
     */
    public void login(int timeout) {
        // Without a helper (init() skipped or exited early) or after a failure cleared
        // oneKeyAvailable, the user goes straight to the SMS phone dialog.
        if (phoneAuthHelper == null || !oneKeyAvailable) {
            isOneKeySdkWork = false;
            new PhoneLoginDialog().show(AwSDK.mActivity, false, true);
            return;
        }
        isOneKeySdkWork = true;
        configAuthPage();
        phoneAuthHelper.getLoginToken(AwSDK.mActivity, timeout);
    }


    /**
     * Chooses between a scrolling row of type buttons and a single "more login types" text link,
     * both centred and placed mobileOffY dp from the top.
     */
    public View createLoginTypeView(int mobileOffY) {
        // The text link is used only when there is exactly one entry and the second list is
        // non-empty; since configAuthPage then added "LOGIN_MORE", that entry is "LOGIN_MORE"
        // alone.
        if (Kits.Empty.check(loginTypeList) || loginTypeList.size() > 1 || Kits.Empty.check(authLoginTypeList)) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    DensityUtil.dp2px(285), DensityUtil.dp2px(70));
            layoutParams.setMargins(DensityUtil.dp2px(21), DensityUtil.dp2px(mobileOffY), DensityUtil.dp2px(21), 0);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            View listLayout = LayoutInflater.from(AwSDK.mActivity).inflate(
                    ResourceUtil.getLayoutId(AwSDK.mActivity, "aw_phone_one_key_login_recyclview"), null);
            RecyclerView recyclerView = listLayout.findViewById(ResourceUtil.getId(AwSDK.mActivity, "recyclerView"));
            recyclerView.setLayoutManager(new SyLinearLayoutManager(AwSDK.mActivity, LinearLayoutManager.HORIZONTAL, false));
            // The adapter is kept in the field and gets its items and click routing from
            // createLoginTypeAdapter.
            recyclerView.setAdapter(loginTypeAdapter = createLoginTypeAdapter(AwSDK.mActivity));
            listLayout.setLayoutParams(layoutParams);
            return listLayout;
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(70));
            layoutParams.setMargins(0, DensityUtil.dp2px(mobileOffY), 0, 0);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            TextView textView = new TextView(AwSDK.mActivity);
            textView.setText(R.string.aw_more_login_type);

            textView.setTextColor(Color.parseColor("#323232"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setLayoutParams(layoutParams);
            textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            // This click skips the agreement check in onLoginTypeSelected, although it records the
            // same event as the "LOGIN_MORE" item.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportEvent("app_click_moreLoginType");
                    new MoreLoginTypeDialog().show(AwSDK.mActivity, true);
                    // The new dialog is shown first and the auth page closed after, as in the
                    // other switching branches.
                    dismissLoginPage(false);
                }
            });
            return textView;
        }

    }

    public static void dismissLoginPage(boolean anim) {
        if (phoneAuthHelper != null) {
            phoneAuthHelper.hideLoginLoading();
            phoneAuthHelper.quitLoginPage();
        }
    }

    /**
     * Each event carries the device MAC and is stored through MMKVUtils, not sent from here.
     */
    public static void saveEvent(String event) {
        EventData.EventsBean message = new EventData.EventsBean();
        message.event = event;
        message.properties.put("mac", DeviceUtil.getMac());
        MMKVUtils.saveEventData(message);
    }


    /**
     * Item clicks pass the item's string to onLoginTypeSelected; the adapter holds the current
     * loginTypeList reference.
     */
    public final LoginTypeAdapter createLoginTypeAdapter(Activity activity) {
        LoginTypeAdapter loginTypeAdapter = new LoginTypeAdapter(activity);
        loginTypeAdapter.setRecItemClick(new RecyclerItemCallback<String, LoginTypeAdapter.LoginTypeItem>() {


            @Override
            public void onItemClick(int position, String model, int tag, LoginTypeAdapter.LoginTypeItem holder) {
                onLoginTypeSelected(activity, model);
            }
        });
        loginTypeAdapter.setData(loginTypeList);
        return loginTypeAdapter;
    }


    /**
     * Keeps the four supported types in their order, duplicates included; "LOGIN_ONEKEY" and
     * anything else is dropped. For example, ["LOGIN_ONEKEY", "LOGIN_USER", "LOGIN_PHONE"] becomes
     * ["LOGIN_USER", "LOGIN_PHONE"].
     */
    public final List<String> getLoginTypeList(List<String> loginTypeList) {
        Iterator<String> iterator = loginTypeList.iterator();
        List<String> list = new ArrayList<>();
        while (iterator.hasNext()) {
            String type = iterator.next();
            if (type.equals("LOGIN_PHONE")
                    || type.equals("LOGIN_USER")
                    || type.equals("LOGIN_VISITOR")
                    || type.equals("LOGIN_WEIXIN")) {
                list.add(type);
            }
        }
        return list;
    }

    /**
     * Each accepted choice first passes the agreement gate and records the one-time agreement
     * event, then stores its own event.
     */
    public final void onLoginTypeSelected(Activity activity, String loginType) {
        if (!checkAgreement) {
            ToastUtil.toast(ResourceUtil.getString("aw_read_agree_agreement"));
            return;
        }
        reportAgreementFirstAgree();

        // Dialog branches close the auth page after showing their dialog; the WeChat and visitor
        // branches leave it open.
        switch (loginType) {
            case "LOGIN_PHONE":
                saveEvent("app_login_phone");
                new PhoneLoginDialog().show(activity, true, false);
                dismissLoginPage(false);
                break;
            case "LOGIN_USER":
                saveEvent("app_login_account");
                new AccountLoginDialog().show(activity, true);
                dismissLoginPage(false);
                break;
            case "LOGIN_WEIXIN":
                saveEvent("app_login_wechat");
                WechatLoginHelper.login();
                break;
            case "LOGIN_MORE":
                saveEvent("app_click_moreLoginType");
                new MoreLoginTypeDialog().show(activity, true);
                dismissLoginPage(false);
                break;
            case "LOGIN_VISITOR":
                // Taps inside the fast-click window are dropped, so one visitor login request goes
                // out per burst.
                if (ClickUtils.isFastClick()) {
                    LogTool.e("快速登录防爆点击");
                    return;
                }
                saveEvent("app_login_fast");
                VisitorLoginHelper.login(null, null, null, null, "LOGIN_VISITOR", false);
                break;
            // Unknown type strings are ignored after the agreement event was already recorded.
            default:
                break;
        }
    }


}
