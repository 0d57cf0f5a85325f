/*
 * Sends a bank card binding request for a view and reports the outcome back to it. bindCard shows
 * the loading view, packs the card fields as one JSON string in the form field params, and hands
 * the request to Api.bindBankcard. The callback hides the loader, then shows the server message
 * and calls bindComplete on success, or shows the error text on failure. The returned Call is kept
 * so cancelAll can stop it.
 */
package cdkj.com.mystore.ui.shop.presenter;

import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.ResponseBean;
import cdkj.com.mystore.ui.shop.customer.MyCallback;
import cdkj.com.mystore.ui.shop.view.IAddcardView;
import cdkj.com.mystore.utils.GsonUtils;

import com.google.gson.reflect.TypeToken;

import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AddcardPresenter {

    private IAddcardView addcardView;
    private Call call;

    public AddcardPresenter(IAddcardView addcardView){
        this.addcardView = addcardView;
    }

    public void bindCard(String idCard, String cardNo, String userName, String creator){
        addcardView.showLoadView();
        FormBody.Builder builder = new FormBody.Builder();
        JSONObject jsonObject = new JSONObject();
        try {
            // Spaces are stripped from the card number, so "6222 0200 1234" is sent as
            // "622202001234"; the other fields go in as given.
            jsonObject.put("cardNo", cardNo.replaceAll(" ", ""));
            jsonObject.put("userName", userName);
            jsonObject.put("IdCard", idCard);
            jsonObject.put("creator", creator);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        builder.add("params", jsonObject.toString());
        call = Api.bindBankcard(builder,new MyCallback(){
            @Override
            public void complete() {
                addcardView.hideLoadView();
            }

            @Override
            public void onSuccess(String result) {
                ResponseBean<Object> responseBean = GsonUtils.toObj(result,new TypeToken<ResponseBean<Object>>(){}.getType());
                addcardView.showToast(responseBean.getMessage());
                addcardView.bindComplete();
            }

            @Override
            public void onFailure(String message) {
                addcardView.showToast(message);
            }
        });
    }

    public void cancelAll(){
        if(call != null){
            call.cancel();
        }
    }
}
