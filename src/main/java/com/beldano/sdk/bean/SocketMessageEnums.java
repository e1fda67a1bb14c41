/*
 * Defines the command codes and one message class per code. Each class is a SocketMessageProtocol
 * whose cmd, and in most cases whose msgId, is fixed, so callers pass only a client type and a
 * string body. utf8 encodes each body before it is framed. The heartbeat alone sends client type 0
 * and no body. The fixed ids 10086, 10087, 10088 and 10090 are all different, so a new fixed id
 * must be another unused value.
 */
package com.beldano.sdk.bean;

import java.nio.charset.StandardCharsets;

/**
 * SDK 发往 Socket 服务端的各类消息。cmd 区分消息类型；需要应答回调的消息用固定的 msgId
 * （SocketMessageDispatcher 按 msgId 处理应答），游戏与广告上报用随机 msgId。
 */
public class SocketMessageEnums {

    /**
     * Each code is stored in the 2-byte cmd field of the header, so a new code must stay at or
     * below 32767 or it wraps to a negative value.
     */
    public static final int CMD_HEART_BEAT = 100;
    public static final int CMD_LOGIN = 101;
    public static final int CMD_GAME_REPORT = 102;
    public static final int CMD_AD_REPORT = 103;
    public static final int CMD_ACTIVE_REPORT = 104;
    public static final int CMD_SAVE_USER_INFO = 105;
    public static final int CMD_GET_USER_GAME = 106;
    public static final int CMD_SAVE_GAME_CONFIG = 107;
    public static final int CMD_GET_GAME_CONFIG = 108;
    public static final int CMD_EXCHANGE_GAME_PROP = 109;
    public static final int CMD_STOP_ONLINE_TIME = 110;
    public static final int CMD_RESUME_ONLINE_TIME = 111;

    /**
     * A null body stays null here, and the SocketMessageProtocol constructor then turns it into an
     * empty array, so the frame carries body length 0.
     */
    static byte[] utf8(String body) {
        return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
    }

    public static class HeartBeatMsg extends SocketMessageProtocol {
        public HeartBeatMsg() {
            // With no body, the packed heartbeat is just the 14-byte header.
            super(CMD_HEART_BEAT, 0, 0, null);
        }
    }

    public static class LoginMsg extends SocketMessageProtocol {
        public LoginMsg(int clientType, String body) {
            super(CMD_LOGIN, clientType, 0, utf8(body));
        }
    }

    public static class GameReportMsg extends SocketMessageProtocol {
        /**
         * The caller supplies msgId for each report instead of using a fixed value.
         */
        public GameReportMsg(int clientType, int msgId, String body) {
            super(CMD_GAME_REPORT, clientType, msgId, utf8(body));
        }
    }

    public static class AdReportMsg extends SocketMessageProtocol {
        public AdReportMsg(int clientType, int msgId, String body) {
            super(CMD_AD_REPORT, clientType, msgId, utf8(body));
        }
    }

    public static class ActiveReportMsg extends SocketMessageProtocol {
        public ActiveReportMsg(int clientType, String body) {
            super(CMD_ACTIVE_REPORT, clientType, 10088, utf8(body));
        }
    }

    public static class SaveUserInfoMsg extends SocketMessageProtocol {
        public SaveUserInfoMsg(int clientType, String body) {
            // Sends msgId 0, as do the other save and online-time messages, so no fixed id is
            // reserved for them.
            super(CMD_SAVE_USER_INFO, clientType, 0, utf8(body));
        }
    }

    public static class GetUserGameMsg extends SocketMessageProtocol {
        public GetUserGameMsg(int clientType, String body) {
            super(CMD_GET_USER_GAME, clientType, 10086, utf8(body));
        }
    }

    public static class SaveGameConfigMsg extends SocketMessageProtocol {
        public SaveGameConfigMsg(int clientType, String body) {
            super(CMD_SAVE_GAME_CONFIG, clientType, 0, utf8(body));
        }
    }

    public static class GetGameConfigMsg extends SocketMessageProtocol {
        public GetGameConfigMsg(int clientType, String body) {
            super(CMD_GET_GAME_CONFIG, clientType, 10087, utf8(body));
        }
    }

    public static class ExchangeGameProp extends SocketMessageProtocol {
        public ExchangeGameProp(int clientType, String body) {
            super(CMD_EXCHANGE_GAME_PROP, clientType, 10090, utf8(body));
        }
    }

    public static class stopOnlineTime extends SocketMessageProtocol {
        public stopOnlineTime(int clientType, String body) {
            super(CMD_STOP_ONLINE_TIME, clientType, 0, utf8(body));
        }
    }

    public static class resumeOnlineTime extends SocketMessageProtocol {
        public resumeOnlineTime(int clientType, String body) {
            super(CMD_RESUME_ONLINE_TIME, clientType, 0, utf8(body));
        }
    }
}
