/*
 * Startup configuration response. Its DataBean groups flags and nested beans for the broadcast,
 * brand image, menu, float ball, login and pay types, links, channel ad ids, server domains,
 * data-report keys, real-name rules, customer service, TCP, ads and verification. Numeric switches
 * are ints that read 0 when the payload omits them, and nested beans stay null, so readers must
 * check them before use.
 */
package com.beldano.sdk.bean;

import app.dialog.ApiResponse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class SdkConfigBean extends ApiResponse {

    /**
     * data : {"broadcast":{"height":20,"is_open":1},"brand":"https://cdn.example/uploads/platform/brand.png","pay_type":["PAY_ALIPAY","PAY_WEIXIN","PAY_H5_ALIPAY","PAY_H5_WEIXIN"],"link":[],"menu":"more","float_ball":{"is_float":1,"type":"m","float_offset":10,"is_show_banner":2},"login_type":["LOGIN_USER"],"switch":{"is_show_login":1,"is_fast_login":1},"channel_ad":{"oppo":"OPPO_AD_ID","vivo":"VIVO_AD_ID","ks":"KS_AD_ID","xiaomi":"XIAOMI_AD_ID"}}
     */

    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * height : 20
         * is_open : 1
         */

        public BroadcastBean broadcast;
        public String brand;
        public String menu;
        public FloatBallBean float_ball;
        /**
         * The sample payload's key is 'switch', a Java keyword, so the field carries another name.
         */
        public SwitchBean switch_data;
        /**
         * Login type names from Constants.LoginType, e.g. ["LOGIN_USER"] in the sample; pay_type
         * likewise holds Constants.PayType names such as PAY_ALIPAY.
         */
        public List<String> login_type;
        public List<String> pay_type;
        public List<LinkBean> link;
        /**
         * Maps a channel key to its ad id, e.g. "oppo" and "vivo" in the sample; it has the same
         * map type as Constants.CONFIG_AD_IDS.
         */
        public HashMap<String, String> channel_ad;

        public DomainBean domain;

        public DCBean dc;

        /**
         * This is the nested SdkConfigBean.DataBean.AuthNameBean, which shadows
         * com.beldano.sdk.bean.AuthNameBean inside this class.
         */
        public AuthNameBean name_auth;

        public String name_auth_menu;

        /**
         * Customer-service contacts: WeChat, QQ, phone and a contact_kefu entry, each a string.
         */
        public KefuBean kefu;

        public int is_socket_log;
        public int is_client_ad_report;    //是否手机ip上报
        public int is_role_report;       //角色上报
        public int is_crash_log;    //是否异常日志上报
        public int is_no_network;    //无网络
        public int is_privacy_modal;    //审核
        public int update_type;    //版更
        /**
         * adv, tcp and arder stay null when the payload has no such object.
         */
        public AdvBean adv;
        public TcpBean tcp; //tcp参数
        public ArderBean arder; //核销参数

        /**
         * Host and port for a TCP connection, e.g. api.example and 80 in the sample; port is 0
         * when absent.
         */
        public static class TcpBean implements Serializable {
            /**
             * host : api.example
             * port : 80
             */
            public String host;
            public int port;
        }

        public static class ArderBean implements Serializable {
            //是否开启核销：0不开启，1开启
            public int is_arder;
            //无网络定时器监听时长：单位（秒）
            public int no_network_time;
        }

        public static class ClientOnekeyBean implements Serializable {
            /**
             * android : 查询git
             * ios : 查询git
             */
            public String android;
            public String ios;
        }

        public static class BindPhoneBean implements Serializable {
            public int is_pop;
            public int reg_after_day;
        }

        public static class IconBean implements Serializable {
            public String left;
            public String middle;
            public String right;
            public int scale;
        }

        public static class PayNoBean implements Serializable {
            public int alipay;
            public int weixin;
        }

        public static class ReportBean implements Serializable {
            public int activate;
            public int pay;
            public int reg;
            public int since_return_period;
        }

        public static class KefuBean implements Serializable {
            /**
             * weixin : aa
             * qq : qqqq
             */
            public String weixin;
            public String contact_kefu;
            public String qq;
            public String phone;
        }

        /**
         * is_show_banner takes 2 in the sample, so it is more than a 0/1 switch.
         */
        public static class FloatBallBean implements Serializable {
            /**
             * is_float : 1
             * type : m
             * float_offset : 10
             * is_show_banner : 2
             */

            public int is_float;
            public String type;
            public int float_offset;
            public int is_show_banner;
        }

        /**
         * Because ints default to 0, a payload without is_sleep or is_bind_visitor reads as the
         * open setting described on those fields.
         */
        public static class SwitchBean implements Serializable {
            /**
             * is_show_login : 1
             * is_fast_login : 1
             */

            public int is_show_login;
            public int is_fast_login;
            /**
             * 0开启 1关闭 (默认是0)
             */
            public int is_sleep;
            /**
             * 0开启 1关闭 (默认是0)
             */
            public int is_bind_visitor;
        }

        /**
         * One configured link with a display name, key and URL; Constants.LINK_DATA_LIST is a list
         * of this type.
         */
        public static class LinkBean implements Serializable {
            /**
             * name : 链接1
             * key : link_1
             * url : https://www.baidu.com/
             */

            public String name;
            public String key;
            public String url;
        }

        /**
         * Base URLs for the Go and PHP APIs, channel reports, two event endpoints and payment; the
         * sample's values end with '/'.
         */
        public static class DomainBean implements Serializable {
            /**
             * API_BASE_URL : https://api.example/
             * CHANNEL_REPORT : https://report.example/
             * EVENT_URL :
             * PAY_URL : https://api.example/
             */

            public String API_BASE_URL_GO;
            public String API_BASE_URL_PHP;
            public String CHANNEL_REPORT;
            public String EVENT_URL;
            public String EVENT_URL_V3;
            public String PAY_URL;

        }

        /**
         * Two switches for v3 and v2 data reporting, plus two alias and key pairs, one of them
         * prefixed awsdk_.
         */
        public static class DCBean implements Serializable {
            /**
             * dc :
             * {"alias": "", "key": "", "is_wxxcx_follow": 1}
             */
            public int is_report_to_dc_v3;
            public int is_report_to_dc_v2;
            public String alias;
            public String key;
            public String awsdk_alias;
            public String awsdk_key;
        }

        /**
         * name_auth_strategy is a String while the limits and is_holiday are ints, so its values
         * are compared as text.
         */
        public static class AuthNameBean implements Serializable {
            /*
            workday_limit:周一到周五儿童截止时间
            holiday_limit: 周末节假日限制的截止时间
            exp_limit:未上线用户令牌限制
            name_auth_strategy:判断是否是周末 0.周末 1:平时
             */
            public int workday_limit;
            public int holiday_limit;
            public int exp_limit;
            public int expire_guide;
            public String name_auth_strategy;
            public int is_holiday;
        }


        /**
         * is_show is a boolean, unlike the int switches elsewhere in this config.
         */
        public static class AdvBean implements Serializable {
            public boolean is_show;
            public String img_full;
            public String jump_url;
            public String img_normal;
            public String package_name;
        }

        public static class BroadcastBean implements Serializable {
            /**
             * height : 20
             * is_open : 1
             */

            public int height;
            public int is_open;
        }
    }
}
