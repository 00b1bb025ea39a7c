/*
 * Holds one server line as parsed by Gson. The top-level message names the event the handler
 * switches on, and status and tips travel beside it. result is a single flat type shared by every
 * event, so each event fills only the fields it uses and the rest stay null or 0. Gson matches
 * fields to JSON keys by name, so renaming a field breaks its mapping.
 */
package net.dalmefen.utils.minasocket;

public class MinaBean {

    public String status;
    public String message;
    public String tips;
    public ResultBean result;

    public class ResultBean {
        /**
         * 共用
         */
        public String type;
        public String tips;
        public String status;

        public String balance;
        public String costBlanace;
        public String userCptId;

        /**
         * An int, unlike most fields here, so a missing key leaves 0 instead of null.
         */
        public int spendTime;
        /**
         * 排队位置
         */
        public String position;
        /**
         * 释放时间
         */
        public int releaseTime;

        /**
         * 未成年 没成年
         */
        public String prompt;

        //广告
        public String advertisingId;
        public String weight;
        public String link;
        public String time;
        public String picUrlVido;
        public String picUrl;
        public String adType;
        public String videoTime;
        public String xAxis;
        public String yAxis;
        public String width;
        public String rate;

        //运营时间
        public String discountTime;
        public String discountMessage;
        public String discountHostPrice;
        public String discountMbPrice;

        public String cptId;
        public String remainTimeValue;

        //首页运营
        public String attention;
        public String community;

        public String restart;

        public String freeTime;

        public String cptRemainTimeValue;
        public String isFree;

    }
}
