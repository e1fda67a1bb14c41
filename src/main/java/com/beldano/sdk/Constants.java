package com.beldano.sdk;

import android.support.annotation.Keep;

import com.beldano.sdk.bean.SdkConfigBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Keep
public class Constants {

    /**
     * String fields start as "" rather than null, so they can be concatenated or compared before
     * they are filled. ActiveReportData and EventV3Data copy several of them when constructed, so
     * set them first.
     */
    public static volatile String APP_ID = "";
    public static volatile String APP_KEY = "";
    public static volatile String GAME_ALIAS = "";
    public static volatile String IMEI = "";
    public static volatile String IMEI2 = "";
    public static volatile String OAID = "";
    public static volatile String ADID = "";

    public static volatile boolean OAID_IS_RANDOM_CREATE = false;

    public static volatile String REPORT_GAME_ID = "";

    /**
     * Has no initial value and stays null until assigned, unlike the string fields above.
     */
    public static volatile HashMap<String, String> CONFIG_AD_IDS;

    /**
     * volatile covers only the reference; the ArrayList itself is not synchronized, so swap in a
     * whole new list rather than editing this one from several threads.
     */
    public static volatile List<SdkConfigBean.DataBean.LinkBean> LINK_DATA_LIST = new ArrayList<>();

    /**
     * The login types the config's login_type offers (SdkConfigManager.applySdkConfig): list 1 for the one-key
     * page's row, list 2 for the more-types dialog. Never null (OneKeyLoginHelper iterates them).
     */
    public static volatile List<String> LOGIN_TYPE_LIST1 = new ArrayList<>();
    public static volatile List<String> LOGIN_TYPE_LIST2 = new ArrayList<>();
    /** Whether the login pages may start with the agreement checked; the player's stored choice decides then. */
    public static volatile boolean IS_AGREE_POLICY = true;
    /** Drawable name of the game's logo on the one-key page; empty hides the logo. */
    public static volatile String LOGO_RES = "";
    /** The one-key login service's key for this app. */
    public static volatile String PHONE_ONE_KEY_SECRET = "";

    public static volatile String AGREEMENT_URL = "";
    public static volatile String PRIVACY_URL = "";
    public static volatile String CHILDREN_URL = "";

    /**
     * A static final boolean with a constant value is inlined by javac into every class that reads
     * it, so changing it needs those classes recompiled.
     */
    public static final boolean IS_HARDCORE_CHANNEL = true;


    //是否横竖屏 true-横屏 | false-竖屏
    public static volatile boolean IS_LANDSCAPE = true;

    public static volatile boolean IS_ENTER_GAME_MAIN = false;

    //是否需要判断权限
    public static boolean NEED_PERMISSION = true;

    public static volatile boolean IS_SHOW_FIRST_START_DIALOG = false;

    public static volatile boolean IS_WINDOW_FOCUS_CHANGED = false;

    /**
     * Null until assigned, unlike the empty-string fields.
     */
    public static volatile String IS_SWITCH_IP;

    /**
     * AW_SERVER_TYPE from the meta-data (SdkEntry.startSdk): "1" pre-release, "2" test, anything
     * else the release server.
     */
    public static volatile String SERVER_TYPE = "";

    /**
     * The config's pay_type (Constants.PayType values); empty until a config is applied, and SdkEntry
     * pays only when it holds one.
     */
    public static volatile List<String> PAY_TYPE_LIST = new ArrayList<>();

    /**
     * Not volatile and defaults to false; when true, BaseHttpListener skips the token-expiry flow
     * on a 401.
     */
    public static boolean IS_TD;

    /**
     * VERSION_CODE is VERSION_NAME with the dots dropped: "3.1.2" gives 312. Change both together.
     * Interface fields are compile-time constants that callers inline.
     */
    @Keep
    public interface SDKVersionName {
        String VERSION_NAME = "3.1.2";
        int VERSION_CODE = 312;
    }

    /**
     * Values are the strings the server uses, e.g. login_type ["LOGIN_USER"] in SdkConfigBean and
     * type in LoginResultBean. Rename constants freely, but keep their values unchanged.
     */
    public interface LoginType {
        String LOGIN_USER = "LOGIN_USER";//普通账号登录
        String LOGIN_ONEKEY = "LOGIN_ONEKEY";//一键登录
        String LOGIN_PHONE = "LOGIN_PHONE";//手机号登录
        String LOGIN_PHONE_PWD = "LOGIN_PHONE_PWD";//手机号密码登录
        String LOGIN_VISITOR = "LOGIN_VISITOR";//游客登录
        String LOGIN_WEIXIN = "LOGIN_WEIXIN";//微信登录
        String LOGIN_MORE = "LOGIN_MORE";//更多登录方式
        String LOGIN_TOKEN = "LOGIN_TOKEN";//缓存快登
    }

    /**
     * Must match the entries of pay_type in the config response, e.g. "PAY_ALIPAY".
     */
    public interface PayType {
        String PAY_ALIPAY = "PAY_ALIPAY";//支付宝
        String PAY_WEIXIN = "PAY_WEIXIN";//微信
        String PAY_H5_ALIPAY = "PAY_H5_ALIPAY";//支付宝h5
        String PAY_H5_WEIXIN = "PAY_H5_WEIXIN";//微信h5
        String PAY_PC = "PAY_PC";//pc
        String PAY_H5 = "PAY_H5";//h5通道
    }

    public interface ShareType {
        String WEIXIN = "weixin";
        String QQ = "qq";
        String WEIBO = "weibo";
    }

    /**
     * Matches the menu string in the config response; the sample sends "more".
     */
    public interface MenuType {
        String ACTIVITY = "activity";
        String ACMY = "acmy";
        String RANK = "rank";
        String SHARE = "share";
        String MY = "my";
        String SERVICES = "services";
        String MINIGAME = "minigame";
        String COMMUNITY = "community";
        String GIFT = "gift";
        String REDPACKET = "redpacket";
        String MORE = "more";
    }

    @Keep
    public interface NotifyUserInfoType {
        int NO_NOTIFY = 0;//不通知游戏角色信息
        int LOGIN_SUCCESS = 1;//登录成功，通知游戏角色信息
    }

    /**
     * These values are wire strings, not the constant names. Their mixed forms (snake_case,
     * camelCase, dotted sys.*) are part of the value and must not be normalized.
     */
    public interface EventKey {
        String APP_LOAD_AD = "load_ad_event";
        String APP_CHANNEL_AMOUNT_REPORT_FAILED = "app_channel_amount_report_failed";
        String AD_REPORT = "ad_report";
        String APP_ANALYSIS_AD_ECPM = "analysis_ad_ecpm";

        String APP_AGREEMENT_FIRST_AGREE = "app_agreement_first_agree"; //首次启动同意协议
        String APP_AGREEMENT_PRIVACY_CLICK_AGREE = "app_agreement_privacy_click_agree";  //点击再次点击同意
        String APP_AGREEMENT_PRIVACY_CLICK_REJECT = "app_agreement_privacy_click_reject";  //点击授权再次点击拒绝

        String APP_CLICK_AGREE_AGREEMENT_PRIVACY = "app_click_agree_agreement_privacy";  //点击授权协议弹框中同意协议按钮
        String APP_SHOW_AGREEMENT_PRIVACY = "app_show_agreement_privacy";                 //展示授权协议弹框
        String APP_AUTHORIZATION_REQUEST_AGREE = "app_authorization_request_agree";       //点击同意权限请求弹窗中的同意按钮
        String APP_AUTHORIZATION_REQUEST_REFUSE = "app_authorization_request_refuse";     //点击同意权限请求弹窗中的拒绝按钮

        /**
         * Distinct strings from APP_AUTHORIZATION_REQUEST_*, even though both pairs carry the same
         * comment.
         */
        String APP_PERMISSION_REQUEST_AGREE = "app_permission_request_agree";    //点击同意权限请求弹窗中的同意按钮
        String APP_PERMISSION_REQUEST_REFUSE = "app_permission_request_refuse";  //点击同意权限请求弹窗中的拒绝按钮


        String APP_OPEN_ADV = "app_open_adv"; //点击开屏广告

        String APP_CLICK_CONTACT_SERVICE = "app_click_contactService";  //点击联系客服
        String APP_CLICK_FORGET_PASSWORD = "app_click_forgotPassword";  //点击忘记密码
        String APP_CLICK_FORGET_ACCOUNT = "app_click_forgotAccount";  //点击忘记账号
        String APP_CLICK_IS_BIND_PHONE = "app_click_isBindPhone";   //点击是否绑定手机号
        String APP_CLICK_IS_LOGINED = "app_click_isDeviceLoggedIn";   //点击设备是否已登录

        String APP_LOGIN_ACCOUNT_CONFIRM = "app_login_account_confirm"; //账号登录窗口登录按钮

        String APP_PAY_START = "app_pay_start";  //成功调起充值窗口
        String APP_PAY_USER_OK = "app_pay_user_ok";  //点击立即充值按钮
        String APP_PAY_USER_CANCEL = "app_pay_user_cancel";  //点击取消充值按钮
        String APP_PAY_FAILED = "app_pay_failed";  //充值失败
        String APP_PAY_OK = "app_pay_ok";  //充值成功
        String APP_SHOW_PAY = "app_pay_window_show";  //充值窗口展示
        String APP_CLOSE_PAY = "app_pay_window_close";  //充值窗口关闭
        String APP_CLICK_ROLL_MSG = "app_click_roll_msg";  //点击滚动信息
        String APP_ONE_KEY_LOGIN = "app_click_oneClickLogin";  //一键登录
        String APP_SHOW_CONFIRM_COIN_PAY = "app_coin_pay_confirm_show";  //充值确认窗口展示
        String APP_CLOSE_ROLL_MSG = "app_close_roll_msg";  //点击关闭按钮

        String APP_MORE_LOGIN_TYPE = "app_click_moreLoginType";    //点击更多登录方式
        String APP_CONTACT_SERVICE = "app_contact_service";    //联系客服

        String APP_REALNAME_START = "app_realname_start";  //开始实名认证
        String APP_REALNAME_EXIT = "app_realname_exit";  //退出实名认证
        String APP_REALNAME_SWITCH = "app_realname_switch";  //切换账号
        String APP_REALNAME_OPEN = "app_realname_open";  //开启实名

        String APP_SHOW_RETAIN = "app_show_retain";  //弹出挽留弹窗
        String APP_CLOSE_RETAIN = "app_close_retain";  //关闭挽留弹窗

        String APP_UPDATE_SHOW = "app_update_show";        //版本更新弹窗展示
        String APP_UPDATE_START = "app_update_start";      //立即更新点击
        String APP_UPDATE_CANCEL = "app_update_cancel";    //取消更新点击
        String APP_UPDATE_CLICK_SHOW_MSG = "app_update_click_show_msg";    //查看更新内容点击
        String APP_UPDATE_CLICK_START_CONSULT = "app_update_click_start_consult";    //开始咨询点击

        String APP_LOGIN_ACCOUNT = "app_login_account";    //账号登录
        String APP_LOGIN_FAST = "app_login_fast";    //快速登录
        String APP_LOGIN_WECHAT = "app_login_wechat";    //微信登录
        String APP_LOGIN_PHONE = "app_login_phone";    //号码登录
        String APP_REGISTER_ACCOUNT = "app_register_account";    //注册账号

        String APP_SHOW_BANNER = "app_show_banner";    //展示悬浮球
        String APP_CLICK_FLOAT_BALL = "app_click_float_ball";    //点击悬浮球
        String APP_CLICK_BANNER_CLOSE = "app_click_banner_close";    //点击悬浮球上关闭按钮
        String APP_CLICK_BANNER_RED = "app_click_banner_red";    //点击悬浮球上红包按钮

        /**
         * Separate from APP_PAY_START, APP_SHOW_PAY and APP_CLOSE_PAY, even though the comments
         * match.
         */
        String APP_RECHARGE_PAY_START = "app_recharge_pay_start";  //成功调起充值窗口
        String APP_SHOW_RECHARGE_PAY = "app_recharge_pay_window_show";  //充值窗口展示
        String APP_CLOSE_RECHARGE_PAY = "app_recharge_pay_window_close";  //充值窗口关闭

        String APP_SHOW_BIND_PHONE = "app_show_bind_phone";    //展示绑定手机号弹窗
        String APP_SHARE_BIND = "app_share_bind";    //分享绑定
        String APP_LOGIN_PHONE_CONFIRM = "app_login_phone_confirm";    //快捷登录确定
        String APP_LOGIN_PHONE_NEXTSTEP = "app_login_phone_nextstep";    //快捷登录下一步

        String SYS_STARTUP = "sys.startup";
        String SYS_EXCEPTION = "sys.exception";

        String APP_SHOW_BANNER_RANK = "app_show_banner_rank";    //展示热门赛事
        String APP_BANNER_RANK = "app_banner_rank";    //点击热门赛事

        String APP_SHOW_BANNER_NOTICE = "app_show_banner_notice";    //展示热门公告
        String APP_BANNER_NOTICE = "app_banner_notice";    //点击热门公告
    }

    /**
     * Codes start at 1; no reason has the value 0.
     */
    public interface LogoutType {
        int SWITCH_ACCOUNT = 1;
        int NEED_RELOGIN = 2;
        int SCREEN_TIME = 3;
        int FROM_GAME = 4;
        int DELETE_ACCOUNT = 5;
    }

    @Keep
    public interface AgreementType {
        String AGREEMENT = "AGREEMENT";//用户协议
        String PRIVACY = "PRIVACY";//隐私政策
        String CHILDREN = "CHILDREN";//儿童隐私
    }
}
