/*
 * Gson model holding the list of service types and the store's service description text.
 */
package cdkj.com.mystore.ui.house_keeping.moudle.bean;

import java.util.List;

/**
 * 门店已开通的服务：全部服务类型（已开通的带 serviceTypeId）和门店的服务描述
 */
public class OpenServiceBean {

    /**
     * Null when the key is absent, as it has no initializer.
     */
    private List<ServiceTypeBean> data;
    private String description;

    public List<ServiceTypeBean> getData() {
        return data;
    }

    public String getDescription() {
        return description;
    }
}
