/*
 * Callbacks for the provider detail screen: loading and toast feedback, then setData with the
 * ServiceInfoBean to show.
 */
package cdkj.com.mystore.ui.house_keeping.view;

import cdkj.com.mystore.ui.house_keeping.moudle.bean.ServiceInfoBean;

/**
 * 服务商详情视图
 */
public interface ICompInfoView {

    void showLoadView();

    void hideLoadView();

    void showToast(String message);

    void showToast(int resId);

    void setData(ServiceInfoBean serviceInfoBean);
}
