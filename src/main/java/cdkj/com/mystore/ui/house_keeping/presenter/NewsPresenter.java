/*
 * Lists housekeeping push messages page by page and marks them read or deletes them, reporting to
 * INewsView through the Handler. Listing sends a hand-built query string, while operations send a
 * message id and a type code; in both a ResponseBean code of 0 is the only success. Failure paths
 * end in showToast, which also hides the loading view. Both requests store their handle in the
 * inherited call field for cancel().
 */
package cdkj.com.mystore.ui.house_keeping.presenter;

import android.os.Handler;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.NewsPageBean;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.ResponseBean;
import cdkj.com.mystore.ui.house_keeping.view.INewsView;
import cdkj.com.mystore.utils.GsonUtils;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class NewsPresenter extends BasePresenter {

    private INewsView newsView;
    private Handler mHandler;

    /**
     * Operation codes sent as the type. 1 deletes a message and 0 marks it read.
     */
    private int TYPE_DEL = 1;
    private int TYPE_READ = 0;

    public NewsPresenter(INewsView newsView, Handler mHandler) {
        this.newsView = newsView;
        this.mHandler = mHandler;
    }

    /**
     * With sysAccount "abc" and pageNo 2, the query becomes
     * "?sysAccount=abc&pageNo=2&businessType=HOUSEMAKE&pageSize=10". Pages are fixed at 10
     * messages.
     */
    public void getNews(final String sysAccount, final int pageNo) {
        newsView.showLoadView();
        StringBuilder sb = new StringBuilder();
        sb.append("?sysAccount=").append(sysAccount);
        sb.append("&pageNo=").append(pageNo);
        sb.append("&businessType=").append("HOUSEMAKE");
        sb.append("&pageSize=").append(10);
        call = Api.getMessages(sb.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast(R.string.loadDataErr);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    showToast(R.string.loadDataErr);
                    return;
                }
                String result = response.body().string();
                System.out.println("getNews.result = " + result);
                final ResponseBean<NewsPageBean> responseBean = GsonUtils.toObj(result, new TypeToken<ResponseBean<NewsPageBean>>() {}.getType());
                if (responseBean.getCode() == 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The view receives the page's messages and the total page count, and
                            // the loading view is hidden without a toast.
                            newsView.setData(responseBean.getData().getDatas(), responseBean.getData().getTotalPages());
                            newsView.hideLoadView();
                        }
                    });
                } else {
                    showToast(R.string.loadDataErr);
                }
            }
        });
    }

    /**
     * Sends the message id and type as text. The toast is chosen from the type, and any type other
     * than 1 or 0 gets no success toast.
     */
    public void operation(final NewsPageBean.DatasBean messageBean, final int type) {
        newsView.showLoadView();
        // The type travels as text, so TYPE_DEL becomes "1".
        call = Api.upDatdPush(messageBean.getId(),"" + type, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast(R.string.operationFailure);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()){
                    // A non-success status here reports loadDataErr, while a transport failure or
                    // a nonzero code reports operationFailure.
                    showToast(R.string.loadDataErr);
                    return;
                }
                String result = response.body().string();
                System.out.println("operation.result = " + result);
                final ResponseBean<Object> responseBean = GsonUtils.toObj(result, new TypeToken<ResponseBean<Object>>() {}.getType());
                if (responseBean.getCode() == 0) {
                    // The toast is posted before the operationComplete Runnable, so on the Handler
                    // the toast and its hideLoadView run first. That toast is the only thing on
                    // the success path that hides the loading view.
                    if (type == TYPE_READ) {
                        showToast(R.string.Defult_ReadMsg);
                    } else if (type == TYPE_DEL) {
                        showToast(R.string.Defult_DelSuccMsg);
                    }

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Hands back the same bean and type the caller passed in.
                            newsView.operationComplete(messageBean, type);
                        }
                    });
                }else {
                    showToast(R.string.operationFailure);
                }
            }
        });
    }

    private void showToast(final int resId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                newsView.showToast(resId);
                newsView.hideLoadView();
            }
        });
    }
}
