/*
 * Stand-in for Huawei Mobile Services: the game player of the signed-in account and its extra info.
 */
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

/**
 * Ignores getPlayerExtraInfo's transaction id, reading AccountAuthManager.signedIn where the
 * public client asks Huawei's game server.
 */
public class PlayersClient {
    private static AuthAccount account() throws ApiException {
        AuthAccount account = AccountAuthManager.signedIn;
        if (account == null) throw new ApiException(new Status(AccountAuthManager.SIGN_IN_NEEDED));
        return account;
    }

    public Task<Player> getGamePlayer() {
        return Task.call(() -> new Player(account().openId));
    }

    public Task<PlayerExtraInfo> getPlayerExtraInfo(String transactionId) {
        return Task.call(() -> {
            AuthAccount account = account();
            return new PlayerExtraInfo(account.adult, account.realName);
        });
    }
}
