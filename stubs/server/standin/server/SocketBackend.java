/*
 * Stand-in for the game's socket server (api.example:8041, mapped to this machine by the hosts file): speaks the
 * SDK's frames (14-byte big-endian header: cmd 2, client type 4, msg id 4, body length 4; then a UTF-8 body),
 * answers every request with the request's cmd and msg id, keeps saved user data and game config per account
 * (the token in the body), redeems exchange codes once per account, records the reports it acks, and pushes
 * 211 (props issued) or 212 (forced offline) to the connected clients when told to.
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SocketBackend {
    private static final int PORT = 8041;

    /** Reports received (game 102, ad 103, active 104), as "cmd body". */
    public static final List<String> reports = new CopyOnWriteArrayList<>();
    /** Exchange codes on offer and the props each one gives. */
    private static final Map<String, String> exchangeCodes = new ConcurrentHashMap<>(
            Map.of("AWGIFT888", "[{\"prop_id\":\"1001\",\"name\":\"钻石\",\"num\":60}]"));

    private static final List<Socket> clients = new CopyOnWriteArrayList<>();
    private static final Map<String, String> userData = new ConcurrentHashMap<>();
    private static final Map<String, String> gameConfig = new ConcurrentHashMap<>();
    private static final Set<String> redeemed = ConcurrentHashMap.newKeySet();
    private static ServerSocket server;

    private SocketBackend() {
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress("127.0.0.1", PORT));
        } catch (IOException e) {
            throw new IllegalStateException("socket stand-in cannot listen on " + PORT, e);
        }
        daemon(() -> {
            while (true) {
                try {
                    Socket client = server.accept();
                    clients.add(client);
                    daemon(() -> serve(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /** Sends a server push (211 props issued, 212 forced offline) to every connected client. */
    public static void push(int cmd, String body) {
        for (Socket client : clients) {
            send(client, cmd, 0, cmd, body);
        }
    }

    /** Closes every client connection (as a server restart would); the clients reconnect by themselves. */
    public static void dropClients() {
        for (Socket client : clients) {
            close(client);
        }
    }

    private static void serve(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            while (true) {
                short cmd = in.readShort();
                int clientType = in.readInt();
                int msgId = in.readInt();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                send(client, cmd, clientType, msgId, answer(cmd, new String(body, StandardCharsets.UTF_8)));
            }
        } catch (IOException | RuntimeException e) {
            close(client);
        }
    }

    private static String answer(int cmd, String body) {
        if (cmd == 100 || body.isEmpty()) {
            return "";
        }
        JSONObject request = JSON.parseObject(body);
        String account = String.valueOf(request.getString("token"));
        String data = request.getString("data");
        switch (cmd) {
            case 102: // game report
            case 103: // ad report
            case 104: // active report
                reports.add(cmd + " " + data);
                return "";
            case 105: // save user game data
                userData.put(account, data == null ? "" : data);
                return "";
            case 106: // get user game data
                return userData.getOrDefault(account, "");
            case 107: { // save a game config value
                JSONObject entry = JSON.parseObject(data);
                gameConfig.put(account + "\n" + entry.getString("key"), entry.getString("value"));
                return "";
            }
            case 108: // get a game config value
                return gameConfig.getOrDefault(account + "\n" + JSON.parseObject(data).getString("key"), "");
            case 109: { // exchange a code for props
                String props = exchangeCodes.get(data);
                JSONObject result = new JSONObject();
                result.put("exchange_code", data);
                if (props == null) {
                    result.put("code", 404);
                    result.put("msg", "兑换码无效");
                } else if (!redeemed.add(account + "\n" + data)) {
                    result.put("code", 409);
                    result.put("msg", "兑换码已使用");
                } else {
                    result.put("code", 200);
                    result.put("msg", "兑换成功");
                    result.put("props", JSON.parseArray(props));
                }
                return result.toJSONString();
            }
            default: // login, online time, first-start report: acknowledged
                return "";
        }
    }

    private static void send(Socket client, int cmd, int clientType, int msgId, String body) {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        try {
            synchronized (client) {
                DataOutputStream out = new DataOutputStream(client.getOutputStream());
                out.writeShort(cmd);
                out.writeInt(clientType);
                out.writeInt(msgId);
                out.writeInt(bytes.length);
                out.write(bytes);
                out.flush();
            }
        } catch (IOException e) {
            close(client);
        }
    }

    private static void close(Socket client) {
        clients.remove(client);
        try {
            client.close();
        } catch (IOException ignored) {
        }
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "socket-standin");
        thread.setDaemon(true);
        thread.start();
    }
}
