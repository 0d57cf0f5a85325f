/*
 * Login response model: adds a Data payload to HttpResult with account ids, merchant name, number
 * and phone, invite code, region, address and a house-keeping flag.
 */
package cdkj.com.mystore.ui.login.bean;

import cdkj.com.mystore.base.HttpResult;

public class LoginResult extends HttpResult {
   public Data data;

    @Override
    public String toString() {
        return "LoginResult{" +
                "data=" + data +
                '}';
    }

    /**
     * Every field is a string, including housekeepingFlag; HomeActivity reads a saved login value
     * under that same key name and compares it with "true".
     */
    public static class Data{
        // 信用店管家账号
       public String actorName;
        //信用店管家账号id
       public String id;
        //普通店家
       public String userName;
        //普通店家所在系统的账号
       public String userNo;
        //普通店家手机号
       public String userTel;

        public String sysAccount;
        public String inviteCode; //推荐码
        public String  province;
        public String city;
        public String country;
        public String housekeepingFlag;
        public String addr;


        /**
         * Lists every field except addr, for logging.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "actorName='" + actorName + '\'' +
                    ", id='" + id + '\'' +
                    ", userName='" + userName + '\'' +
                    ", userNo='" + userNo + '\'' +
                    ", userTel='" + userTel + '\'' +
                    ", sysAccount='" + sysAccount + '\'' +
                    ", inviteCode='" + inviteCode + '\'' +
                    ", province='" + province + '\'' +
                    ", city='" + city + '\'' +
                    ", country='" + country + '\'' +
                    ", housekeepingFlag='" + housekeepingFlag + '\'' +

                    '}';
        }
    }
}
