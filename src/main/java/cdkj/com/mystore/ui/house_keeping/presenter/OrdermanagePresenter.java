/*
 * Loads a merchant's orders page by page, plus the list of service types, and feeds both into an
 * IOrderManagerView. Both methods start a request through Api, keep it in the inherited call field
 * and read the JSON reply as a ResponseBean, where code 0 means success. View updates from the
 * callbacks are posted to mHandler, either in a Runnable or through the private showToast. Because
 * of that, the callbacks can report errors from whatever thread they run on.
 */
package cdkj.com.mystore.ui.house_keeping.presenter;

import android.os.Handler;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.ui.house_keeping.LogUtils;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.OrderPageBean;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.ResponseBean;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.ServiceTypeBean;
import cdkj.com.mystore.ui.house_keeping.view.IOrderManagerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class OrdermanagePresenter extends HouseservicePresenter
{
    /**
     * Kept with its full IOrderManagerView type so that setOrderData and setServicetypeData can be
     * called; the same object is also passed to the parent constructor.
     */
    private IOrderManagerView orderManagerView;
    private Handler mHandler;

    public OrdermanagePresenter(IOrderManagerView orderManagerView, Handler mHandler)
    {
        super(orderManagerView, mHandler);
        this.orderManagerView = orderManagerView;
        this.mHandler = mHandler;
    }

    /**
     * 查询订单
     *
     * @param sysAccount
     * @param pageNo
     * @param serviceCode
     */
    public void queryOrder(String sysAccount, int pageNo, String serviceCode, String queryType)
    {
        // Requests one page of 10 orders for the account, filtered by serviceCode and queryType.
        // pageNo is sent as text, so 2 becomes "2". On code 0 the view receives the page's rows,
        // total pages and total records.
        System.out.println("queryOrder-----" + serviceCode + "/" + queryType);
        orderManagerView.showLoadView();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("sysAccount", sysAccount);
        builder.add("serviceCode", serviceCode);
        builder.add("queryType", queryType);
        builder.add("pageNo", "" + pageNo);
        builder.add("pageSize", "10");
        call = Api.queryOrderList(builder, new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                // Nothing is logged on failure; the error toast alone reports it, and the loading
                // view is hidden as well.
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
                    String result = response.body().string();
                    // The body is parsed on the callback thread. Only the success branch posts a
                    // Runnable, and that Runnable reads the final responseBean.
                    final ResponseBean<OrderPageBean> responseBean = new Gson().fromJson(result, new TypeToken<ResponseBean<OrderPageBean>>(){}.getType());
                    if (responseBean.getCode() == 0)
                    {
                        mHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                OrderPageBean bean = responseBean.getData();
                                orderManagerView.setOrderData(bean.getDatas(), bean.getTotalPages(), bean.getTotalRecords());
                                orderManagerView.hideLoadView();
                            }
                        });
                    }
                    else
                    {
                        showToast(R.string.loadDataErr);
                    }

                    // The raw body is logged after the view work has been queued, for success and
                    // non-zero codes alike.
                    LogUtils.out(result);
                }
            }
        });
    }

    /**
     * Fetches the service types without a loading view or error toast. A failure only prints its
     * stack trace, and a non-2xx reply is closed and dropped. On code 0 the list goes to
     * setServicetypeData.
     */
    public void getSevicetype(){
        FormBody.Builder builder = new FormBody.Builder();
        call = Api.getServiceType(builder, new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (!response.isSuccessful())
                        {
                        }
                    }
                });

                if (!response.isSuccessful())
                {
                    response.close();
                    return;
                }

                final String result = response.body().string();

                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ResponseBean<List<ServiceTypeBean>> responseBean = new Gson().fromJson(result, new TypeToken<ResponseBean<List<ServiceTypeBean>>>(){}.getType());
                        // Gson returns null for an empty body, which this check catches. A
                        // non-zero code leaves the view unchanged.
                        if(responseBean!=null){
                            if (responseBean.getCode() == 0)
                            {
                                orderManagerView.setServicetypeData(responseBean.getData());
                            }
                            System.out.println("result = " + result);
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
    private void showToast(final int resId)
    {
        // Posting lets the callbacks call this helper directly from their own thread. The loading
        // view is hidden before the toast is shown.
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                orderManagerView.hideLoadView();
                orderManagerView.showToast(resId);
            }
        });
    }
}
