/*
 * Drives the add-or-edit screen for a service provider. Each public method shows the view's
 * loading state, sends a form request through Api, and reports back through
 * IAddServiceproviderView. View updates are posted through the Handler given to the constructor
 * rather than made from the callback thread. Both showToast helpers also hide the loading view, so
 * every path that ends in a toast also ends the loading state. Each request stores its Call in the
 * inherited call field and replaces the previous one, so cancel() reaches only the latest request.
 */
package cdkj.com.mystore.ui.house_keeping.presenter;

import android.os.Handler;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.ResponseBean;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.ServiceproviderBean;
import cdkj.com.mystore.ui.house_keeping.view.IAddServiceproviderView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class AddServiceproviderPresenter extends BasePresenter {
    private IAddServiceproviderView addServiceproviderView;
    private Handler mHandler;

    public AddServiceproviderPresenter(IAddServiceproviderView addServiceproviderView, Handler handler) {
        this.addServiceproviderView = addServiceproviderView;
        this.mHandler = handler;
    }

    /**
     * Serializes the whole bean with Gson into the single params field and sends the memo text as
     * a separate memo field. The completion callback fires only when the HTTP status is a success
     * and the body's code is 0.
     */
    public void addServiceprovider(ServiceproviderBean bean, String mome) {
        addServiceproviderView.showLoadView();
        FormBody.Builder builder = new FormBody.Builder();
        String json = new Gson().toJson(bean);
        builder.add("params", json);
        builder.add("memo", mome);
        call = Api.addServiceprovider(builder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                showToast(R.string.addServiceFailure);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        showToast(R.string.bindServiceFailure);
                    } else {
                        String result = response.body().string();
                        final ResponseBean<Object> responseBean = new Gson().fromJson(result, new TypeToken<ResponseBean<Object>>() {
                        }.getType());
                        // A code of 0 is the only success. Any other code shows the server's own
                        // message through the String overload instead of a fixed resource string.
                        if (responseBean.getCode() == 0) {
                            // The completion and the success toast are posted to the same Handler
                            // in this order. The view therefore hears of completion before the
                            // toast, and the toast's hideLoadView runs after it.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    addServiceproviderView.addServiceproviderComplete();
                                }
                            });
                            showToast(R.string.bindServiceSuccess);
                        } else {
                            showToast(responseBean.getMessage());
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Fetches the existing provider for serviceCompId so the form can be filled in. The body's
     * code is not inspected, and whatever getData returns goes straight to setData.
     */
    public void getLocalServiceprovider(String serviceCompId) {
        addServiceproviderView.showLoadView();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("serviceCompId", serviceCompId);
        call = Api.getLocalServiceInfo(builder, new Callback() {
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
                    System.out.println("loadService.result = " + result);
                    final ResponseBean<ServiceproviderBean> responseBean = new Gson().fromJson(result, new TypeToken<ResponseBean<ServiceproviderBean>>() {
                    }.getType());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The success path hides the loading view itself here, because it does
                            // not go through showToast.
                            addServiceproviderView.setData(responseBean.getData());
                            addServiceproviderView.hideLoadView();
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends only the JSON params field, with no memo. A transport failure shows operationFailure,
     * while a non-success status or a nonzero code shows updateFailure.
     */
    public void updateServiceprovider(ServiceproviderBean bean) {
        addServiceproviderView.showLoadView();
        FormBody.Builder builder = new FormBody.Builder();
        String json = new Gson().toJson(bean);
        builder.add("params", json);
        call = Api.updateServiceprovider(builder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                showToast(R.string.operationFailure);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        showToast(R.string.updateFailure);
                    } else {
                        String result = response.body().string();
                        System.out.println("result = " + result);
                        final ResponseBean<Object> responseBean = new Gson().fromJson(result, new TypeToken<ResponseBean<Object>>() {
                        }.getType());
                        if (responseBean.getCode() == 0) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    addServiceproviderView.updateServiceproviderComplete();
                                }
                            });
                            showToast(R.string.updateSuccess);
                        } else {
                            showToast(R.string.updateFailure);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Wraps the toast and the hiding of the loading view in one posted Runnable. This lets the
     * OkHttp callbacks call it directly from their own thread.
     */
    private void showToast(final int resId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                addServiceproviderView.showToast(resId);
                addServiceproviderView.hideLoadView();
            }
        });
    }

    /**
     * String variant of the helper, used for messages that come from the server.
     */
    private void showToast(final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                addServiceproviderView.showToast(message);
                addServiceproviderView.hideLoadView();
            }
        });
    }
}
