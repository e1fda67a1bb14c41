/*
 * Persists SDK state in the default MMKV store: the logged-in user, the cached SDK config, a
 * random device code, Socket messages awaiting a reply, pay orders, notice and dialog timestamps,
 * and one-time report flags. Objects are stored as FastJson text and parsed back on each read, so
 * a getter returns a fresh object, and an absent or empty key reads as null or a default. Login
 * uses two keys, the user JSON and a state int, and getUserInfo and getToken answer only when the
 * state is 1. The Socket queue is read, changed and rewritten as a whole list under the class
 * lock.
 */
package com.beldano.sdk.util;

import app.ad.EventReportCache;
import app.ad.EventV3ReportCache;

import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.EventV3Data;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.bean.SocketMessageProtocol;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 本地持久化（MMKV）：登录用户、SDK 配置、事件、待重发的 Socket 消息和各类标记
 */
public class MMKVUtils {

    /**
     * The store is opened when the class loads, so MMKV must already be initialized by then.
     */
    public static MMKV kv = MMKV.defaultMMKV();

    private static final String KEY_USER_INFO = "aw_sdk_sp_user_info";
    private static final String KEY_LOGIN_STATE = "aw_sdk_sp_login_state";
    private static final String KEY_SDK_CONFIG = "aw_sdk_sp_sdk_config";
    private static final String KEY_RANDOM_OAID = "aw_sdk_sp_random_oaid";
    private static final String KEY_SOCKET_DATA = "aw_sdk_sp_socket_data";
    private static final String KEY_PAY_INDENT = "aw_sdk_sp_pay_indent";
    private static final String KEY_H5_PAY_INDENT = "aw_sdk_sp_h5_pay_indent";
    private static final String KEY_TEXT_CHECKED_TIME = "aw_sdk_sp_text_notice_time";
    private static final String KEY_IMAGE_CHECKED_TIME = "aw_sdk_sp_image_notice_time";
    private static final String KEY_VERSION_DIALOG_TIME = "aw_sdk_sp_version_dialog_time";
    private static final String KEY_CHECK_AGREEMENT = "aw_sdk_sp_check_agreement";
    private static final String KEY_AGREEMENT_REPORTED = "aw_sdk_sp_agreement_reported";
    private static final String KEY_ACTIVE_REPORTED = "aw_sdk_sp_active_reported";
    private static final String KEY_FIRST_START_REPORTED = "aw_sdk_sp_first_start_reported";

    // ==================== 用户 ====================

    /**
     * 保存用户信息；loginState 为 1 表示已登录
     */
    public static void saveUserInfo(LoginResultBean.DataBean userInfo, int loginState) {
        // The user JSON and the state are written separately. Saving with a state other than 1
        // keeps the user data but makes it read back as logged out.
        kv.putString(KEY_USER_INFO, FastJsonUtils.toJson(userInfo));
        kv.putInt(KEY_LOGIN_STATE, loginState);
    }

    /**
     * 已登录用户的信息；未登录时为 null
     */
    public static LoginResultBean.DataBean getUserInfo() {
        // Any state other than 1, including the default 0, hides the stored user.
        if (kv.getInt(KEY_LOGIN_STATE, 0) != 1) {
            return null;
        }
        String json = kv.getString(KEY_USER_INFO, "");
        return Kits.Empty.check(json) ? null : FastJsonUtils.toObj(json, LoginResultBean.DataBean.class);
    }

    /**
     * 已登录用户的 token；未登录时为空串
     */
    public static String getToken() {
        LoginResultBean.DataBean userInfo = getUserInfo();
        return userInfo == null || userInfo.token == null ? "" : userInfo.token;
    }

    /**
     * 退出登录：保留本地的账号信息，只清除登录状态
     */
    public static void logOut() {
        // Only the state changes to 0, so getUserInfo returns null while the user JSON stays in
        // the store.
        kv.putInt(KEY_LOGIN_STATE, 0);
    }

    /**
     * 删除本地保存的该账号信息
     */
    public static void deleteUserInfo(String account) {
        String json = kv.getString(KEY_USER_INFO, "");
        // Reads the raw JSON whatever the login state is, so a logged-out account can still be
        // deleted. Both keys are removed only when the stored account equals the given one.
        LoginResultBean.DataBean saved = Kits.Empty.check(json) ? null : FastJsonUtils.toObj(json, LoginResultBean.DataBean.class);
        if (saved != null && account.equals(saved.account)) {
            kv.removeValueForKey(KEY_USER_INFO);
            kv.removeValueForKey(KEY_LOGIN_STATE);
        }
    }

    // ==================== SDK 配置 ====================

    public static void saveSdkConfig(SdkConfigBean.DataBean config) {
        kv.putString(KEY_SDK_CONFIG, FastJsonUtils.toJson(config));
    }

    /**
     * 缓存的 SDK 配置；没有时为 null
     */
    public static SdkConfigBean.DataBean getSdkConfig() {
        String json = kv.getString(KEY_SDK_CONFIG, "");
        return Kits.Empty.check(json) ? null : FastJsonUtils.toObj(json, SdkConfigBean.DataBean.class);
    }

    // ==================== 事件 ====================

    /**
     * 记录一个只有 key 的事件（数据中心 2.0 与 3.0 各存一份）
     */
    public static synchronized void saveEventData(String eventKey) {
        // The same key goes into both report caches. The class lock stops two concurrent
        // synchronized calls from interleaving between the two caches.
        EventReportCache.reportEvent(eventKey);
        EventV3ReportCache.reportEventByKey(eventKey);
    }

    /**
     * 记录事件（数据中心 2.0 与 3.0 各存一份，属性相同）
     */
    public static synchronized void saveEventData(EventData.EventsBean event) {
        EventReportCache.saveEvent(event);
        // The 3.0 copy uses event.event as its event_id and copies the properties entries; a null
        // properties map skips the copy.
        EventV3Data.EventsBean eventV3 = new EventV3Data.EventsBean();
        eventV3.event_id = event.event;
        if (event.properties != null) {
            eventV3.properties.putAll(event.properties);
        }
        EventV3ReportCache.saveEvent(eventV3);
    }

    // ==================== 设备码 ====================

    public static String getRandomOaId() {
        return kv.getString(KEY_RANDOM_OAID, "");
    }

    public static void setRandomOaId(String randomOaId) {
        kv.putString(KEY_RANDOM_OAID, randomOaId);
    }

    // ==================== Socket 待重发消息 ====================

    /**
     * 缓存一条等待应答的消息，应答后由 clearSocketData 移除
     */
    public static synchronized void saveSocketData(SocketMessageProtocol protocol) {
        // The whole list is read, changed and written back. The lock stops two saves from both
        // reading the old list and losing one message.
        ArrayList<SocketMessageProtocol> list = getSocketDataList();
        list.add(protocol);
        kv.putString(KEY_SOCKET_DATA, FastJsonUtils.toJson(list));
    }

    public static synchronized ArrayList<SocketMessageProtocol> getSocketDataList() {
        String json = kv.getString(KEY_SOCKET_DATA, "");
        List<SocketMessageProtocol> list = Kits.Empty.check(json) ? null : FastJsonUtils.toList(json, SocketMessageProtocol.class);
        // Always returns a new mutable ArrayList, which is empty when nothing is stored, so
        // callers can change it without touching the store.
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public static synchronized void clearSocketData(int msgId) {
        ArrayList<SocketMessageProtocol> list = getSocketDataList();
        Iterator<SocketMessageProtocol> iterator = list.iterator();
        boolean removed = false;
        while (iterator.hasNext()) {
            // Removes every entry with this msgId, not just the first, and rewrites the store only
            // if something was removed; for example, ids [3, 5, 3] with msgId 3 leave [5].
            if (iterator.next().getMsgId() == msgId) {
                iterator.remove();
                removed = true;
            }
        }
        if (removed) {
            kv.putString(KEY_SOCKET_DATA, FastJsonUtils.toJson(list));
        }
    }

    // ==================== 订单 ====================

    /**
     * 保存最近一笔渠道支付成功的订单
     */
    public static void savePayIndent(PayData payData) {
        // Overwrites the previous order, so only one order is kept.
        kv.putString(KEY_PAY_INDENT, FastJsonUtils.toJson(payData));
    }

    /**
     * 保存进行中的 H5 支付订单；null 表示清除
     */
    public static void saveH5PayIndent(PayData payData) {
        // A null argument deletes the key instead of storing the text "null".
        if (payData == null) {
            kv.removeValueForKey(KEY_H5_PAY_INDENT);
        } else {
            kv.putString(KEY_H5_PAY_INDENT, FastJsonUtils.toJson(payData));
        }
    }

    // ==================== 公告 / 更新提示时间 ====================

    public static long getTextLastCheckedTime() {
        // Returns 0 when no time has been stored.
        return kv.getLong(KEY_TEXT_CHECKED_TIME, 0);
    }

    public static void setTextLastCheckedTime(long time) {
        kv.putLong(KEY_TEXT_CHECKED_TIME, time);
    }

    public static long getImageLastCheckedTime() {
        return kv.getLong(KEY_IMAGE_CHECKED_TIME, 0);
    }

    public static void setImageLastCheckedTime(long time) {
        kv.putLong(KEY_IMAGE_CHECKED_TIME, time);
    }

    /**
     * 上次弹出版本更新框的时间（秒）
     */
    public static long getLastShowVersionDialogTime() {
        // Returns 0 until resetShowVersionDialogTime stores a value.
        return kv.getLong(KEY_VERSION_DIALOG_TIME, 0);
    }

    public static void resetShowVersionDialogTime(long timeSeconds) {
        kv.putLong(KEY_VERSION_DIALOG_TIME, timeSeconds);
    }

    // ==================== 协议 / 上报标记 ====================

    /**
     * 一键登录页是否勾选了同意协议
     */
    public static boolean isCheckAgreeAgreemen() {
        // Defaults to false until it is set.
        return kv.getBoolean(KEY_CHECK_AGREEMENT, false);
    }

    public static void setCheckAgreeAgreement(boolean check) {
        kv.putBoolean(KEY_CHECK_AGREEMENT, check);
    }

    /**
     * 首次同意协议的事件是否还没上报
     */
    public static boolean needAgreeAgreementReport() {
        // The stored flag is inverted: this returns true until setNoNeedAgreeAgreementReport is
        // called, and false after that.
        return !kv.getBoolean(KEY_AGREEMENT_REPORTED, false);
    }

    public static void setNoNeedAgreeAgreementReport() {
        kv.putBoolean(KEY_AGREEMENT_REPORTED, true);
    }

    /**
     * 是否还需激活上报：服务端确认激活上报（10088 应答）后为 false
     */
    public static boolean isNeedActiveReport() {
        // Returns true until setNotNeedActiveReport stores its flag, and false after that.
        return !kv.getBoolean(KEY_ACTIVE_REPORTED, false);
    }

    public static void setNotNeedActiveReport() {
        kv.putBoolean(KEY_ACTIVE_REPORTED, true);
    }

    /**
     * 服务端确认首次启动上报（10089 应答）
     */
    public static void setNoFirstStartReport() {
        // Stores true under its own key, separate from the active-report flag.
        kv.putBoolean(KEY_FIRST_START_REPORTED, true);
    }
}
