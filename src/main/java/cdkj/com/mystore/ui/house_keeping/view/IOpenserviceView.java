/*
 * Callbacks for opening services. The two setData overloads separate the first opening, which
 * sends types only, from an update, which marks already opened types by serviceTypeId and adds the
 * current description. openComplete follows success.
 */
package cdkj.com.mystore.ui.house_keeping.view;

import cdkj.com.mystore.ui.house_keeping.moudle.bean.ServiceTypeBean;

import java.util.List;

/**
 * 开通服务视图
 */
public interface IOpenserviceView {

    void showLoadView();

    void hideLoadView();

    void showToast(String message);

    void showToast(int resId);

    /** 全部服务类型（首次开通） */
    void setData(List<ServiceTypeBean> houseserviceList);

    /** 服务类型（已开通的带 serviceTypeId）和服务描述（更新） */
    void setData(List<ServiceTypeBean> houseserviceList, String desc);

    /** 开通成功 */
    void openComplete();
}
