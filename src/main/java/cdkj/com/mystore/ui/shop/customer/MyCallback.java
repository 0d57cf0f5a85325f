/*
 * Turns an OkHttp Callback into four hooks. A failed call or a non-2xx response reports a fixed
 * message through onFailure(String). A 2xx body is checked for a code of 0, and complete() runs
 * after either outcome.
 */
package cdkj.com.mystore.ui.shop.customer;

import android.util.Log;

import cdkj.com.mystore.ui.house_keeping.moudle.bean.ResponseBean;
import cdkj.com.mystore.utils.GsonUtils;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class MyCallback implements Callback {
   @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        onFailure("网络异常，请稍后重试");
        complete();

    }

    public abstract void onFailure(String msg);
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if(!response.isSuccessful()) {
            onFailure("网络异常，请稍后重试");
        } else {
            String result = response.body().string();
            Log.w("httpOnResponse", "MyCallback.onResponse.result = " + result);
            // The body is parsed only to read its code and message. onSuccess receives the raw
            // string, so each caller parses it into its own type.
            ResponseBean<Object> responseBean  = GsonUtils.toObj(result, new TypeToken<ResponseBean<Object>>(){}.getType());
            int code = responseBean.getCode();
            if(code==0){
                onSuccess(result);
            }else{
                onFailure(responseBean.getMessage());
            }
        }
        // Runs after onSuccess or onFailure, so callers can put their cleanup here whatever the
        // result.
        complete();
    }

    public abstract void complete();

    public abstract void onSuccess(String result);

}
