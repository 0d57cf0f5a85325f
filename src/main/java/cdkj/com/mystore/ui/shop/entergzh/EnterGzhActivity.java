/*
 * Shows the user's platforms as a grid of checkboxes, with a store-name field for each ticked one,
 * and saves the choices. onCreate builds both lists before it queries the server with the stored
 * user number. The result fills the checkbox grid with every entry and the name list with the
 * enabled ones only. Ticking a box changes the shared entry and reaches the name list through
 * itemChange. submit checks the name list, adds the unticked entries and posts everything as one
 * JSON form field.
 */
package cdkj.com.mystore.ui.shop.entergzh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.ui.shop.customer.MyCallback;
import cdkj.com.mystore.utils.DialogUtils;
import cdkj.com.mystore.utils.GsonUtils;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.FormBody;

/**
 * 入驻公众号
 */

public class EnterGzhActivity extends BaseActivity {


    /**
     * After a query both adapters hold the same EnterGzhObject instances, so a flag or name change
     * made through one is seen by the other.
     */
    private GzhTitleAdapter titleAdapter;
    private GzhMsgAdapter msgAdapter;
    /**
     * Shown before each request and dismissed from the request's complete().
     */
    private DialogUtils.LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_enter_gzh);
        // initView must run before the query, because the query callbacks use loadingDialog and
        // both adapters, which it creates.
        initView();
        qryEnterGzh();
    }

    private void initView() {
        loadingDialog = new DialogUtils.LoadingDialog(this);

        View back = findViewById(R.id.title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText("入驻公众号");

        View btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        RecyclerView recyclerViewGzhTitle = (RecyclerView) findViewById(R.id.recyclerViewGzhTitle);
        // Three checkboxes per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerViewGzhTitle.setLayoutManager(gridLayoutManager);
        titleAdapter = new GzhTitleAdapter() {


            // msgAdapter is assigned after this anonymous class is built, but itemChange runs only
            // on a checkbox click, and by then it is set.
            @Override
            public void itemChange(EnterGzhObject data) {
                msgAdapter.changeData(data);
            }
        };
        recyclerViewGzhTitle.setAdapter(titleAdapter);

        RecyclerView recyclerViewGzhMsg = (RecyclerView) findViewById(R.id.recyclerViewGzhMsg);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewGzhMsg.setLayoutManager(linearLayoutManager);
        msgAdapter = new GzhMsgAdapter(this);
        recyclerViewGzhMsg.setAdapter(msgAdapter);

    }


    /**
     * Each hook switches to the UI thread with runOnUiThread, because MyCallback calls them from
     * the HTTP callback rather than from the main thread.
     */
    private void qryEnterGzh() {
        loadingDialog.show();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userNo", SharedPrefUtil.getUserNo(this));
        Api.qryEnterGzh(builder, new MyCallback() {

            @Override
            public void complete() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss(loadingDialog);
                    }
                });
            }

            @Override
            public void onSuccess(final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // MyCallback only checked the code, so the raw body is parsed again here
                        // into the typed list.
                        EnterGzhResult enterGzhResult = GsonUtils.toObj(result, EnterGzhResult.class);
                        // Both adapters get the same list, and the name list keeps only entries
                        // whose flag is "1". For example, flags "1","0","1" give three checkboxes
                        // and two name rows.
                        titleAdapter.setDatas(enterGzhResult.data);
                        msgAdapter.setDatas(enterGzhResult.data);
                    }
                });
            }

            @Override
            public void onFailure(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog can't be dismissed with the back key. Retry calls qryEnterGzh
                        // again, which shows the loader again, and the other button finishes the
                        // screen.
                        new AlertDialog.Builder(EnterGzhActivity.this,R.style.Theme_AppCompat_Light_Dialog_Alert)
                                .setMessage("查询失败，是否重试？")
                                .setTitle("提示")
                                .setCancelable(false)
                                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        qryEnterGzh();
                                    }
                                }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show();
                    }
                });

            }
        });
    }


    /**
     * Checks the ticked entries first, then sends userNo and the combined entry list in one
     * request.
     */
    private void submit() {
        // A copy of the adapter's list, which holds only ticked platforms, so empty means nothing
        // was selected.
        ArrayList<EnterGzhObject> datas = new ArrayList<>(msgAdapter.getDatas());
        if(datas.size()==0){
            ToastUtil.showToast("您尚未选择入驻的平台！");
            return;
        }
        // Stops at the first ticked entry with no store name; a null or empty name counts as
        // missing, and the toast names that entry's platform.
        for (EnterGzhObject data : datas) {
            if(TextUtils.isEmpty(data.getShopName())){
                ToastUtil.showToast("请输入"+data.getGzhName()+"公众号下门店的名字");
                return;
            }
        }
        // The unticked platforms are added to the copy, so the server also receives the platforms
        // marked flag "0" and the shown list stays as it is.
        datas.addAll(titleAdapter.getIsEnableDatas(false));
        FormBody.Builder build = new FormBody.Builder();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("userNo",SharedPrefUtil.getUserNo(this));
        // The whole map becomes a single form field named params.
        hashMap.put("data",datas);
        String jsonStr = GsonUtils.toJsonStr(hashMap);
        LogUtils.w("gzhEnter", "保存提交 = " + jsonStr);
        build.add("params",jsonStr);
        loadingDialog.show();
        Api.saveEnterGzh(build, new MyCallback() {
            @Override
            public void complete() {
                DialogUtils.dismiss(loadingDialog);
            }

            @Override
            public void onSuccess(String result) {
                // Only a toast is shown; both lists keep their current state after the save.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("保存成功！");
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("保存失败，请重试！");
                    }
                });
            }
        });

    }
}
