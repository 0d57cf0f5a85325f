/*
 * Callbacks for the household message list: loading and toast feedback, one page of messages with
 * the total page count, and operationComplete with the affected message and an int type that tells
 * the two operations apart.
 */
package cdkj.com.mystore.ui.house_keeping.view;

import cdkj.com.mystore.ui.house_keeping.moudle.bean.NewsPageBean;

import java.util.List;

/**
 * 家政消息视图
 */
public interface INewsView {

    void showLoadView();

    void hideLoadView();

    void showToast(String message);

    void showToast(int resId);

    /** 一页消息及总页数 */
    void setData(List<NewsPageBean.DatasBean> data, int totalPages);

    /** 消息已读或已删除 */
    void operationComplete(NewsPageBean.DatasBean messageBean, int type);
}
