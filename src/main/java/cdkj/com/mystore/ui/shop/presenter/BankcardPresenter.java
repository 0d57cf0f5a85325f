/*
 * Wraps the bank card query and unbind requests for an IBankcardView. Each method shows the
 * loading view and posts a single form field through Api. Its callback hides the loader, then
 * either updates the view or shows the failure message.
 */
package cdkj.com.mystore.ui.shop.presenter;

import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.ResponseBean;
import cdkj.com.mystore.ui.shop.bean.Bankcard;
import cdkj.com.mystore.ui.shop.customer.MyCallback;
import cdkj.com.mystore.ui.shop.view.IBankcardView;
import cdkj.com.mystore.utils.GsonUtils;

import com.google.gson.reflect.TypeToken;

import okhttp3.Call;
import okhttp3.FormBody;

public class BankcardPresenter {

    private IBankcardView bankcardView;
    /**
     * Shared by both requests, so it holds only the most recently started call, and cancel stops
     * that one alone.
     */
    private Call call;

    public BankcardPresenter(IBankcardView bankcardView) {
        this.bankcardView = bankcardView;
    }

    public void delBankcard(String id){
        bankcardView.showLoadView();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("id",id);
        call = Api.delBankcard(builder,new MyCallback(){
            @Override
            public void complete() {
                bankcardView.hideLoadView();
            }

            @Override
            public void onSuccess(String result) {
                // The response body is not parsed here; any success yields the fixed unbind toast
                // followed by unbindComplete.
                bankcardView.showToast("解绑完成");
                bankcardView.unbindComplete();
            }

            @Override
            public void onFailure(String message) {
                bankcardView.showToast(message);
            }
        });
    }

    public void queryCard(String userId){
        bankcardView.showLoadView();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId",userId);
        call = Api.selectBankcard(builder,new MyCallback(){
            @Override
            public void complete() {
                 bankcardView.hideLoadView();
            }

            @Override
            public void onSuccess(String result) {
                // The JSON is read as a ResponseBean wrapping one Bankcard, and its data is passed
                // to setData as is.
                ResponseBean<Bankcard> responseBean = GsonUtils.toObj(result,new TypeToken<ResponseBean<Bankcard>>(){}.getType());
                bankcardView.setData(responseBean.getData());
            }

            @Override
            public void onFailure(String message) {
                bankcardView.showToast(message);
            }
        });
    }

    public void cancel(){
        if(call != null){
            call.cancel();
        }
    }
}
