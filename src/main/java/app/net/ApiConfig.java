/*
 * Holds the SDK's base URLs and lazily builds one ApiService per URL through RequestHooks.
 * initUrls rewrites the user, game and socket hosts and derives the agreement, privacy and
 * children links. It must run before any getter first builds a client, because each client is
 * bound to the URL read at that moment and is never rebuilt.
 */
package app.net;

import app.net.http.RequestHooks;

import c.d.a.socket.SocketManager;

import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.net.ApiService;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;

public class ApiConfig {



    public static String userUrl = "https://usercn-sdk.gamesdk.example";

    public static String gameUrl = "https://gamecn-sdk.gamesdk.example";

    public static String eventV3Url;
    /**
     * serviceUrl, gameServiceUrl and sdkServiceUrl are not set in this class, so each getter uses
     * whatever value its field holds on the first call.
     */
    public static String serviceUrl;
    public static String gameServiceUrl;
    public static String sdkServiceUrl;
    public static String eventUrl;

    public static volatile ApiService userApiService;
    public static volatile ApiService serviceApiService;
    public static volatile ApiService gameApiService;
    public static volatile ApiService sdkApiService;

    public static void initUrls() {
        String switchHost = Constants.IS_SWITCH_IP;
        LogTool.e("SWITCH_IP:" + switchHost);
        if(!Kits.Empty.check(switchHost) && !switchHost.equals("0")) {
            userUrl = userUrl.replace("gamesdk.example", switchHost);
            gameUrl = gameUrl.replace("gamesdk.example", switchHost);
            SocketManager.host = SocketManager.host.replace("gamesdk.example", switchHost);
        }

        String agreementUrl = gameUrl + "/v19/agreement_url?app_id=" + Constants.APP_ID + "&channel_id=" + ChannelManage.channelId
                + "&package_name=" + DeviceUtil.getPackageName();
        // Each link reuses the same query with the path segment swapped, so
        // .../v19/agreement_url?app_id=... becomes .../v19/Privacy?app_id=....
        Constants.AGREEMENT_URL = agreementUrl.replace("agreement_url", "Agreement");
        Constants.PRIVACY_URL = agreementUrl.replace("agreement_url", "Privacy");
        Constants.CHILDREN_URL = agreementUrl.replace("agreement_url", "Children");
    }

    public static ApiService getUserApi(){
        // Double-checked locking on the volatile field: the unsynchronized check skips the lock
        // once the client is built, and the second check inside the lock stops two threads from
        // both creating one.
        if(userApiService == null){
            synchronized (ApiConfig.class){
                if(userApiService == null){
                    userApiService = RequestHooks.getInstance().getClient(userUrl, true).create(ApiService.class);
                }
            }
        }
        return userApiService;
    }
    /**
     * The service URL's client, created once on first use like getUserApi's.
     */
    public static ApiService getApi() {
        if(serviceApiService == null){
            synchronized (ApiConfig.class){
                if(serviceApiService == null){
                    serviceApiService = RequestHooks.getInstance().getClient(serviceUrl, true).create(ApiService.class);
                }
            }
        }
        return serviceApiService;
    }

    public static ApiService getGameApi(){
        if(gameApiService == null){
            synchronized (ApiConfig.class){
                if(gameApiService == null){
                    gameApiService = RequestHooks.getInstance().getClient(gameServiceUrl, true).create(ApiService.class);
                }
            }
        }

        return gameApiService;
    }

    public static ApiService getSdkApi(){
        if(sdkApiService == null){
            synchronized (ApiConfig.class){
                if(sdkApiService == null){
                    sdkApiService = RequestHooks.getInstance().getClient(sdkServiceUrl, true).create(ApiService.class);
                }
            }
        }
        return sdkApiService;
    }

}
