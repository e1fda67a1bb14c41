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

import d.a.c_2;
import app.dialog.ApiResponse;

import g.r.f_2;
import g.r.u_2;

import java.util.Map;

/**
 * 网络请求接口
 */
public interface ApiService {


    @f_2("loginext/unified")
    c_2<LoginResultBean> codeChannelLogin(@u_2 Map<String, String> params);


    @f_2("notice/v3/info")
    c_2<NoticeBean> getNotice(@u_2 Map<String, String> params);




    @f_2("huawei/callback")
    c_2<RankingBean> huaweiPurchaseCallback(@u_2 Map<String, String> params);

    @f_2("online/check")
    c_2<UserOnLineBean> getUserOnlineStatus(@u_2 Map<String, String> params);


    @f_2("App/v44/config")
    c_2<SdkConfigBean> getSdkConfig(@u_2 Map<String, String> params);


    @f_2("Payext/unifiedOrder")
    c_2<PayResultBean> getPayResult(@u_2 Map<String, String> params);


    @f_2("CanPay/unifiedOrder")
    c_2<ApiResponse> indentCheck(@u_2 Map<String, String> params);


    @f_2("my/info")
    c_2<QueryUserInfoBean> queryUserInfo(@u_2 Map<String, String> params);


    @f_2("Vip/v2/entry")
    c_2<CommunityVipInfo> getCommunityVipInfo(@u_2 Map<String, String> params);


    @f_2("order/game")
    c_2<IndentStatusBean> queryGameIndent(@u_2 Map<String, String> params);


    @f_2("User/logout")
    c_2<ApiResponse> logout(@u_2 Map<String, String> params);

    @f_2("User/v23/delete")
    c_2<ApiResponse> accountLogOff(@u_2 Map<String, String> params);

    @f_2("game_version")
    c_2<CheckVersionBean> checkVersion(@u_2 Map<String, String> params);


}
