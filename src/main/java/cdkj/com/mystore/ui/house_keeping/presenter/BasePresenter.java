/*
 * Keeps the latest request's Call for subclasses; cancel skips null or already-cancelled calls.
 */
package cdkj.com.mystore.ui.house_keeping.presenter;

import okhttp3.Call;

public class BasePresenter {
    protected Call call;

    public void cancel(){
        if (call != null && !call.isCanceled()){
            call.cancel();
        }
    }
}
