/*
 * Lists a merchant's service providers page by page and deletes single entries, reporting to an
 * IServicemanageView. Each method shows the loading view, sends a form through Api, keeps the
 * request in the inherited call field and parses the JSON ResponseBean on the callback thread.
 * View updates are queued on mHandler, either directly or through showToast, which hides the
 * loading view and shows a message.
 */
package cdkj.com.mystore.ui.house_keeping.presenter;

import android.os.Handler;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.ResponseBean;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.ServiceProviderPageBean;
import cdkj.com.mystore.ui.house_keeping.view.IServicemanageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class ServicemanagePresenter extends BasePresenter
{
    private IServicemanageView servicemanageView;
    private Handler mHandler;

    public ServicemanagePresenter(IServicemanageView servicemanageView, Handler handler)
    {
        this.servicemanageView = servicemanageView;
        this.mHandler = handler;
    }

    /**
     * 删除数据
     * @param datasBean
     */
    public void delete(final ServiceProviderPageBean.DatasBean datasBean)
    {
        // Removes one entry by its id. On a 2xx reply with code 0, deleteComplete receives the
        // same datasBean object, followed by the delSuccess toast. A network failure or a non-zero
        // code shows delFailure, while a non-2xx status shows loadDataErr.
        servicemanageView.showLoadView();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("id", datasBean.getId());
        call = Api.deletService(builder, new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                showToast(R.string.delFailure);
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
                    String result = response.body().string();
                    final ResponseBean<Object> responseBean = new Gson().fromJson(result, new TypeToken<ResponseBean<Object>>(){}.getType());
                    System.out.println("result = " + result);
                    if (responseBean.getCode() == 0)
                    {
                        mHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                servicemanageView.deleteComplete(datasBean);
                            }
                        });
                        // Both Runnables go to the same handler, so deleteComplete is queued
                        // before the toast and loading-view hide that showToast posts next.
                        showToast(R.string.delSuccess);

                    }
                    else
                    {
                        showToast(R.string.delFailure);
                    }
                }
            }
        });
    }

    /**
     * 加载数据
     *
     * @param sysAccount
     * @param pageNo
     */
    public void loadService(String sysAccount, int pageNo)
    {
        // Requests one page of 10 entries for sysAccount, with pageNo sent as text. When the data
        // payload is non-null, the whole ServiceProviderPageBean goes to setData and the loading
        // view is then hidden.
        servicemanageView.showLoadView();
        final FormBody.Builder builder = new FormBody.Builder();
        builder.add("sysAccount", sysAccount);
        builder.add("pageNo", pageNo + "");
        builder.add("pageSize", "10");

        call = Api.getServiceList(builder, new Callback()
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
                    // The body is read and parsed on the callback thread; only the view update is
                    // posted.
                    String result = response.body().string();
                    System.out.println("loadService.result = " + result);
                    final ResponseBean<ServiceProviderPageBean> responseBean =
                            new Gson().fromJson(result, new TypeToken<ResponseBean<ServiceProviderPageBean>>(){}.getType());


                    // The code is not checked: the parsed data is passed to the view as is, as
                    // long as it is non-null.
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
                            servicemanageView.setData(responseBean.getData());
                            servicemanageView.hideLoadView();
                        }
                    });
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
        // Posting lets the callbacks call this helper from any thread. The loading view is hidden
        // before the toast is shown.
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                servicemanageView.hideLoadView();
                servicemanageView.showToast(resId);
            }
        });
    }
}
