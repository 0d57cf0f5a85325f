/*
 * Shows a paged supplier list for the purchase screen, with two tabs: all suppliers (isFocus 0)
 * and followed suppliers (isFocus 1). Tab clicks, the search icon, pull-to-refresh and follow or
 * unfollow results all go through selectSupplierData, which resets to page 1 and rebuilds the
 * adapter. Load-more calls SelectBusiness directly with the next page and only notifies the
 * adapter. SelectBusiness posts the query, parses the JSON on the UI thread and stores the rows in
 * the shared list field, which the row click handlers index by position. Leaving the screen by the
 * title back icon or the back key sets a RESULT_OK result carrying "state" = "1".
 */
package cdkj.com.mystore.ui.purchase;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.ApiClient;
import cdkj.com.mystore.api.URLs;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.ui.purchase.adapter.SupplierAdapter;
import cdkj.com.mystore.ui.purchase.bean.User;
import cdkj.com.mystore.ui.purchase.utils.OnhttpOverCallBack;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 批发商管理
 */
public class PurchaseSupplierMange_Act extends BaseActivity implements
        View.OnClickListener {
    private TextView title_text;
    private ImageView title_back;
    private View viewEmpty;
    private ImageView imageView;

    /**
     * Left margin, in pixels, that centres the tab cursor bitmap inside one tab's width; set once
     * in initView.
     */
    private int offset = 0;
    /**
     * Width of the ch_tab_low drawable, used with offset to work out how far the cursor moves per
     * tab.
     */
    private int bmpW;
    /**
     * Tab the cursor currently sits under (0 or 1); imgGo animates from here to the new tab.
     */
    private int currIndex = 0;
    private int TABLE_NUM = 2;
    /**
     * Followed-supplier count shown in tvUse2; it is refreshed from the server only on the all tab
     * and decremented locally by CancelFollow.
     */
    private int focusRecords = 0;
    private int isFocus = 0;//商户类型 0全部商 1关注商
    /**
     * Rows of the pages loaded so far; row click handlers look up the sysAccount here by adapter
     * position.
     */
    private ArrayList<User> list = new ArrayList<>();
    private SupplierAdapter adapter;
    private XRecyclerView listView;
    private LinearLayout lay1;
    private LinearLayout lay2;
    private TextView tvAll1;
    private TextView tvAll2;
    private TextView tvUse1;
    private TextView tvUse2;
    private EditText mEdSupplier;
    private ImageView mIvSup;
    /**
     * Page last requested; 1 means the next response replaces list, and any higher page appends to
     * it.
     */
    private int pageNo = 1;
    /**
     * Server totalRecords of the last response; load-more stops once the adapter holds at least
     * this many rows.
     */
    private int allDataNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchasesupplier_act);
        // initView must run before event, because event registers listeners on mIvSup and
        // listView, which initView looks up.
        initView();
        event();
        selectSupplierData("");
    }

    private void initView() {
        title_text = (TextView) findViewById(R.id.title_text);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_text.setText("批发商管理");
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent();
            }
        });
        viewEmpty = findViewById(R.id.view_empty);
        imageView = (ImageView) findViewById(R.id.cursorMyorder);
        bmpW = BitmapFactory.decodeResource(getResources(),
                R.drawable.ch_tab_low).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The cursor spans one tab, i.e. half the screen width since TABLE_NUM is 2.
        layoutParams.width = screenW / TABLE_NUM;
        imageView.setLayoutParams(layoutParams);
        // Centres the bitmap in its tab: with screenW 1080 and bmpW 200, (1080 / 2 - 200) / 2 =
        // 170 pixels.
        offset = ((screenW / TABLE_NUM) - bmpW) / TABLE_NUM;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);
        lay1 = (LinearLayout) findViewById(R.id.btn_AllPurSupplier);
        lay2 = (LinearLayout) findViewById(R.id.btn_UsePurSupplier);
        tvAll1 = (TextView) findViewById(R.id.btn_AllPurSupplier_1);
        tvAll2 = (TextView) findViewById(R.id.btn_AllPurSupplier_2);
        tvUse1 = (TextView) findViewById(R.id.btn_UsePurSupplier_1);
        tvUse2 = (TextView) findViewById(R.id.btn_UsePurSupplier_2);
        mEdSupplier = (EditText) findViewById(R.id.edSupplier);
        mIvSup = (ImageView) findViewById(R.id.ivSearchSupp);
        setTextColor(1);
        lay1.setOnClickListener(new MyOnClickListener(0));
        lay2.setOnClickListener(new MyOnClickListener(1));
        listView = (XRecyclerView) findViewById(R.id.listview_supplier);
        // Placeholder adapter with no data; the first successful query replaces it with one bound
        // to list.
        adapter = new SupplierAdapter(this, null, new SupplierAdapter.ListClick() {
            @Override
            public void onClick(int position) {
                Follow(list.get(position).getSysAccount(), position);
            }
        });
        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(lm);

        listView.setAdapter(adapter);
    }

    private void selectSupplierData(String compName) {
        // Page 1 makes SelectBusiness start a fresh row list instead of appending to the current
        // one.
        pageNo = 1;
        SelectBusiness(compName, pageNo, isFocus, new OnhttpOverCallBack() {
            @Override
            public void onResult(Object result) {
                pageNo = 1;
                // A new adapter is bound on every page-1 load so it holds the list object just
                // built; the click handler reads isFocus when clicked, so a row on the all tab
                // follows and a row on the followed tab unfollows.
                adapter = new SupplierAdapter(PurchaseSupplierMange_Act.this, list, new SupplierAdapter.ListClick() {
                    @Override
                    public void onClick(int position) {
                        if (isFocus == 0) {
                            Follow(list.get(position).getSysAccount(), position);
                        } else {
                            CancelFollow(list.get(position).getSysAccount(), position);
                        }
                    }
                });
                listView.setAdapter(adapter);
            }
        });
    }

    /**
     * 页卡切换
     *
     * @param id
     */
    private void imgGo(int id) {
        // Distance between the two cursor positions, equal to one tab width: 170 * 2 + 200 = 540
        // for a 1080-pixel screen.
        int one = offset * 2 + bmpW;
        Animation animation = new TranslateAnimation(one * currIndex, one
                * id, 0, 0);
        currIndex = id;
        // Keeps the cursor at its end position; without fillAfter the image would jump back to the
        // start once the 300 ms animation ends.
        animation.setFillAfter(true);
        animation.setDuration(300);
        imageView.startAnimation(animation);
    }

    /**
     * 设置颜色
     *
     * @param id
     */
    private void setTextColor(int id) {
        // Every label is reset to the unselected colours first, so only the tab passed in (1 =
        // all, 2 = followed) ends up highlighted; any other id leaves both tabs unselected.
        tvAll1.setTextColor(Color.parseColor("#323232"));
        tvAll2.setTextColor(Color.parseColor("#B9B9BA"));
        tvUse1.setTextColor(Color.parseColor("#323232"));
        tvUse2.setTextColor(Color.parseColor("#B9B9BA"));
        switch (id) {
            case 1:
                tvAll1.setTextColor(Color.parseColor("#ff4400"));
                tvAll2.setTextColor(Color.parseColor("#ff4400"));
                break;
            case 2:
                tvUse1.setTextColor(Color.parseColor("#ff4400"));
                tvUse2.setTextColor(Color.parseColor("#ff4400"));
                break;
        }
    }

    /**
     * 页卡点击监听
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        /**
         * Switching tabs always queries with an empty company name, ignoring any text left in the
         * search box.
         */
        public void onClick(View v) {
            imgGo(index);
            switch (index) {
                case 0:
                    setTextColor(1);
                    isFocus = 0;
                    selectSupplierData("");
                    break;
                case 1:
                    setTextColor(2);
                    isFocus = 1;
                    selectSupplierData("");
                    break;
            }
        }
    }

    private void event() {
        mIvSup.setOnClickListener(this);
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh keeps the current search text, unlike a tab switch.
                selectSupplierData(mEdSupplier.getText().toString());
            }

            @Override
            public void onLoadMore() {
                // Compares the adapter's row count with the last totalRecords; for example, 30
                // rows against 30 total ends paging with a toast instead of sending a request.
                if (adapter.arrayList != null && adapter.getDataNum() >= allDataNum) {
                    listView.loadMoreComplete();
                    ToastUtil.showToast("已经到底了");
                } else {
                    // pageNo is advanced before the request, so SelectBusiness receives a page
                    // above 1 and appends the new rows to the existing list.
                    pageNo += 1;
                    SelectBusiness(mEdSupplier.getText().toString(), pageNo, isFocus, new OnhttpOverCallBack() {
                        @Override
                        public void onResult(Object result) {
                            // The appended rows go into the same list object, so the adapter is
                            // only notified rather than rebuilt.
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }
    /*
     * 查询所有批发商
     */
    private void SelectBusiness(String compName, final int pageNo, final int isFocus, final OnhttpOverCallBack onResult) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("userNo", SharedPrefUtil.getUserNo(this));
        // Pages are fixed at 10 rows; the load-more check relies on totalRecords rather than on a
        // short page.
        formBuilder.add("pageSize", "10");
        formBuilder.add("pageNo", pageNo + "");
        formBuilder.add("compName", compName);

        // The isFocus filter is sent only for the followed tab; on the all tab the parameter is
        // omitted.
        if (1 == isFocus) {
            formBuilder.add("isFocus", "" + isFocus);
        }
        ApiClient.postAsynHttp(URLs.PurchaseOldSupplier, formBuilder.build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //自定义方法刷新UI thread error
                PurchaseSupplierMange_Act.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both indicators are stopped because one routine serves refresh,
                        // load-more and plain queries, and the caller is not known here.
                        listView.loadMoreComplete();
                        listView.refreshComplete();
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                System.out.println(result);
                PurchaseSupplierMange_Act.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listView.loadMoreComplete();
                        listView.refreshComplete();
                        try {
                            // Page 1 builds a new list, while later pages add to the existing list
                            // field in place.
                            ArrayList<User> pageList = pageNo == 1 ? new ArrayList<User>() : list;
                            JSONObject object = new JSONObject(result);
                            if ("0".equals(object.getString("code"))) {
                                JSONObject jsonObject = object.getJSONObject("data");
                                // Tab counters are updated only on the all-tab query, whose data
                                // carries the unfiltered total and the followed count; on the
                                // followed tab totalRecords is the filtered count.
                                if (isFocus != 1) {
                                    tvAll2.setText("(" + jsonObject.getString("totalRecords") + ")家");
                                    focusRecords = jsonObject.getInt("focusRecords");
                                    tvUse2.setText("(" + jsonObject.getString("focusRecords") + ")家");
                                }
                                // Used by onLoadMore to decide when the last page has been
                                // reached.
                                allDataNum = jsonObject.getInt("totalRecords");
                                JSONArray array = jsonObject.getJSONArray("datas");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    User user = new User();
                                    // Missing company, phone, city or address default to empty
                                    // text; isFocus, syncImg and sysAccount are required, and if
                                    // one is absent getString throws a JSONException, which is
                                    // caught below, so onResult is not called.
                                    user.setCompanyName(obj.has("company") ? obj.getString("company") : "");
                                    user.setCompanyTel(obj.has("compTel") ? obj.getString("compTel") : "");
                                    user.setDetailAddress((obj.has("city") ? obj.getString("city") : "") +
                                            (obj.has("address") ? obj.getString("address") : ""));
                                    // The server's per-supplier isFocus goes into userType, while
                                    // setIsFocus stores the tab the row was loaded on.
                                    user.setUserType(obj.getString("isFocus"));
                                    user.setIsFocus(isFocus);
                                    user.setSyncImg(obj.getString("syncImg"));
                                    user.setSysAccount(obj.getString("sysAccount"));
                                    pageList.add(user);
                                }
                                list = pageList;
                                // The empty placeholder follows the merged list, so it shows only
                                // when no rows were loaded at all.
                                if (list.size() > 0) {
                                    viewEmpty.setVisibility(View.GONE);
                                } else {
                                    viewEmpty.setVisibility(View.VISIBLE);
                                }
                                // Called only on code "0", so a server error or a parse failure
                                // leaves the current adapter and pageNo untouched.
                                onResult.onResult(list);
                            } else {
                                ToastUtil.showToast(object.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
    }

    /*
     * 添加关注
     */
    private void Follow(String sysAccount, final int position) {
        // Sends the supplier account and the signed-in user's number to the follow endpoint.
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("sysAccount", sysAccount);
        formBuilder.add("userNo", SharedPrefUtil.getUserNo(this));
        ApiClient.postAsynHttp(URLs.PurchaseSetUse, formBuilder.build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //自定义方法刷新UI thread error
                PurchaseSupplierMange_Act.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                System.out.println(result);
                PurchaseSupplierMange_Act.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject obj = new JSONObject(result);
                            if ("0".equals(obj.getString("code"))) {
                                ToastUtil.showToast("关注成功");
                                // The row is marked followed locally, then selectSupplierData
                                // reloads page 1, which replaces list with fresh data from the
                                // server.
                                list.get(position).setUserType("1");
                                list.get(position).setIsFocus(0);
                                // Follow runs from the all tab, so this reload also refreshes both
                                // tab counters.
                                selectSupplierData("");
                            } else {
                                ToastUtil.showToast(obj.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Removes the follow for one supplier, the counterpart of Follow, called from rows on the
     * followed tab.
     */
    private void CancelFollow(String sysAccount, final int position) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("sysAccount", sysAccount);
        formBuilder.add("userNo", SharedPrefUtil.getUserNo(this));
        ApiClient.postAsynHttp(URLs.PurchaseCancelPro, formBuilder.build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //自定义方法刷新UI thread error
                PurchaseSupplierMange_Act.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                System.out.println(result);
                PurchaseSupplierMange_Act.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject obj = new JSONObject(result);
                            if ("0".equals(obj.getString("code"))) {
                                ToastUtil.showToast("取消关注成功");
                                // The counter is decreased by hand because the reload that follows
                                // runs with isFocus 1, and that path does not update the tab
                                // counters.
                                focusRecords--;
                                tvUse2.setText("(" + focusRecords + ")家");
                                selectSupplierData("");
                            } else {
                                ToastUtil.showToast(obj.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSearchSupp:
                String s = mEdSupplier.getText().toString();
                // Rejects the search when LazyUtil.isEmpty reports the entered text empty;
                // clearing the filter is done by switching tabs or refreshing instead.
                if(LazyUtil.isEmpty(s)){
                    ToastUtil.showToast("请先输入您要查询的供应商名字");
                    return;
                }
                selectSupplierData(s);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back键或者返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared by the title back icon and the back key: returns RESULT_OK with "state" = "1" in the
     * extras and finishes the activity.
     */
    private void Intent() {
        Intent data = new Intent();//只是做为辅助来携带状态
        Bundle bundle = new Bundle();
        bundle.putString("state", "1");
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }
}
