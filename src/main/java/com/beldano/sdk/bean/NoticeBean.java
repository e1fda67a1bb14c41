package com.beldano.sdk.bean;

import app.dialog.ApiResponse;

import java.io.Serializable;
import java.util.List;

public class NoticeBean extends ApiResponse {

    /**
     * data : [{"type":"ANNOUNCE","title":"17个月宝宝","jump_link":"https://www.baidu.com","content":"超级无敌水水水水","button_text":"12345465","freq":"always","pic":"https://cdn.example/upload/1.jpg"},{"type":"ACTIVITY","title":"100个向日葵","jump_link":"dqwdwq","content":"讲真，讲真讲真讲真讲真讲真讲真讲真讲真讲真讲真讲真讲真讲真讲真讲真讲真讲真讲真讲真讲真讲真讲真讲真讲真讲真讲真讲真讲真讲真讲真讲真讲真讲真讲真讲真讲真讲真讲真","button_text":"很好","freq":"sometimes","pic":"https://cdn.example/upload/2.jpg"}]
     */

    public List<DataBean> data;

    /**
     * isShow is not in the response; it is client-side state and starts false. jump_menu is absent
     * from the sample and stays null when missing.
     */
    public static class DataBean implements Serializable {
        /**
         * type : ANNOUNCE
         * title : 17个月宝宝
         * jump_link : https://www.baidu.com
         * content : 超级无敌水水水水
         * button_text : 12345465
         * freq : always
         * pic : https://cdn.example/upload/1.jpg
         */

        public String type;            //DIALOG 弹窗 ACTIVITY banner展示 ANNOUNCE 公告
        public String title;
        public String jump_link;
        public String content;
        public String button_text;
        /**
         * Only "always" and "sometimes" appear in the sample.
         */
        public String freq;            //always 每次启动  sometimes一天一次
        public String pic;

        public String jump_menu;
        public boolean isShow;
    }
}
