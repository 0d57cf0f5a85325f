/*
 * Backs the housekeeping home screen. It accepts or rejects orders, pages through bound service
 * providers and today's orders, and fetches the unread message count, sending results to
 * IHouseserviceView. Responses are parsed with GsonUtils into ResponseBean, where a code of 0 is
 * the only success, and view updates are posted through the Handler. In the first three methods
 * every failure ends in a toast that also hides the loading view. getUnreadCount shows no loading
 * state and only logs. All four methods write the shared call field, so starting one replaces the
 * handle that cancel() stops.
 */
package cdkj.com.mystore.ui.house_keeping.presenter;

import android.os.Handler;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.OrderPageBean;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.ResponseBean;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.ServiceProviderPageBean;
import cdkj.com.mystore.ui.house_keeping.view.IHouseserviceView;
import cdkj.com.mystore.utils.GsonUtils;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class HouseservicePresenter extends BasePresenter {
    private IHouseserviceView houseserviceView;
    private Handler mHandler;

    public HouseservicePresenter(IHouseserviceView houseserviceView, Handler mHandler) {
        this.houseserviceView = houseserviceView;
        this.mHandler = mHandler;
    }

    /**
     * orderStatus is sent as text, so 3 becomes "3". orderId and orderStatus are final so the
     * success Runnable can pass them back to operationComplete.
     */
    public void acceptOrReject(final String orderId, final String compId, String serviceCompUserId, final int orderStatus)  {
        houseserviceView.showLoadView();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("orderId", orderId);
        builder.add("compId", compId);
        builder.add("serviceCompUserId", serviceCompUserId);
        builder.add("orderStatus", "" + orderStatus);
        System.out.println("serviceCompUserId = " + serviceCompUserId);

        call = Api.acceptOrReject(builder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast(R.string.operationFailure);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    showToast(R.string.operationFailure);
                } else {
                    String result = response.body().string();
                    System.out.println("result = " + result);
                    final ResponseBean<Object> responseBean = GsonUtils.toObj(result, new TypeToken<ResponseBean<Object>>() {}.getType());
                    // Only code 0 calls operationComplete. A transport failure, a non-success
                    // status or any other code all give the same operationFailure toast.
                    if (responseBean.getCode() == 0) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                houseserviceView.operationComplete(orderId, orderStatus);
                                houseserviceView.hideLoadView();
                            }
                        });
                    }else {
                        showToast(R.string.operationFailure);
                    }
                }
            }
        });
    }

    /**
     * Requests a page of bound service providers with the page size fixed at 10. pageNo is sent
     * unchanged as text.
     */
    public void getServiceList(String sysAccount, int pageNo) {
        houseserviceView.showLoadView();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("sysAccount", sysAccount);
        builder.add("pageNo", "" + pageNo);
        builder.add("pageSize", "10");
        call = Api.queryBindedService(builder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast(R.string.loadDataErr);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                System.out.println("response = " + response);
                if (!response.isSuccessful()) {
                    showToast(R.string.loadDataErr);
                } else {
                    String result = response.body().string();
                    System.out.println("result = " + result);
                    final ResponseBean<ServiceProviderPageBean> responseBean = GsonUtils.toObj(result, new TypeToken<ResponseBean<ServiceProviderPageBean>>() {}.getType());
                    if (responseBean.getCode() == 0) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // On code 0 this relies on getData() being present. The view
                                // receives the page's list together with the total page count.
                                houseserviceView.setServiceData(responseBean.getData().getDatas(), responseBean.getData().getTotalPages());
                                houseserviceView.hideLoadView();
                            }
                        });
                    } else {
                        showToast(R.string.loadDataErr);
                    }
                }
            }
        });
    }

    /**
     * Today's orders come from queryType "day" with an empty serviceCode, so no service filter
     * value is sent. Paging uses the same fixed size of 10 as getServiceList.
     */
    public void getTodayOrder(String sysAccount, int pageNo) {
        houseserviceView.showLoadView();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("sysAccount", sysAccount);
        builder.add("serviceCode", "");
        builder.add("queryType", "day");
        builder.add("pageNo", "" + pageNo);
        builder.add("pageSize", "10");
        call = Api.queryOrderList(builder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast(R.string.loadDataErr);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    showToast(R.string.loadDataErr);
                } else {
                    final String result = response.body().string();
                    final ResponseBean<OrderPageBean> responseBean = GsonUtils.toObj(result, new TypeToken<ResponseBean<OrderPageBean>>() {}.getType());
                    if (responseBean.getCode() == 0) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                OrderPageBean bean = responseBean.getData();
                                // The order view also receives totalRecords, which getServiceList
                                // does not pass for providers.
                                houseserviceView.setOrderData(bean.getDatas(), bean.getTotalPages(), bean.getTotalRecords());
                                houseserviceView.hideLoadView();
                            }
                        });
                    } else {
                        showToast(R.string.loadDataErr);
                    }
                    System.out.println("result = " + result);
                }
            }
        });
    }

    /**
     * Builds the query string by hand. For example, sysAccount "abc" gives
     * "?sysAccount=abc&businessType=HOUSEMAKE".
     */
    public void getUnreadCount(String sysAccount) {
        StringBuilder sb = new StringBuilder();
        sb.append("?sysAccount=").append(sysAccount).append("&businessType=").append("HOUSEMAKE");
        call = Api.getUnreadCount(sb.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-success status only prints the body. No toast is shown and the view is not
                // called.
                if (!response.isSuccessful()){
                    System.out.println("response.tring = " + response.body().string());
                }else {
                    String result = response.body().string();
                    System.out.println("getUnreadCount.result = " + result);
                    final ResponseBean<Integer> responseBean = GsonUtils.toObj(result, new TypeToken<ResponseBean<Integer>>() {}.getType());
                    // unreadUpdate is called only on code 0; any other code leaves the view
                    // untouched.
                    if (responseBean.getCode() == 0) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                houseserviceView.unreadUpdate(responseBean.getData());
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 显示toast
     *
     * @param resId toast信息
     */
    private void showToast(final int resId) {
        // Hides the loading view before showing the toast, in a single posted Runnable.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                houseserviceView.hideLoadView();
                houseserviceView.showToast(resId);
            }
        });
    }
}
