/*
 * Shows server-provided image categories beside a grid of images from the chosen category, and
 * hands the user's selection back to the caller. onCreate binds the views, reads the "id" and
 * "type" extras, then requests the category list. On a successful reply, initData wires both
 * adapters. The category list's ImgSelect callback feeds the chosen category's images into the
 * grid. Tapping title_right returns the selected images under "photo" with RESULT_OK. initView and
 * initIntent run before the request because the reply handler uses tvnum, ids and selectType.
 */
package cdkj.com.mystore.ui.goods.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.ui.goods.adapter.ImgSelectItemAdapter;
import cdkj.com.mystore.ui.goods.adapter.ImgSelectToolAdapter;
import cdkj.com.mystore.ui.goods.model.GoodsType;
import cdkj.com.mystore.ui.goods.model.MySelectImg;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ImgSelectTool extends Activity {

    private GridView gridview;
    private ListView listItem;
    private TextView tvnum;
    private ImgSelectToolAdapter adapter;
    /**
     * List from the "id" extra; it is handed to the grid adapter, and its size seeds the adapter's
     * selected count.
     */
    private ArrayList<String> ids;
    /**
     * Value of the "type" extra, passed to setDefultType to choose which category the list starts
     * on.
     */
    private String selectType;
    /**
     * Loading dialog for the category request, dismissed on both the failure and the response
     * path.
     */
    private Dialog dialog;
    private View viewEmpty;
    private ImageView tvback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_imgselecttool);
        initView();
        initIntent();
        // Runs last so that ids and selectType are already set when the reply reaches initData.
        qryGoodsTwoType();
    }

    private void qryGoodsTwoType() {

        dialog = LazyUtil.showLoading(this);
        // OkHttp invokes these callbacks off the main thread, so every dialog, toast and view
        // change is posted through runOnUiThread.
        Api.GoodsTwoType(SharedPrefUtil.getSysAccount(this), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LazyUtil.dissLoading(dialog);
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here on the background thread, because string() blocks and the
                // body can be read only once.
                final String value = response.body().string();
                LogUtils.w("imgSelect", "获取默认图片分类信息 = " + value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LazyUtil.dissLoading(dialog);
                        // A non-2xx reply only dismisses the dialog, so both lists stay empty with
                        // no message.
                        if (response.isSuccessful()) {
                            GoodsType goodsType = new GoodsType(value);
                            initData(goodsType.data);

                        }
                    }
                });
            }
        });
    }

    private void initIntent() {
        Intent itt = getIntent();

        ids = itt.getStringArrayListExtra("id");
        selectType = itt.getStringExtra("type");
        LogUtils.i("imgSelect", "ids=" + ids.toString() + ",selectType=" + selectType);


    }

    private void initData(ArrayList<GoodsType.DataBean> types) {


        adapter = new ImgSelectToolAdapter(ImgSelectTool.this, ids, tvnum);
        // Starts the counter at the number of images already chosen, e.g. three ids in the extra
        // give a count of 3.
        adapter.setSelectNum(ids.size());
        gridview.setAdapter(adapter);

        // Called by the category adapter with the images of a category; it swaps them into the
        // grid and shows viewEmpty when the grid then has zero items.
        ImgSelectItemAdapter.ImgSelect imgSelect = new ImgSelectItemAdapter.ImgSelect() {
            @Override
            public void imgShow(ArrayList<MySelectImg> mySelectImgs) {
                adapter.setImg(mySelectImgs);
                viewEmpty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        };
        ImgSelectItemAdapter imgSelectItemAdapter = new ImgSelectItemAdapter(ImgSelectTool.this, imgSelect, types);
        listItem.setAdapter(imgSelectItemAdapter);

        // Applied after setAdapter, so the list already holds the types when the default is
        // chosen.
        imgSelectItemAdapter.setDefultType(selectType);


        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // title_right serves as both counter and confirm button.
        tvnum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                ArrayList<MySelectImg> msi = adapter.getSelectImgs();
                intent.putParcelableArrayListExtra("photo", msi);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initView() {
        tvnum = (TextView) findViewById(R.id.title_right);
        TextView tvtitle = (TextView) findViewById(R.id.title_text);
        tvback = (ImageView) findViewById(R.id.title_back);
        gridview = (GridView) findViewById(R.id.gridview);
        listItem = (ListView) findViewById(R.id.listitem);
        viewEmpty = findViewById(R.id.view_empty);
        // Made visible here because it is this screen's confirm button.
        tvnum.setVisibility(View.VISIBLE);
        tvtitle.setText("默认图片");
    }


}
