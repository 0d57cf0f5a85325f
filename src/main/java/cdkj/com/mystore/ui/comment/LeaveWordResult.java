/*
 * Holds the parsed response of the message query: the merchant's account identity and the message
 * groups, each an inner list that the adapter reads with the customer message first and any reply
 * second. The adapter also uses the OrdUserCommBean constructor to add a reply locally.
 */
package cdkj.com.mystore.ui.comment;

import cdkj.com.mystore.base.HttpResult;

import java.util.ArrayList;

/**
 * 留言返回
 */
public class LeaveWordResult extends HttpResult{

    public DataBean data;

    public static class DataBean {
        public BusinessInfo BusinessInfo;

        public static class BusinessInfo{
            /**
             * Stored by the adapter on refresh and sent as the replier's id.
             */
            public String accountId;
            public String account_name;
            public String url;
        }

        //一个留言的ArrayList<OrdUserCommBean>(一般有两个OrdUserCommBean, 有个顾客最初的留言组成,一个是商家对这条留言的回复(可能还没有))
        public ArrayList<ArrayList<OrdUserCommBean>> OrdUserComm;
        //顾客留言和商家回复内容
        public static class OrdUserCommBean{
            public String answerFlag;//回复标识
            public String business;//商家对象
            public String content;//评论内容
            public String createTime;//创建时间
            public String headImg;//用户头像
            public String id;
            public String orderId;//订单编号
            public String user;//用户
            /**
             * Sets only the flag and text; the other fields stay null, and the adapter reads only
             * content from a group's second element.
             */
            OrdUserCommBean(String content){
                this.answerFlag = "B";
                this.content = content;
            }
        }
    }
}
