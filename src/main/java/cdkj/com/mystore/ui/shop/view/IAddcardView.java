/*
 * Callbacks a view implements to show progress, messages and a finished bind.
 */
package cdkj.com.mystore.ui.shop.view;

public interface IAddcardView {
    void bindComplete();
    void showToast(String msg);
    void showLoadView();
    void hideLoadView();
}
