/*
 * Stand-in for the SDK's backend HTTPS services (the user, game and pay hosts and the data center): one
 * HTTPS server on 127.0.0.1:443, and the same service in plain HTTP on port 80 (the build's hosts file maps the SDK's host names here, the build's
 * certificate is trusted through javax.net.ssl.trustStore). It answers every path of ApiService and the
 * data center's two posts from what it is sent and what it keeps in memory: games (the manifest's app id
 * and key and the test app's GameList), users by channel token, session tokens, orders and their paid
 * state (unpaid until a Huawei purchase callback verifies one), notices and the events posted. Each
 * signed request's sign (sorted parameters + the app key, MD5) is checked and a wrong one refused. It
 * serves a published version's apk (download/<appId>-<version>.apk: the build's resource apk, a real
 * one), with Range requests, at a phone link's pace (about 20 KB/s) so that a download's progress shows.
 * Static test hooks change the next answers (see "test hooks" below).
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class HttpBackend {
    /** Where the config's domain block points: the names the build's hosts file maps to this machine. */
    static final String USER_URL = "https://usercn-sdk.aw.test/";
    static final String GAME_URL = "https://gamecn-sdk.aw.test/";
    static final String SDK_URL = "https://sdk.aw.test/";
    /** The data center's key for the SDK's own (awsdk) events; each game has its own key too. */
    static final String AWSDK_ALIAS = "awsdk";
    static final String AWSDK_KEY = "7d1c0a9e3b5f4e26";

    static final class Game {
        String name, appId, appKey, dcKey;
        int latestVersion, updateType;
        boolean updateInApp;
        final List<JSONObject> notices = new ArrayList<>();
    }

    static final class User {
        String appId, account, channelToken, token;
        boolean fresh = true;
    }

    static final class Order {
        String orderNo, outTradeNo, appId, itemId, itemName, amount, amountUnit, siteUid, notifyUrl;
        boolean paid;
    }

    private static HttpsServer server;
    private static final Map<String, Game> games = new LinkedHashMap<>();
    private static final Map<String, User> usersByChannelToken = new HashMap<>();
    private static final Map<String, User> usersByToken = new HashMap<>();
    private static final Map<String, Order> orders = new LinkedHashMap<>();
    private static final Map<String, List<Map<String, String>>> requests = new HashMap<>();
    private static final List<JSONObject> eventsV2 = new ArrayList<>();
    private static final List<JSONObject> eventsV3 = new ArrayList<>();
    private static int nextAccount = 100001;
    /** The build's resource apk, served as every published version's apk. */
    private static String resourceApk;
    private static int nextOrder = 1;
    // test hooks' state
    private static Integer nextConfigCode;
    private static boolean nextConfigEmpty;
    private static boolean refuseLogin;

    private HttpBackend() {
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            loadGames();
            File jks = new File(new File(System.getProperty("javax.net.ssl.trustStore")).getParentFile(), "server.jks");
            char[] password = "changeit".toCharArray();
            KeyStore keyStore = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(jks)) {
                keyStore.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", HttpBackend::handle);
            https.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "http-backend");
                t.setDaemon(true);
                return t;
            }));
            https.start();
            server = https;
            // The test app's "test server" choice speaks plain HTTP (http://user-test.sdk.example): same service.
            HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            plain.createContext("/", HttpBackend::handle);
            plain.setExecutor(https.getExecutor());
            plain.start();
        } catch (Exception e) {
            throw new IllegalStateException("HTTP backend stand-in could not start", e);
        }
    }

    // ---------------------------------------------------------------- test hooks

    /** Marks an order paid, by the SDK's order number or the game's out_trade_no. */
    public static synchronized void markPaid(String orderNo) {
        Order order = findOrder(orderNo);
        if (order != null) order.paid = true;
    }

    /** The next config answer carries this code (e.g. 405) instead of the config. */
    public static synchronized void setNextConfigCode(int code) {
        nextConfigCode = code;
    }

    /** The next config answer carries a config without its name_auth block (the SDK treats it as empty). */
    public static synchronized void setNextConfigEmpty() {
        nextConfigEmpty = true;
    }

    /** While set, every login is refused. */
    public static synchronized void setRefuseLogin(boolean refuse) {
        refuseLogin = refuse;
    }

    /**
     * The newest version of a game (of every game if appId is null) and its update type (1 or 2); 0 means none.
     * With inApp, the SDK config answers that update type too, so the game downloads the apk itself.
     */
    public static synchronized void setLatestVersion(String appId, int versionCode, int updateType, boolean inApp) {
        for (Game game : games.values()) {
            if (appId == null || game.appId.equals(appId.trim())) {
                game.latestVersion = versionCode;
                game.updateType = updateType;
                game.updateInApp = inApp;
            }
        }
    }

    /** The operator adds a notice (NoticeBean.DataBean's fields, in JSON) after every game's others. */
    public static synchronized void addNotice(String json) {
        for (Game game : games.values()) {
            game.notices.add(JSON.parseObject(json));
        }
    }

    /** The parameters of each request received on this path (e.g. "User/logout"), oldest first. */
    public static synchronized List<Map<String, String>> requests(String path) {
        return new ArrayList<>(requests.getOrDefault(path, new ArrayList<>()));
    }

    /** The events the data center accepted, for "v2" or "v3". */
    public static synchronized List<JSONObject> events(String version) {
        return new ArrayList<>("v2".equals(version) ? eventsV2 : eventsV3);
    }

    /** The SDK's order of the game's out_trade_no (or null). */
    public static synchronized String orderNo(String outTradeNo) {
        Order order = findOrder(outTradeNo);
        return order == null ? null : order.orderNo;
    }

    /** Puts the hooks back to normal answers and forgets the requests and events seen. */
    public static synchronized void reset() {
        nextConfigCode = null;
        nextConfigEmpty = false;
        refuseLogin = false;
        for (Game game : games.values()) {
            game.latestVersion = 0;
            game.updateType = 0;
            game.updateInApp = false;
        }
        requests.clear();
        eventsV2.clear();
        eventsV3.clear();
    }

    // ---------------------------------------------------------------- games

    private static void loadGames() throws Exception {
        // The manifest's pair: its path is in the build's Robolectric settings.
        Properties props = new Properties();
        try (InputStream in = HttpBackend.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            if (in != null) props.load(in);
        }
        String manifestPath = props.getProperty("android_merged_manifest", "src/main/AndroidManifest.xml");
        resourceApk = props.getProperty("android_resource_apk");
        String manifest = new String(java.nio.file.Files.readAllBytes(new File(manifestPath).toPath()), StandardCharsets.UTF_8);
        // The channel test app's games: name, app id, app key (and channel id, which the answers do not need).
        for (List<String> row : sdk.demo.app.config.GameList.games) {
            addGame(row.get(0), row.get(1), row.get(2));
        }
        addGame("manifest", metaData(manifest, "AW_APP_ID"), metaData(manifest, "AW_APP_KEY"));
    }

    private static String metaData(String manifest, String name) {
        Matcher m = Pattern.compile("android:name=\"" + name + "\"\\s+android:value=\"([^\"]*)\"").matcher(manifest);
        return m.find() ? m.group(1).replace("\\ ", " ").trim() : null;
    }

    private static void addGame(String name, String appId, String appKey) {
        if (appId == null || appKey == null || games.containsKey(appId.trim())) return;
        Game game = new Game();
        game.name = name;
        game.appId = appId.trim();
        game.appKey = appKey.trim();
        game.dcKey = md5(game.appId + game.appKey).substring(0, 16);
        JSONObject notice = new JSONObject(true);
        notice.put("type", "COMMON");
        notice.put("title", name + " 公告");
        notice.put("content", "欢迎来到" + name);
        notice.put("button_text", "知道了");
        notice.put("freq", "EVERY_TIME");
        game.notices.add(notice);
        games.put(game.appId, game);
    }

    // ---------------------------------------------------------------- requests

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("download/")) {
                download(ex, path);
                return;
            }
            Map<String, String> params = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String answer;
            synchronized (HttpBackend.class) {
                requests.computeIfAbsent(path, k -> new ArrayList<>()).add(params);
                answer = route(path, params, ex.getRequestHeaders().getFirst("Authorization"),
                        new String(body, StandardCharsets.UTF_8));
            }
            // The data center tells its verdict by the HTTP status; the API answers carry a code in the body.
            int status = answer == null ? 404 : path.startsWith("dc/") ? JSON.parseObject(answer).getIntValue("code") : 200;
            byte[] out = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", answer != null && answer.startsWith("<")
                    ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static String route(String path, Map<String, String> p, String auth, String body) {
        switch (path) {
            case "App/v44/config":
                return signed(p, null, HttpBackend::config);
            case "loginext/unified":
                return signed(p, null, HttpBackend::login);
            case "Payext/unifiedOrder":
                return signed(p, null, HttpBackend::createOrder);
            case "CanPay/unifiedOrder":
                return signed(p, null, HttpBackend::canPay);
            case "order/game":
                return signed(p, null, HttpBackend::orderStatus);
            case "huawei/callback":
                return signed(p, null, HttpBackend::huaweiCallback);
            case "game_version":
                // user_id is added after the SDK signs, so it is not part of the sign.
                return signed(p, "user_id", HttpBackend::version);
            case "notice/v3/info":
                return withUser(p, (u, g) -> answer(200, "ok", new JSONArray(new ArrayList<>(g.notices))));
            case "User/logout":
                return withUser(p, (u, g) -> {
                    usersByToken.remove(u.token);
                    return answer(200, "ok", null);
                });
            case "User/v23/delete":
                return withUser(p, (u, g) -> {
                    usersByToken.remove(u.token);
                    usersByChannelToken.remove(u.appId + "|" + u.channelToken);
                    return answer(200, "ok", null);
                });
            case "Vip/v2/entry":
                return withUser(p, HttpBackend::vipInfo);
            case "my/info":
                return withUser(p, (u, g) -> answer(200, "ok", userInfo(u)));
            case "online/check":
                return withUser(p, (u, g) -> answer(200, "ok", JSON.parseObject("{\"online\":1}")));
            case "dc/api/v1/event":
                return dataCenter(auth, body, eventsV2);
            case "dc/v3/event":
                return dataCenter(auth, body, eventsV3);
            default:
                if (path.startsWith("page/") || path.startsWith("v19/")) {
                    return "<html><body><h1>" + path.substring(path.indexOf('/') + 1) + "</h1></body></html>";
                }
                return null;
        }
    }

    interface GameAnswer {
        String answer(Map<String, String> p, Game game);
    }

    interface UserAnswer {
        String answer(User user, Game game);
    }

    /** Checks app_id and sign (all parameters but sign and unsigned, sorted by key, + the app key, MD5). */
    private static String signed(Map<String, String> p, String unsigned, GameAnswer next) {
        Game game = games.get(String.valueOf(p.get("app_id")).trim());
        if (game == null) return answer(404, "未知的应用", null);
        TreeMap<String, String> sorted = new TreeMap<>(p);
        sorted.remove("sign");
        if (unsigned != null) sorted.remove(unsigned);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        if (!md5(sb + game.appKey).equalsIgnoreCase(String.valueOf(p.get("sign")))) {
            return answer(403, "签名错误", null);
        }
        return next.answer(p, game);
    }

    private static String withUser(Map<String, String> p, UserAnswer next) {
        User user = usersByToken.get(String.valueOf(p.get("token")));
        if (user == null) return answer(401, "登录已失效，请重新登录", null);
        return next.answer(user, games.get(user.appId));
    }

    private static String config(Map<String, String> p, Game game) {
        if (nextConfigCode != null) {
            int code = nextConfigCode;
            nextConfigCode = null;
            return answer(code, code == 405 ? "禁止在模拟器上运行" : "服务器繁忙", null);
        }
        JSONObject d = new JSONObject(true);
        if (!nextConfigEmpty) {
            d.put("name_auth", JSON.parseObject("{\"workday_limit\":22,\"holiday_limit\":22,\"exp_limit\":60,"
                    + "\"expire_guide\":0,\"name_auth_strategy\":\"1\",\"is_holiday\":0}"));
        }
        nextConfigEmpty = false;
        JSONObject domain = new JSONObject(true);
        domain.put("API_BASE_URL_PHP", USER_URL);
        domain.put("API_BASE_URL_GO", GAME_URL);
        domain.put("PAY_URL", SDK_URL);
        domain.put("CHANNEL_REPORT", SDK_URL + "report/");
        domain.put("EVENT_URL", SDK_URL + "dc");
        domain.put("EVENT_URL_V3", SDK_URL + "dc/v3/event");
        d.put("domain", domain);
        JSONObject dc = new JSONObject(true);
        dc.put("alias", "dc" + game.appId);
        dc.put("key", Xxtea.encryptToBase64(game.dcKey, game.appKey));
        dc.put("awsdk_alias", AWSDK_ALIAS);
        dc.put("awsdk_key", Xxtea.encryptToBase64(AWSDK_KEY, game.appKey));
        dc.put("is_report_to_dc_v2", 1);
        dc.put("is_report_to_dc_v3", 1);
        d.put("dc", dc);
        JSONObject ads = new JSONObject(true);
        ads.put("default", "hw_reward_" + game.appId);
        d.put("channel_ad", ads);
        JSONArray links = new JSONArray();
        links.add(link("客服中心", "services", SDK_URL + "page/services?app_id=" + game.appId));
        links.add(link("社区", "community", SDK_URL + "page/community?app_id=" + game.appId));
        d.put("link", links);
        d.put("login_type", JSON.parseArray("[\"LOGIN_ONEKEY\",\"LOGIN_PHONE\",\"LOGIN_USER\",\"LOGIN_VISITOR\"]"));
        d.put("pay_type", JSON.parseArray("[\"PAY_ALIPAY\",\"PAY_WEIXIN\"]"));
        d.put("switch_data", JSON.parseObject("{\"is_show_login\":1,\"is_fast_login\":1,\"is_sleep\":0,\"is_bind_visitor\":0}"));
        d.put("float_ball", JSON.parseObject("{\"is_float\":1,\"type\":\"m\",\"float_offset\":10,\"is_show_banner\":2}"));
        d.put("menu", "services");
        d.put("kefu", JSON.parseObject("{\"weixin\":\"aw_kefu\",\"qq\":\"10000\",\"phone\":\"400-000-0000\"}"));
        d.put("tcp", JSON.parseObject("{\"host\":\"api.example\",\"port\":8041}"));
        d.put("arder", JSON.parseObject("{\"is_arder\":0,\"no_network_time\":30}"));
        d.put("is_role_report", 1);
        d.put("is_client_ad_report", 1);
        d.put("is_crash_log", 1);
        d.put("is_no_network", 1);
        d.put("update_type", game.updateInApp ? game.updateType : 0);
        return answer(200, "ok", d);
    }

    private static JSONObject link(String name, String key, String url) {
        JSONObject link = new JSONObject(true);
        link.put("name", name);
        link.put("key", key);
        link.put("url", url);
        return link;
    }

    private static String login(Map<String, String> p, Game game) {
        if (refuseLogin) return answer(402, "登录失败，请稍后重试", null);
        String channelToken = p.get("session_id");
        if (channelToken == null || channelToken.isEmpty()) return answer(400, "缺少渠道凭证", null);
        User user = usersByChannelToken.get(game.appId + "|" + channelToken);
        if (user == null) {
            user = new User();
            user.appId = game.appId;
            user.channelToken = channelToken;
            user.account = String.valueOf(nextAccount++);
            usersByChannelToken.put(game.appId + "|" + channelToken, user);
        } else {
            user.fresh = false;
        }
        usersByToken.remove(user.token);
        user.token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(user.token, user);
        JSONObject d = userInfo(user);
        d.put("token", user.token);
        d.put("account", user.account);
        d.put("show_account", user.account);
        d.put("nick_name", "玩家" + user.account);
        d.put("open_id", md5(channelToken).substring(0, 16));
        d.put("type", p.getOrDefault("login_type", "LOGIN_USER"));
        d.put("new_user", user.fresh ? 1 : 0);
        d.put("new_game_user", user.fresh ? 1 : 0);
        return answer(200, "登录成功", d);
    }

    private static JSONObject userInfo(User user) {
        JSONObject d = new JSONObject(true);
        d.put("is_cert", "1");
        d.put("is_adult", 1);
        d.put("age", 18);
        d.put("sex", 0);
        d.put("is_bind_mobile", 0);
        return d;
    }

    private static String createOrder(Map<String, String> p, Game game) {
        Order order = new Order();
        order.orderNo = "AW" + game.appId + String.format("%06d", nextOrder++);
        order.outTradeNo = p.get("out_trade_no");
        order.appId = game.appId;
        order.itemId = p.get("item_id");
        order.itemName = p.get("item_name");
        order.amount = p.get("amount");
        order.amountUnit = p.get("amount_unit");
        order.siteUid = p.get("site_uid");
        order.notifyUrl = p.get("notify_url");
        orders.put(order.orderNo, order);
        JSONObject d = new JSONObject(true);
        d.put("ORDER_NO", order.orderNo);
        d.put("APP_ID", game.appId);
        d.put("ITEM_ID", order.itemId);
        d.put("ITEM_NAME", order.itemName);
        d.put("AMOUNT", order.amount);
        d.put("AMOUNT_UNIT", order.amountUnit);
        d.put("SITE_UID", order.siteUid);
        d.put("NOTIFY_URL", order.notifyUrl);
        d.put("CHANNEL", p.get("channel"));
        d.put("RET", 0);
        d.put("MSG", "下单成功");
        return answer(200, "ok", d);
    }

    private static String canPay(Map<String, String> p, Game game) {
        for (User user : usersByToken.values()) {
            if (user.appId.equals(game.appId) && user.account.equals(p.get("site_uid"))) {
                return answer(200, "ok", null);
            }
        }
        return answer(400, "用户不存在，无法支付", null);
    }

    private static String orderStatus(Map<String, String> p, Game game) {
        Order order = findOrder(p.get("out_trade_no"));
        if (order == null || !order.appId.equals(game.appId)) return answer(404, "订单不存在", null);
        JSONObject d = new JSONObject(true);
        d.put("status", order.paid ? 1 : 0);
        return answer(200, "ok", d);
    }

    /**
     * Verifies a Huawei purchase: the store signed the receipt (the HMS stand-in signs with Base64 of SHA-256),
     * and it names one of this game's orders and its item, purchased.
     */
    private static String huaweiCallback(Map<String, String> p, Game game) {
        JSONObject receipt;
        try {
            receipt = JSON.parseObject(p.get("receipt"));
        } catch (Exception e) {
            receipt = null;
        }
        Order order = receipt == null ? null : findOrder(receipt.getString("developerPayload"));
        if (order == null || !order.appId.equals(game.appId) || !storeSignature(p.get("receipt")).equals(p.get("signature"))
                || (order.itemId != null && !order.itemId.equals(receipt.getString("productId")))
                || receipt.getIntValue("purchaseState") != 0) {
            return answer(400, "订单校验失败", null);
        }
        order.paid = true;
        return answer(200, "ok", new JSONArray());
    }

    private static String version(Map<String, String> p, Game game) {
        int current;
        try {
            current = Integer.parseInt(p.get("version_code"));
        } catch (NumberFormatException e) {
            return answer(400, "版本号错误", null);
        }
        JSONObject d = new JSONObject(true);
        boolean newer = game.latestVersion > current && game.updateType != 0;
        d.put("update_url", newer ? SDK_URL + "download/" + game.appId + "-" + game.latestVersion + ".apk" : "");
        d.put("update_type", newer ? game.updateType : 0);
        d.put("update_info", newer ? "新版本 " + game.latestVersion : "");
        d.put("version_name", newer ? "1." + game.latestVersion : "");
        d.put("notice_mode", 0);
        return answer(200, "ok", d);
    }

    /**
     * A published version's apk: the whole file (200), or from a Range request's first byte on (206 with
     * Content-Range), 4 KB every 200 ms.
     */
    private static void download(HttpExchange ex, String path) throws Exception {
        byte[] apk = null;
        synchronized (HttpBackend.class) {
            for (Game game : games.values()) {
                if (game.updateType != 0 && path.equals("download/" + game.appId + "-" + game.latestVersion + ".apk")) {
                    apk = java.nio.file.Files.readAllBytes(new File(resourceApk).toPath());
                }
            }
        }
        if (apk == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        Matcher range = Pattern.compile("bytes=(\\d+)-").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        int from = 0;
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        if (!range.find()) {
            ex.sendResponseHeaders(200, apk.length);
        } else {
            from = (int) Math.min(Long.parseLong(range.group(1)), apk.length);
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
            ex.sendResponseHeaders(206, from == apk.length ? -1 : apk.length - from);
        }
        for (int i = from; i < apk.length; i += 4096) {
            ex.getResponseBody().write(apk, i, Math.min(4096, apk.length - i));
            ex.getResponseBody().flush();
            Thread.sleep(200);
        }
    }

    private static String vipInfo(User user, Game game) {
        JSONObject d = new JSONObject(true);
        d.put("is_open", "1");
        d.put("app_entry", "1");
        d.put("is_exchange", "0");
        d.put("is_community", "1");
        d.put("community_url", SDK_URL + "page/community?app_id=" + game.appId + "&uid=" + user.account);
        d.put("native_qrcode_url", SDK_URL + "page/qrcode?app_id=" + game.appId);
        d.put("kefu", JSON.parseObject("{\"appId\":\"wx_aw_" + game.appId + "\",\"orig_appId\":\"gh_aw\",\"path\":\"pages/vip\"}"));
        return answer(200, "ok", d);
    }

    /**
     * A data-center post: the Authorization value is Base64(alias_time_ + MD5(alias_time_ + body + "_" + key)),
     * the key being the one the config gave (in XXTEA) for that alias.
     */
    private static String dataCenter(String auth, String body, List<JSONObject> store) {
        String decoded;
        try {
            decoded = new String(Base64.getDecoder().decode(String.valueOf(auth).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return answer(403, "签名错误", null);
        }
        if (decoded.length() <= 32) return answer(403, "签名错误", null);
        String prefix = decoded.substring(0, decoded.length() - 32);
        String sign = decoded.substring(decoded.length() - 32);
        String alias = prefix.substring(0, Math.max(0, prefix.indexOf('_')));
        String key = null;
        if (AWSDK_ALIAS.equals(alias)) key = AWSDK_KEY;
        for (Game game : games.values()) {
            if (("dc" + game.appId).equals(alias)) key = game.dcKey;
        }
        if (key == null || !md5(prefix + body + "_" + key).equalsIgnoreCase(sign)) return answer(403, "签名错误", null);
        JSONArray list = JSON.parseArray(body);
        for (int i = 0; i < list.size(); i++) store.add(list.getJSONObject(i));
        return answer(200, "ok", null);
    }

    // ---------------------------------------------------------------- helpers

    private static Order findOrder(String no) {
        if (no == null) return null;
        Order order = orders.get(no);
        if (order != null) return order;
        for (Order o : orders.values()) {
            if (no.equals(o.outTradeNo)) return o;
        }
        return null;
    }

    private static String answer(int code, String msg, Object data) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", code);
        reply.put("msg", msg);
        if (data != null) reply.put("data", data);
        return reply.toJSONString();
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return params;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return params;
    }

    /**
     * The signature accepted here is only Base64 of the receipt's SHA-256 digest, so anyone can
     * compute it from the receipt alone. Huawei's in-app purchase service signs purchase data with
     * an RSA signature made with the store's private key, which is checked against the app's
     * public key. A receipt signed that way would not match this digest, and the callback would
     * refuse it as a failed check.
     */
    private static String storeSignature(String receipt) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(String.valueOf(receipt).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(d);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
