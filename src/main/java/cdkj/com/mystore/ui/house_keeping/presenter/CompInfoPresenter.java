/*
 * Loads a company's service info by compId and hands it to ICompInfoView, posting every view
 * update through the given Handler. A transport failure, a non-success status and a nonzero code
 * all end in the same loadDataErr toast, which also hides the loading view. As with the other
 * presenters, the request handle goes into the inherited call field for cancel().
 */
package cdkj.com.mystore.ui.house_keeping.presenter;

import android.os.Handler;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.ResponseBean;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.ServiceInfoBean;
import cdkj.com.mystore.ui.house_keeping.view.ICompInfoView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class CompInfoPresenter extends BasePresenter {
    private ICompInfoView compInfoView;
    private Handler mHandler;

    public CompInfoPresenter(ICompInfoView compInfoView, Handler mHandler) {
        this.compInfoView = compInfoView;
        this.mHandler = mHandler;
    }

    public void getServiceInfo(String compId) {
        compInfoView.showLoadView();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("compId", compId);
        call = Api.getServiceInfo(builder, new Callback() {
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
                // The body is read here on the callback thread. The JSON is then parsed inside the
                // posted Runnable, on the Handler's thread, unlike the other presenters, which
                // parse before posting.
                final String result = response.body().string();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ResponseBean<ServiceInfoBean> responseBean = new Gson().fromJson(result, new TypeToken<ResponseBean<ServiceInfoBean>>() {
                        }.getType());
                        if (responseBean.getCode() == 0) {
                            compInfoView.setData(responseBean.getData());
                            // On success the loading view is hidden directly, since this path
                            // shows no toast.
                            compInfoView.hideLoadView();
                        } else {
                            // Already running on the Handler's thread, so this posts a second
                            // Runnable. The toast and hide then run after the current Runnable
                            // returns.
                            showToast(R.string.loadDataErr);
                        }
                    }
                });
            }
        });
    }

    private void showToast(final int resId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                compInfoView.hideLoadView();
                compInfoView.showToast(resId);
            }
        });
    }
}
