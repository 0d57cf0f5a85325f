/*
 * Callbacks for managing a store's providers: loading and toast feedback, a whole
 * ServiceProviderPageBean for each page, and deleteComplete with the row that was removed.
 */
package cdkj.com.mystore.ui.house_keeping.view;

import cdkj.com.mystore.ui.house_keeping.moudle.bean.ServiceProviderPageBean;

/**
 * 服务商管理视图
 */
public interface IServicemanageView {

    void showLoadView();

    void hideLoadView();

    void showToast(String message);

    void showToast(int resId);

    /** 一页服务商 */
    void setData(ServiceProviderPageBean serviceProviderPageBean);

    /** 服务商已删除 */
    void deleteComplete(ServiceProviderPageBean.DatasBean datasBean);
}
