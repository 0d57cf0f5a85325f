/*
 * Callbacks for the add or edit provider screen: a loading indicator and toasts around each
 * request, setData to fill the form when editing, and a separate completion call for each outcome.
 */
package cdkj.com.mystore.ui.house_keeping.view;

import cdkj.com.mystore.ui.house_keeping.moudle.bean.ServiceproviderBean;

/**
 * 添加/修改服务商视图
 */
public interface IAddServiceproviderView {

    void showLoadView();

    void hideLoadView();

    void showToast(String message);

    void showToast(int resId);

    /** 服务商信息填入表单 */
    void setData(ServiceproviderBean data);

    /** 添加成功 */
    void addServiceproviderComplete();

    /** 修改成功 */
    void updateServiceproviderComplete();
}
