package cdkj.com.mystore.ui.house_keeping.view;

import cdkj.com.mystore.ui.house_keeping.moudle.bean.ServiceTypeBean;

import java.util.List;

/**
 * 家政订单管理视图
 */
public interface IOrderManagerView extends IHouseserviceView {

    /** 服务类型，供筛选 */
    void setServicetypeData(List<ServiceTypeBean> servicetypeList);
}
