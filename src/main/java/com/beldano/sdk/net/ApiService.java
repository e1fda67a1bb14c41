/*
 * Declares the SDK's HTTP endpoints for Retrofit. Each method sends a GET to a path relative to
 * the base URL of the Retrofit instance that creates the interface, and adds every entry of the
 * given map as a query parameter. The response body is converted to the bean named in the return
 * type and emitted by an RxJava Observable, so a caller must subscribe for the request to run.
 */
package com.beldano.sdk.net;

import com.beldano.sdk.bean.CheckVersionBean;
import com.beldano.sdk.bean.CommunityVipInfo;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.NoticeBean;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.bean.QueryUserInfoBean;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.bean.UserOnLineBean;

import io.reactivex.Observable;
import app.dialog.ApiResponse;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import java.util.Map;

/**
 * 网络请求接口
 */
public interface ApiService {


    /**
     * Nothing is fixed in the path besides the route, so every login field has to be in the map
     * under the key the server expects.
     */
    @GET("loginext/unified")
    Observable<LoginResultBean> codeChannelLogin(@QueryMap Map<String, String> params);


    @GET("notice/v3/info")
    Observable<NoticeBean> getNotice(@QueryMap Map<String, String> params);




    @GET("huawei/callback")
    Observable<RankingBean> huaweiPurchaseCallback(@QueryMap Map<String, String> params);

    @GET("online/check")
    Observable<UserOnLineBean> getUserOnlineStatus(@QueryMap Map<String, String> params);


    @GET("App/v44/config")
    Observable<SdkConfigBean> getSdkConfig(@QueryMap Map<String, String> params);


    @GET("Payext/unifiedOrder")
    Observable<PayResultBean> getPayResult(@QueryMap Map<String, String> params);


    /**
     * Like logout and accountLogOff, the reply is read only as a generic ApiResponse rather than a
     * dedicated bean.
     */
    @GET("CanPay/unifiedOrder")
    Observable<ApiResponse> indentCheck(@QueryMap Map<String, String> params);


    @GET("my/info")
    Observable<QueryUserInfoBean> queryUserInfo(@QueryMap Map<String, String> params);


    @GET("Vip/v2/entry")
    Observable<CommunityVipInfo> getCommunityVipInfo(@QueryMap Map<String, String> params);


    @GET("order/game")
    Observable<IndentStatusBean> queryGameIndent(@QueryMap Map<String, String> params);


    @GET("User/logout")
    Observable<ApiResponse> logout(@QueryMap Map<String, String> params);

    @GET("User/v23/delete")
    Observable<ApiResponse> accountLogOff(@QueryMap Map<String, String> params);

    @GET("game_version")
    Observable<CheckVersionBean> checkVersion(@QueryMap Map<String, String> params);


}
