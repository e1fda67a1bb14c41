/*
 * Routes all SDK traffic that goes over the socket. initSocket starts the connection and heartbeat
 * once. socketListener replays persisted messages and schedules the activation report on each
 * connect, and passes received data to handleServerPush. Outgoing messages go one of two ways.
 * sendMessage registers a ResponseCallback keyed by the request's msgId and acts on the reply for
 * that id. sendProtocol writes the packed bytes with no reply handling. Game and ad reports are
 * persisted before they are sent and cleared when a reply with their id comes back. Several entry
 * points call SessionManager.logout instead of sending when no token or user info is stored.
 */
package c.d.a.socket;

import app.ad.SdkConfigManager;
import app.ad.SessionManager;
import game.sdk.internal.socket.callback.ResponseCallback;
import app.socket.manager.ConnectionManager;
import app.socket.manager.SocketListenerAdapter;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.ActiveReportData;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.GameReportExtData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.SocketMessageEnums;
import com.beldano.sdk.bean.SocketAddress;
import com.beldano.sdk.bean.SocketMessageProtocol;
import com.beldano.sdk.bean.SocketReadData;
import com.beldano.sdk.bean.SocketReportData;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.PermissionsUtil;
import com.beldano.sdk.util.SocketUtils;
import com.beldano.sdk.util.StringZipUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SocketMessageDispatcher {
    /**
     * Set on the first initSocket call. Nothing here resets it, so later calls return at once,
     * even after closeSocket.
     */
    public static volatile boolean initialized;
    /**
     * Must be true when the delayed activation report runs, or that report is skipped for this
     * connection.
     */
    public static volatile boolean ready;

    // ==================== 初始化 ====================

    public static void initSocket() {
        if (initialized) return;
        initialized = true;
        // start must come first: sendHeartBeat needs the connection that start creates, and
        // without it the heartbeat is silently not started.
        SocketBootstrap.start(AwSDK.mApplication);
        SocketBootstrap.sendHeartBeat();
    }

    /**
     * 连接成功（onConnected）后重发缓存的消息并安排激活上报；收到的数据交给 handleServerPush
     */
    public static final SocketListenerAdapter socketListener = new SocketListenerAdapter() {
        @Override
        public void onConnected(SocketAddress socketAddress) {
            super.onConnected(socketAddress);
            // Runs on every successful connect, including reconnects, so persisted messages are
            // replayed each time.
            resendCachedMessages();
            scheduleActiveReport();
        }

        @Override
        public void onDataReceived(SocketAddress socketAddress, SocketReadData readData) {
            handleServerPush(readData);
        }
    };

    // ==================== 服务端推送处理 ====================

    public static void handleServerPush(SocketReadData socketReadData) {
        // A null readData, or a packet that cannot be parsed, gives null, and the push is dropped.
        SocketMessageProtocol protocol = parseReadData(socketReadData);
        if (protocol == null) return;

        final short cmd = protocol.cmd;
        final String body = getBodyString(protocol);

        // Only commands 212 and 211 are handled. 212 shows a toast and logs the user out, and 211
        // hands the body to the game. Every other command is ignored.
        if (cmd == 212) {
            LogTool.w("aw_socket", "收到服务端推送Cmd:" + cmd + ", Body:" + body);
            ToastUtil.toastLong("您的账号因为违规操作，已被管理员强制下线");
            SessionManager.logout();
        } else if (cmd == 211) {
            LogTool.w("aw_socket", "收到服务端推送Cmd:" + cmd + ", Body:" + body);
            AwSDKNotifier.notifyGameIssued(body);
        }
    }

    // ==================== 请求-响应模式 ====================

    public static void sendMessage(final SocketMessageProtocol protocol) {
        if (protocol == null) return;
        // The request's msgId is captured before sending and used for the switch below. The reply
        // is routed by the id that was asked for, not by anything in the reply.
        final int msgId = protocol.getMsgId();
        LogTool.v("aw_socket", "上报msgId：" + msgId);

        final ConnectionManager connectionManager = SocketManager.getInstance().getConnection();
        // Without a connection the message is dropped. Persisted copies stay stored and are
        // replayed on the next connect.
        if (connectionManager == null) return;

        connectionManager.sendCallbackMessage(protocol).onCallBack(new ResponseCallback(msgId) {
            @Override
            public void onResponse(SocketReadData socketReadData) {
                SocketMessageProtocol reply = parseProtocol(socketReadData);
                String body = bodyToString(reply);

                switch (msgId) {
                    case 10086:
                        // A body that Kits.Empty.check flags is passed on unchanged, since only a
                        // non-empty body can need decompressing.
                        if (Kits.Empty.check(body)) {
                            AwSDKNotifier.notifyGameUserInfo(body);
                        } else {
                            LogTool.v("aw_socket", "解压前长度：" + body.length());
                            // For the one APP_ID compared here, the body may arrive as plain JSON,
                            // compressed once or compressed twice. A leading '{' is taken as plain
                            // JSON. Otherwise the body is decompressed once and checked again. If
                            // it still lacks '{', it is decompressed a second time and delivered
                            // without any further check.
                            if (Constants.APP_ID.equals("YOUR_COMPAT_APP_ID")) {
                                if (body.startsWith("{")) {
                                    AwSDKNotifier.notifyGameUserInfo(body);
                                    LogTool.v("aw_socket", "兼容《示例游戏》，不解压。" + body.length());
                                } else {
                                    String uncompressedOnce = StringZipUtil.uncompress(body);
                                    if (uncompressedOnce.startsWith("{")) {
                                        AwSDKNotifier.notifyGameUserInfo(uncompressedOnce);
                                        LogTool.v("aw_socket", "兼容《示例游戏》，只解压一次。" + uncompressedOnce.length());
                                    } else {
                                        String uncompressedTwice = StringZipUtil.uncompress(uncompressedOnce);
                                        AwSDKNotifier.notifyGameUserInfo(uncompressedTwice);
                                        LogTool.v("aw_socket", "兼容《示例游戏》，解压二次。" + uncompressedTwice.length());
                                    }
                                }
                            } else {
                                // Other apps receive the body exactly as it arrived.
                                AwSDKNotifier.notifyGameUserInfo(body);
                            }
                        }
                        break;
                    case 10087:
                        AwSDKNotifier.notifyGameConfigInfo(body);
                        break;
                    case 10090:
                        AwSDKNotifier.notifyExchangeGameProp(body);
                        break;
                    case 10088:
                        // The flag stored here is what scheduleActiveReport checks, both before
                        // and after its delay.
                        MMKVUtils.setNotNeedActiveReport();
                        break;
                    case 10089:
                        MMKVUtils.setNoFirstStartReport();
                        break;
                    default:
                        // Any other id clears the persisted copy stored under that id. This
                        // includes the random ids of game and ad reports. As a result, only
                        // reports that never got a reply are replayed.
                        MMKVUtils.clearSocketData(msgId);
                        break;
                }
            }
        });
    }

    // ==================== 缓存重发 ====================

    public static void resendCachedMessages() {
        // Every stored message is sent again through sendMessage. Entries stay stored until their
        // reply arrives, so the same report can go out more than once across reconnects.
        final ArrayList<SocketMessageProtocol> dataList = MMKVUtils.getSocketDataList();
        if (Kits.Empty.check(dataList)) return;

        for (int i = 0; i < dataList.size(); i++) {
            sendMessage(dataList.get(i));
        }
    }

    // ==================== 上报操作 ====================

    public static void reportEnterServer() {
        // Login is sent before the entersvr report. Both time and regTime are set to the same
        // current Unix second.
        reportLogin();

        if (SdkConfigManager.roleReportEnabled) {
            final GameReportData gameReportData = new GameReportData();
            gameReportData.reportType = "entersvr";
            gameReportData.time = System.currentTimeMillis() / 1000L;
            gameReportData.regTime = System.currentTimeMillis() / 1000L;
            reportGameEvent(gameReportData);
        }
    }

    public static void reportLogin() {
        final LoginResultBean.DataBean info = MMKVUtils.getUserInfo();
        // Without stored user info the login is skipped silently, with no logout.
        if (info == null) return;

        final int clientType = getClientType();
        final String socketReportDataString = FastJsonUtils.toJson(new SocketReportData());

        SocketMessageProtocol loginMsg = new SocketMessageEnums.LoginMsg(clientType, socketReportDataString);
        // Sent through sendProtocol, so the login reply gets no callback here.
        sendProtocol(loginMsg);
    }

    public static void scheduleActiveReport() {
        // The flag is checked again after the 2000 ms delay, because a reply to 10088 may clear it
        // during the wait.
        if (!MMKVUtils.isNeedActiveReport()) return;

        MainLooper.getInstance().postDelayed(() -> {
            if (!ready) return;
            if (!PermissionsUtil.hasPermission) return;
            if (!MMKVUtils.isNeedActiveReport()) return;

            final ActiveReportData activeReportData = new ActiveReportData();
            // channel_id falls back to "0" when the new ActiveReportData leaves it empty.
            if (Kits.Empty.check(activeReportData.channel_id))
                activeReportData.channel_id = "0";

            // IMEI is used when present, and OAID otherwise.
            activeReportData.device_id =
                    Kits.Empty.check(Constants.IMEI) ? Constants.OAID : Constants.IMEI;

            String carrier = DeviceUtil.getProvidersName();
            // The carrier stays unset when DeviceUtil returns its "unknow" value.
            if (!carrier.equals("unknow"))
                activeReportData.carrier = carrier;

            activeReportData.screen = DeviceUtil.getScreen();

            String eventData = FastJsonUtils.toJson(activeReportData);
            SocketMessageProtocol protocol = new SocketMessageEnums.ActiveReportMsg(getClientType(), eventData);
            sendMessage(protocol);
        }, 2000L);
    }

    public static void reportGameEvent(GameReportData gameReportData) {
        LoginResultBean.DataBean loginResultBean = MMKVUtils.getUserInfo();
        // With no stored user info the user is logged out and the report is dropped.
        if (loginResultBean == null) {
            SessionManager.logout();
            return;
        }

        // Custom reports are only stored locally through saveEventData and are never sent on the
        // socket. A null ext, an ext that cannot be parsed, or an empty event_name each drop the
        // report with a log line.
        if (gameReportData.reportType.equals("custom")) {
            EventData.EventsBean eventsBean = new EventData.EventsBean();
            String ext = gameReportData.ext;
            if (ext == null) {
                LogTool.e("ext is null");
                return;
            }

            GameReportExtData gameReportExtData = FastJsonUtils.toObj(ext, GameReportExtData.class);
            if (gameReportExtData == null) {
                LogTool.e("gameReportExtData is null");
                return;
            }
            if (Kits.Empty.check(gameReportExtData.event_name)) {
                LogTool.e("custom ---- eventName is null");
                return;
            }

            eventsBean.event = gameReportExtData.event_name;
            eventsBean.properties = gameReportExtData.event_properties;
            MMKVUtils.saveEventData(eventsBean);
        } else {
            long postTime = gameReportData.time;
            Map<String, Object> map = new HashMap<>();
            map.put("appid", Constants.APP_ID);
            map.put("channelid", ChannelManage.channelId);
            map.put("imei", Constants.IMEI);
            map.put("imei2", Constants.IMEI2);
            map.put("oaid", Constants.OAID);
            map.put("openid", loginResultBean.account);
            map.put("eventtype", gameReportData.reportType);
            map.put("nickname", gameReportData.nickName);
            map.put("serverid", gameReportData.serverId);
            map.put("roleid", gameReportData.roleId);
            map.put("posttime", postTime);
            map.put("regtime", gameReportData.regTime);
            map.put("level", gameReportData.level);
            map.put("ext", gameReportData.ext);

            //签名内容：{APPID}{渠道号}{角色等级}{用户ID}{上报时间} + 签名盐
            String content = Constants.APP_ID + ChannelManage.channelId + gameReportData.level +
                    loginResultBean.account + postTime + "YOUR_SIGN_SALT";
            String sign = MD5Util.md5Encode(content);
            map.put("sign", sign);

            SocketReportData socketReportData = new SocketReportData(FastJsonUtils.toJson(map));
            String gameEventData = FastJsonUtils.toJson(socketReportData);
            // A random id from 0 up to Integer.MAX_VALUE - 1. It keys both the reply callback and
            // the persisted copy.
            int msgId = new Random().nextInt(Integer.MAX_VALUE);
            SocketMessageProtocol gameEventProtocol = new SocketMessageEnums.GameReportMsg(getClientType(), msgId, gameEventData);
            // The report is persisted before it is sent, so a failed or dropped send is replayed
            // on the next connect until a reply clears it.
            MMKVUtils.saveSocketData(gameEventProtocol);
            sendMessage(gameEventProtocol);
        }
    }

    public static void reportAd(AdReportData adReportData) {
        // The stored token is copied into the report. An empty token logs the user out, and
        // nothing is sent.
        adReportData.setToken(MMKVUtils.getToken());
        if (Kits.Empty.check(adReportData.getToken())) {
            SessionManager.logout();
            return;
        }

        SocketReportData socketReportData = new SocketReportData(FastJsonUtils.toJson(adReportData));
        String adEventData = FastJsonUtils.toJson(socketReportData);
        int msgId = new Random().nextInt(Integer.MAX_VALUE);
        SocketMessageProtocol adReportProtocol = new SocketMessageEnums.AdReportMsg(getClientType(), msgId, adEventData);
        MMKVUtils.saveSocketData(adReportProtocol);
        sendMessage(adReportProtocol);
    }

    // ==================== 保存游戏数据 ====================

    public static void saveUserInfo(String data) {
        if (Kits.Empty.check(MMKVUtils.getToken())) {
            SessionManager.logout();
            return;
        }

        // Sent through sendProtocol without a reply callback. getUserGame uses sendMessage
        // instead, so its reply is handled in the switch above.
        String socketReportDataString = FastJsonUtils.toJson(new SocketReportData(data));
        SocketMessageProtocol protocol = new SocketMessageEnums.SaveUserInfoMsg(getClientType(), socketReportDataString);
        sendProtocol(protocol);
    }

    public static void getUserGame() {
        if (Kits.Empty.check(MMKVUtils.getToken())) {
            SessionManager.logout();
            return;
        }

        String socketReportDataString = FastJsonUtils.toJson(new SocketReportData());
        SocketMessageProtocol protocol = new SocketMessageEnums.GetUserGameMsg(getClientType(), socketReportDataString);
        sendMessage(protocol);
    }

    /**
     * The key/value map is turned into JSON, wrapped in SocketReportData, and serialized again.
     * For example, key "k" with value "v" becomes the string {"key":"k","value":"v"} inside the
     * outer JSON. Unlike saveUserInfo, there is no token check here.
     */
    public static void saveGameConfig(String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("value", value);
        String gameConfig = FastJsonUtils.toJson(new SocketReportData(FastJsonUtils.toJson(params)));
        SocketMessageProtocol protocol = new SocketMessageEnums.SaveGameConfigMsg(getClientType(), gameConfig);
        sendProtocol(protocol);
    }

    public static void getGameConfig(String key) {
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        String gameConfig = FastJsonUtils.toJson(new SocketReportData(FastJsonUtils.toJson(params)));
        SocketMessageProtocol protocol = new SocketMessageEnums.GetGameConfigMsg(getClientType(), gameConfig);
        sendMessage(protocol);
    }

    /**
     * The order number travels as the SocketReportData content, and the reply is routed to
     * notifyExchangeGameProp under id 10090.
     */
    public static void exchangeProp(String orderNo) {
        if (Kits.Empty.check(MMKVUtils.getToken())) {
            SessionManager.logout();
            return;
        }

        String socketReportDataString = FastJsonUtils.toJson(new SocketReportData(orderNo));
        SocketMessageProtocol protocol = new SocketMessageEnums.ExchangeGameProp(getClientType(), socketReportDataString);
        sendMessage(protocol);
    }

    // ==================== 在线计时 ====================

    public static void pauseOnlineTime() {
        // Pausing is sent even without a token, while resumeOnlineTime returns early when the
        // token is empty.
        String socketReportDataString = FastJsonUtils.toJson(new SocketReportData());
        LogTool.e("切换到后台，停止计时");
        sendProtocol(new SocketMessageEnums.stopOnlineTime(getClientType(), socketReportDataString));
    }

    public static void resumeOnlineTime() {
        if (Kits.Empty.check(MMKVUtils.getToken())) {
            return;
        }
        LogTool.e("切换到前台，恢复计时");
        String socketReportDataString = FastJsonUtils.toJson(new SocketReportData());
        sendProtocol(new SocketMessageEnums.resumeOnlineTime(getClientType(), socketReportDataString));
    }

    // ==================== 发送消息 ====================

    public synchronized static void sendProtocol(SocketMessageProtocol protocol) {
        SocketManager.getInstance().send(protocol.pack());
    }

    public static void closeSocket() {
        SocketManager.getInstance().close();
    }

    /**
     * Builds a four-byte array whose only non-zero byte is the last one, 18, and converts it with
     * SocketUtils.byteArrayToInt. Every call gives the same value.
     */
    public static int getClientType() {
        byte[] clientTypeByte = new byte[4];
        clientTypeByte[3] = 18;
        return SocketUtils.byteArrayToInt(clientTypeByte);
    }

    // ==================== 工具方法 ====================

    public static SocketMessageProtocol parseReadData(SocketReadData readData) {
        if (readData == null) return null;
        final byte[] headerData = readData.getHeaderData();
        final byte[] bodyBytes = readData.getBodyBytes();
        // Header and body are joined because parseMsgProtocol takes the whole packet as one array.
        final byte[] sumBytes = SocketUtils.concatBytes(headerData, bodyBytes);
        return SocketUtils.parseMsgProtocol(sumBytes);
    }

    public static SocketMessageProtocol parseProtocol(SocketReadData readData) {
        return parseReadData(readData);
    }

    public static String bodyToString(SocketMessageProtocol protocol) {
        return getBodyString(protocol);
    }

    /**
     * A null protocol, or a null or empty body, gives ""; otherwise the bytes are decoded as
     * UTF-8.
     */
    public static String getBodyString(SocketMessageProtocol protocol) {
        String body = "";
        if (protocol == null) return body;
        final byte[] bodyData = protocol.getBody();
        if (bodyData != null && bodyData.length > 0) {
            body = new String(bodyData, StandardCharsets.UTF_8);
        }
        return body;
    }
}
