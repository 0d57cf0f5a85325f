/*
 * Callbacks for the household home screen: loading and toast feedback, paged orders with their
 * total pages and records, paged bound providers, and the unread message count. operationComplete
 * names the order whose status changed and gives its new status. IOrderManagerView extends this
 * interface with service types used for filtering.
 */
package cdkj.com.mystore.ui.house_keeping.view;

import cdkj.com.mystore.ui.house_keeping.moudle.bean.OrderPageBean;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.ServiceProviderPageBean;

import java.util.List;

/**
 * 家政首页（今日订单）视图
 */
public interface IHouseserviceView {

    void showLoadView();

    void hideLoadView();

    void showToast(String message);

    void showToast(int resId);

    /** 一页订单，以及总页数和总条数 */
    void setOrderData(List<OrderPageBean.DatasBean> data, int totalPage, int totalRecords);

    /** 一页已绑定的服务商及总页数 */
    void setServiceData(List<ServiceProviderPageBean.DatasBean> data, int totalPage);

    /** 接单或拒单成功，订单已是新的状态 */
    void operationComplete(String orderId, int orderStatus);

    /** 未读消息数 */
    void unreadUpdate(int unread);
}
