/*
 * Holds the sales-unit dictionary response and turns its entries into grid items for a popup
 * picker.
 */
package cdkj.com.mystore.ui.goods.model;

import cdkj.com.mystore.utils.PopupWindowsGridViewUtil;

import java.util.ArrayList;

public class GoodsUnit {
    /**
     * code : 0
     * message : 获取数据成功!
     */

    public int code;
    public String message;
    /**
     * Null until something outside this class sets it; no constructor creates it.
     */
    public ArrayList<DataUnit> data;

    public boolean isSuccess(){
        return code == 0;
    }
    /**
     * Builds one ItemValue per DataUnit, in data order, from paramValue, passing 0 as the first
     * argument for every item. data must be non-null, or the loop throws NullPointerException.
     */
    public ArrayList<PopupWindowsGridViewUtil.ItemValue> getItemValues(){
        ArrayList<PopupWindowsGridViewUtil.ItemValue> itemValues = new ArrayList<>();
        for(DataUnit dataUnit : data){
            itemValues.add(new PopupWindowsGridViewUtil.ItemValue(0,dataUnit.paramValue));
        }
        return itemValues;
    }


    public static class DataUnit {
        /**
         * createBy : admin
         * createDt : Nov 9, 2017 4:36:48 PM
         * dictCode : ADNIS
         * dictName : 活动X状态
         * enable : 1
         * id : 2017110916364836895ea5880f8
         * paramKey : 0
         * paramValue : 停用
         * remark : 2222
         * status : 1
         * updateDt : Nov 9, 2017 4:36:48 PM
         * version : 1
         */

        public String channelId;
        public String createBy;
        public String createDt;
        public String dictCode;
        public String dictName;
        public int enable;
        public String id;
        public String paramKey;
        public String paramValue;
        public String remark;
        public int status;
        public String updateDt;
        public int version;
    }
}
