/*
 * Calls the open-service endpoints for a merchant account: it loads the available service types,
 * fetches which types the account has already opened along with their description, and submits a
 * new set of types. Each public method shows the view's loading indicator, builds a form body and
 * starts the request through Api, storing it in the inherited call field. View updates from the
 * callbacks are posted back through the supplied Handler. Replies are JSON wrapped in a
 * ResponseBean, where only code 0 counts as success. Any other code, a non-2xx status or a network
 * failure ends in a toast, and the loading view is hidden.
 */
package cdkj.com.mystore.ui.house_keeping.presenter;

import android.os.Handler;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.OpenServiceBean;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.ResponseBean;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.ServiceTypeBean;
import cdkj.com.mystore.ui.house_keeping.view.IOpenserviceView;
import cdkj.com.mystore.utils.GsonUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class OpenservicePresenter extends BasePresenter
{
    private IOpenserviceView openserviceView;
    /**
     * Supplied by the caller; each callback routes its view calls through this handler instead of
     * touching the view where the callback runs.
     */
    private Handler mHandler;

    public OpenservicePresenter(IOpenserviceView openserviceView, Handler handler)
    {
        this.openserviceView = openserviceView;
        this.mHandler = handler;
    }

    /**
     * Success needs a 2xx status and code 0, which brings openComplete and the success toast.
     * Every other outcome shows openHouseserviceFailure, and the loading view is hidden on every
     * path.
     */
    public void openNow(String sysAccount, ArrayList<String> typeIds, String desc)
    {
        openserviceView.showLoadView();
        FormBody.Builder params = new FormBody.Builder();
        // Turns the list into a comma-separated string: ArrayList.toString gives "[3, 7]", and
        // dropping the brackets and spaces leaves "3,7". An empty list sends "". typeIds must be
        // non-null.
        String data = typeIds.toString().replace("[","").replace("]","").replaceAll(" ","");
        params.add("sysAccount", sysAccount);
        params.add("typeIds", data);
        params.add("description", desc);
        System.out.println("openNow.sysAccount = " + sysAccount);
        System.out.println("openNow.desc = " + desc);
        call = Api.openNow(params, new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                e.printStackTrace();

                // The failure toast and the loading-view hide are posted together, since this
                // callback makes no view calls directly.
                OpenservicePresenter.this.mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        openserviceView.showToast(R.string.openHouseserviceFailure);
                        openserviceView.hideLoadView();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {

                // This post only hides the loading view and reports a non-2xx status; the body
                // below is read and parsed only on a 2xx response.
                OpenservicePresenter.this.mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        openserviceView.hideLoadView();
                        if (!response.isSuccessful())
                        {
                            openserviceView.showToast(R.string.openHouseserviceFailure);
                        }
                    }
                });

                // The hide was queued above before this check, so a non-2xx reply is only closed
                // here, without its body being read.
                if (!response.isSuccessful())
                {
                    response.close();
                    return;
                }

                // string() reads the whole body and closes it. It is read here on the callback
                // thread, so the posted Runnable only has to parse it.
                final String result = response.body().string();
                System.out.println("onResponse.result = " + result);

                OpenservicePresenter.this.mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ResponseBean<Object> responseBean = new Gson().fromJson(result, new TypeToken<ResponseBean<Object>>(){}.getType());
                        // The JSON is parsed inside the Runnable, on the handler's thread. Only
                        // the code is checked; the Object payload is ignored.
                        if (responseBean.getCode() == 0)
                        {
                            openserviceView.openComplete();
                            openserviceView.showToast(R.string.openHouseserviceSuuces);
                        }
                        else
                        {
                            openserviceView.showToast(R.string.openHouseserviceFailure);
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取服务类型
     */
    public void getServiceType()
    {
        // Sends an empty form and hands the parsed list to setData on code 0. The loading view
        // stays up until the data arrives or an error toast hides it.
        openserviceView.showLoadView();
        call = Api.getServiceType(new FormBody.Builder(), new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                e.printStackTrace();
                OpenservicePresenter.this.mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showToast(R.string.loadDataErr);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                // A non-2xx status queues the error toast, but processing goes on: the body below
                // is still read and parsed.
                OpenservicePresenter.this.mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (!response.isSuccessful())
                        {
                            showToast(R.string.loadDataErr);
                        }
                    }
                });

                String result = response.body().string();
                System.out.println("result = " + result);
                // Unlike openNow, parsing happens on the callback thread through GsonUtils.toObj.
                // The result is final so that the posted Runnable can read it.
                final ResponseBean<List<ServiceTypeBean>> responseBean = GsonUtils.toObj(result, new TypeToken<ResponseBean<List<ServiceTypeBean>>>()
                {
                }.getType());
                OpenservicePresenter.this.mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (responseBean.getCode() == 0)
                        {
                            openserviceView.setData(responseBean.getData());
                            openserviceView.hideLoadView();
                        }
                        else
                        {
                            showToast(R.string.loadDataErr);
                        }
                    }
                });
            }
        });
    }

    /**
     * 根据用户id查询是否开通
     *
     * @param sysAccount
     */
    public void getOpenedService(String sysAccount)
    {
        // sysAccount must be non-null, because FormBody.Builder.add rejects null values. On code 0
        // the view gets the opened types together with their description.
        openserviceView.showLoadView();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("sysAccount", sysAccount);
        call = Api.getOpenedService(builder, new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                e.printStackTrace();
                OpenservicePresenter.this.mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showToast(R.string.loadDataErr);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                // As in getServiceType, an error toast is queued on a non-2xx status, and the body
                // is still parsed below.
                OpenservicePresenter.this.mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (!response.isSuccessful())
                        {
                            showToast(R.string.loadDataErr);
                        }
                    }
                });

                final String result = response.body().string();
                System.out.println("result = " + result);
                final ResponseBean<OpenServiceBean> responseBean = GsonUtils.toObj(result, new TypeToken<ResponseBean<OpenServiceBean>>(){}.getType());
                OpenservicePresenter.this.mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (responseBean.getCode() == 0)
                        {
                            // The payload is nested: getData() yields an OpenServiceBean, and its
                            // own getData() and getDescription() fill the view.
                            openserviceView.setData(responseBean.getData().getData(), responseBean.getData().getDescription());
                            openserviceView.hideLoadView();
                        }
                        else
                        {
                            showToast(R.string.loadDataErr);
                        }
                    }
                });
            }
        });
    }

    /**
     * 弹出信息后，隐藏dialog
     *
     * @param resId
     */
    private void showToast(int resId)
    {
        // Shows the toast, then hides the loading view. It calls the view directly instead of
        // posting, so it is only used from Runnables already running on the handler.
        openserviceView.showToast(resId);
        openserviceView.hideLoadView();
    }
}
