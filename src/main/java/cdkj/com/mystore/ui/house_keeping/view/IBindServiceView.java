/*
 * Callbacks for binding a store's provider to one registered on the platform: loading and toast
 * feedback, registered providers delivered one page at a time with the total page count, and
 * bindComplete after success.
 */
package cdkj.com.mystore.ui.house_keeping.view;

import cdkj.com.mystore.ui.house_keeping.moudle.bean.RealServiceProviderBean;

import java.util.List;

/**
 * 绑定服务商视图
 */
public interface IBindServiceView {

    void showLoadView();

    void hideLoadView();

    void showToast(String message);

    void showToast(int resId);

    /** 一页平台注册的服务商及总页数 */
    void setData(List<RealServiceProviderBean.DatasBean> data, int totalPage);

    /** 绑定成功 */
    void bindComplete();
}
