/*
 * Response body for the service-fee settings: the base HTTP result plus a data bean holding a fee,
 * a type, an account and a list of tier items.
 */
package cdkj.com.mystore.ui.service_fee;

import cdkj.com.mystore.base.HttpResult;

import java.util.ArrayList;

public class ServiceFeeResult extends HttpResult {

    public ServiceFeeDataBean data;

    public static class ServiceFeeDataBean {
        public double distributionFee;
        public int distributionType;
        public String sysAccount;
        public ArrayList<ServiceFeeSetFraV2Adapter.ServiceFeeItemValue> distributionList;
        /**
         * A null or empty list counts as enabled; otherwise only the first item's status decides,
         * and 1 means enabled.
         */
        public boolean isEnable(){
            if (distributionList == null || distributionList.size() == 0) {
                return true;
            }
            ServiceFeeSetFraV2Adapter.ServiceFeeItemValue settings = distributionList.get(0);
            return settings.status == 1;
        }

    }
}
