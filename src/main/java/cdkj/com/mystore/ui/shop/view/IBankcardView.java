/*
 * Callbacks a view implements to show a loaded bank card, progress, messages and unbinding.
 */
package cdkj.com.mystore.ui.shop.view;

import cdkj.com.mystore.ui.shop.bean.Bankcard;

public interface IBankcardView {
    void showLoadView();
    void showToast(String msg);
    void hideLoadView();
    void setData(Bankcard data);
    void unbindComplete();
}
