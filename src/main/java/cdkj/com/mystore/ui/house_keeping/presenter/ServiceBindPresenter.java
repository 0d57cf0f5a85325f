/*
 * Searches registered service providers by company name and mobile number, page by page, and binds
 * a chosen provider to a merchant user, reporting to an IBindServiceView. Each method shows the
 * loading view, sends a form through Api and parses the JSON ResponseBean on the callback thread.
 * View updates are posted to mHandler, either in a Runnable or through showToast. Network
 * failures, non-2xx statuses and unusable results end with the loading view hidden and a toast.
 */
package cdkj.com.mystore.ui.house_keeping.presenter;

import android.os.Handler;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.RealServiceProviderBean;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.ResponseBean;
import cdkj.com.mystore.ui.house_keeping.view.IBindServiceView;
import cdkj.com.mystore.utils.GsonUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * 服务绑定请求
 */
public class ServiceBindPresenter extends BasePresenter
{
    private IBindServiceView bindServiceView;
    private Handler mHandler;

    public ServiceBindPresenter(IBindServiceView bindServiceView, Handler mHandler)
    {
        this.bindServiceView = bindServiceView;
        this.mHandler = mHandler;
    }

    /**
     * 商户绑定网络请求
     *
     * @param compName
     * @param mobile
     * @param pageNo
     */
    public void search(String compName, String mobile, int pageNo)
    {
        // Sends both filters with a fixed page size of 10; pageNo 3 is sent as "3". Neither filter
        // may be null, because FormBody.Builder.add rejects null values.
        bindServiceView.showLoadView();
        final FormBody.Builder builder = new FormBody.Builder();
        builder.add("compName", compName);
        builder.add("mobile", mobile);
        builder.add("pageNo", pageNo + "");
        builder.add("pageSize", "10");

        Api.getRegisterService(builder, new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                showToast(R.string.loadDataErr);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                if (!response.isSuccessful())
                {
                    showToast(R.string.loadDataErr);
                }
                else
                {
                    // The body is read and parsed here on the callback thread; only the Runnable
                    // that touches the view is posted.
                    String result = response.body().string();
                    System.out.println("result = " + result);
                    final ResponseBean<RealServiceProviderBean> responseBean =
                            GsonUtils.toObj(result, new TypeToken<ResponseBean<RealServiceProviderBean>>()
                            {
                            }.getType());

                    // No check on getCode() here: the view is updated from getData() whatever code
                    // comes back, as long as getData() is non-null.
                    if (responseBean.getData() == null)
                    {
                        showToast(R.string.loadDataErr);
                        return;
                    }
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The view receives the provider rows and the page count, and only
                            // then is the loading view hidden.
                            bindServiceView.setData(responseBean.getData().getDatas(), responseBean.getData().getTotalPages());
                            bindServiceView.hideLoadView();
                        }
                    });
                }
            }
        });
    }

    /**
     * 商户绑定
     *
     * @param serviceCompId
     * @param compUserId
     */
    public void bind(String serviceCompId, String compUserId)
    {
        // Links the provider company id to the merchant user id. Success needs a 2xx status and
        // code 0; the view then gets the success toast, the loading view is hidden and
        // bindComplete is called, in that order. Any other outcome shows bindServiceFailure.
        bindServiceView.showLoadView();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("serviceCompId", serviceCompId);
        builder.add("compUserId", compUserId);
        Api.bindService(builder, new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                showToast(R.string.bindServiceFailure);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                if (!response.isSuccessful())
                {
                    showToast(R.string.bindServiceFailure);
                }
                else
                {
                    String result = response.body().string();
                    // The JSON is parsed with a plain Gson instance and the Object payload is
                    // ignored; the code alone decides the outcome.
                    final ResponseBean<Object> responseBean = new Gson().fromJson(result, new TypeToken<ResponseBean<Object>>(){}.getType());
                    if (responseBean.getCode() == 0)
                    {
                        mHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                bindServiceView.showToast(R.string.bindServiceSuccess);
                                bindServiceView.hideLoadView();
                                bindServiceView.bindComplete();
                            }
                        });
                    }
                    else
                    {
                        showToast(R.string.bindServiceFailure);
                    }

                    // The body is printed after the outcome has been queued, for both success and
                    // non-zero codes.
                    System.out.println("result = " + result);
                }
            }
        });
    }

    /**
     * 弹出信息后，隐藏dialog
     *
     * @param resId
     */
    private void showToast(final int resId)
    {
        // Posting lets both callbacks call this helper from their own thread. The loading view is
        // hidden before the toast appears.
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                bindServiceView.hideLoadView();
                bindServiceView.showToast(resId);
            }
        });
    }
}
