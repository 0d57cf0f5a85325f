/*
 * Lists goods types as selectable rows and, when one is chosen, loads that type's images from the
 * server and hands them to the ImgSelect callback. SelectItemId holds the highlighted row, and
 * ChangeSelectType is the one path that changes it. It shows a shared loading dialog, records the
 * row and sends the type id to Api.QuerySelectTypeGoodsImg. The OkHttp callback reads the body off
 * the main thread, then posts all dialog, toast and callback work to the activity's UI thread.
 * setDefultType picks the starting row by name.
 */
package cdkj.com.mystore.ui.goods.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.TheBaseAdapter;
import cdkj.com.mystore.ui.goods.model.GoodsType;
import cdkj.com.mystore.ui.goods.model.MySelectImg;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImgSelectItemAdapter extends TheBaseAdapter<GoodsType.DataBean> {
    /**
     * Position of the highlighted row; starting at 0 highlights the first type before any request
     * is made.
     */
    private int SelectItemId = 0;
    private ImgSelect imgSelect;
    /**
     * One dialog reused across requests.
     */
    private  Dialog loadingDialog;

    private void loading() {
        // Created on first use; later calls only reshow it when it is hidden, so repeated
        // selections do not open a second dialog.
        if (loadingDialog == null) {
           loadingDialog = LazyUtil.showLoading(mActivity);
        } else {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    private void dismiss() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public ImgSelectItemAdapter(Activity mActivity, ImgSelect imgSelect, ArrayList<GoodsType.DataBean> data) {
        super(mActivity, data);
        this.imgSelect = imgSelect;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.img_select_item_text, parent, false);
            viewHolder.item = (TextView) convertView.findViewById(R.id.tv_item);
            viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.item.setText(datas.get(position).name);
        // The selected row is white, and every other row is graysmal.
        if (SelectItemId != position) {
            viewHolder.ll.setBackgroundColor(mActivity.getResources().getColor(R.color.graysmal));
        } else {
            viewHolder.ll.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
        }

        viewHolder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDataSetChanged();
                ChangeSelectType(position);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView item;
        private LinearLayout ll;
    }

    public interface ImgSelect {
        void imgShow(ArrayList<MySelectImg> mySelectImgs);
    }

    private void ChangeSelectType(int position) {
        loading() ;
        SelectItemId = position;
        // The tapped item's type id is what the server request is made for.
        String typeId = datas.get(position).id;
        Api.QuerySelectTypeGoodsImg(typeId, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp delivers callbacks off the main thread, so dismissing the dialog and
                // showing the toast are posted to the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss() ;
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here, on the callback thread, because reading it is blocking
                // I/O and it can be consumed only once.
                final String value = response.body().string();
                LogUtils.w("goodsImgSelect", "数据返回:" + value);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss() ;
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonObject = new JSONObject(value);
                                // optInt defaults to -1, so a reply without a code counts as
                                // failure, and only code 0 is parsed. Each entry in data needs id,
                                // srcDesc, type and url, since getString throws on a missing key
                                // and sends control to the catch.
                                if (jsonObject.optInt("code", -1) == 0) {
                                    ArrayList<MySelectImg> mySelectImgs = new ArrayList<MySelectImg>();
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject json = jsonArray.getJSONObject(i);
                                        MySelectImg mySelectImg = new MySelectImg();
                                        mySelectImg.id = json.getString("id");
                                        mySelectImg.srcDesc = json.getString("srcDesc");
                                        mySelectImg.type = json.getString("type");
                                        mySelectImg.url = json.getString("url");
                                        mySelectImgs.add(mySelectImg);
                                    }
                                    imgSelect.imgShow(mySelectImgs);
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Reached after a JSONException or a non-zero code. These cases, a
                            // non-2xx status and a network failure all show the same message.
                            ToastUtil.showToast("连接超时，请检查网络连接");
                        } else {
                            ToastUtil.showToast("连接超时，请检查网络连接");
                        }
                    }
                });

            }
        });
    }


    /**
     * Does nothing when there are no types. Otherwise it selects the first item whose name equals
     * type, falling back to index 0 when type is null, empty or unmatched. Example: with names A,
     * B, C, type B requests index 1 and type D requests index 0.
     */
    public void setDefultType(String type) {
        if (datas == null || datas.size() == 0) {
            return;
        }
        if (type == null || type.isEmpty()) {
            ChangeSelectType(0);
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).name.equals(type)) {
                ChangeSelectType(i);
                return;
            }
        }
        ChangeSelectType(0);
    }
}
