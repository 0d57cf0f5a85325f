/*
 * Callback that receives a request's result as an untyped Object.
 */
package cdkj.com.mystore.ui.purchase.utils;

/**
 *  请求回调
 */
public interface OnhttpOverCallBack {
	public void onResult(Object object);
}
