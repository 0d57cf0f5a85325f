/*
 * Shows the seller's goods as a paged, pull-to-refresh list, lets the user filter it by status,
 * time, category and name, and publishes or unpublishes single goods. Every filter choice, from
 * the header popups or the side dialog, is written into the one shared MyLoadNo query object, and
 * RefreshValue sends its JSON. The reply replaces the list on a refresh or is appended on a
 * load-more. The category tree is fetched separately by qryUserCategorys and fed to both tree
 * popups. Network callbacks hop onto the UI thread with runOnUiThread before touching views, and
 * they dismiss the loading dialog that was shown before the request.
 */
package cdkj.com.mystore.ui.goods.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.base.HttpResult;
import cdkj.com.mystore.ui.goods.adapter.GoodsManageAdapter;
import cdkj.com.mystore.ui.goods.model.GoodsImageObject;
import cdkj.com.mystore.ui.goods.model.GoodsObject;
import cdkj.com.mystore.ui.goods.model.GoodsResult;
import cdkj.com.mystore.ui.goods.model.MyLoadNo;
import cdkj.com.mystore.ui.goods.model.StaticValue;
import cdkj.com.mystore.ui.main.listener.HidingScrollListener;
import cdkj.com.mystore.ui.type.model.TreeItemModel;
import cdkj.com.mystore.ui.type.model.TypeTreeModel;
import cdkj.com.mystore.utils.GsonUtil;
import cdkj.com.mystore.utils.GsonUtils;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.PopupWindowsGridViewUtil;
import cdkj.com.mystore.utils.PopupWindowsTreeShowUtil;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;
import cdkj.com.mystore.widget.ClearEditText;
import cdkj.com.mystore.widget.MyGridView;
import cdkj.com.mystore.widget.SelectAdapter;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品管理
 */
public class GoodsMangerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Header filter bar: each LinearLayout opens a popup, and the TextViews show the current
     * choice or the total count.
     */
    private LinearLayout llType,llStatus,llTime;
    private TextView titleType,titleState,titleTime;
    private ImageView title_img_status, title_img_time, title_img_type;
    private TextView title_all,tvAllNum;

    private MyLoadNo myLoadNo;
    /**
     * Passed to RefreshValue as isLoad and to getJsonString: LOAD (true) appends the reply to the
     * list, REFRESH (false) clears the list first.
     */
    private Boolean LOAD = true,
            REFRESH = false;
    private GoodsManageAdapter mAdapter;
    private XRecyclerView xRecyclerView;

    /**
     * totalRecords from the last successful reply; onLoadMore stops asking for pages once the
     * adapter holds this many goods.
     */
    private int allGoodsNum = 0;
    // Failed goods-list requests so far; a failure is sent again only until three have failed.
    private int loadFailures = 0;
    /**
     * head is the filter header that the scroll listener slides out of view; viewEmpty is shown
     * only while the adapter has no goods.
     */
    private View viewEmpty, head;
    /**
     * Option lists for the grids; in each list the id -2 is paired with "全部".
     */
    private ArrayList<PopupWindowsGridViewUtil.ItemValue> datesTime,datesStatus,datesCategory;
    private PopupWindowsGridViewUtil statusPopWindows,timePopWindows;
    /**
     * Applies the chosen category to the list at once, while categoryPopWindows below only records
     * a choice for the side dialog; both get the same tree data.
     */
    private PopupWindowsTreeShowUtil typePopWindows;

    private PopupWindowsTreeShowUtil categoryPopWindows;
    /**
     * Side filter dialog and its views are built lazily by showSelectDialog, so they stay null
     * until it is first opened.
     */
    private Dialog dialog;
    private TextView tv_sel_status,tv_sel_time,tv_sel_category;
    private ClearEditText et_name;
    private SelectAdapter statusSelectAdapter,timeSelectAdapter,categorySelectAdapter;
    private ImageView img_sel_category;
    /**
     * Category picked in the side dialog's tree popup; read on submit unless the dialog's category
     * label reads "全部".
     */
    private TreeItemModel selectCategory;
    private Dialog loadingDialog;
    private HidingScrollListener hidingScrollListener; //监听滑动事件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView finds the views that initData wires, initData creates myLoadNo
        // before initIntent edits it, and both run before the first request reads the query.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goodsmanege);
        initView();
        initData();
        initSelectData();
        initIntent();
        // One loading dialog covers both startup requests; whichever reply arrives first hides it.
        loading();
        qryUserCategorys();
        RefreshValue(myLoadNo.getJsonString(REFRESH), REFRESH);
    }
    /**
     * Runs after initData so myLoadNo exists; status 1 matches the "已上架" entry in datesStatus, so
     * the header label agrees with the query.
     */
    private void initIntent()
    {
        //type 为 10 时，只显示已上架的商品
        if(getIntent().getIntExtra("type",-1)==10)
        {
            myLoadNo.status=1;
            titleState.setText("已上架");
        }
    }
    /**
     * Reuses a single dialog: the first call creates it through LazyUtil.showLoading, and later
     * calls only reshow it if it is hidden, so repeated calls never stack dialogs.
     */
    private void loading() {
        if (loadingDialog == null) {
            loadingDialog = LazyUtil.showLoading(GoodsMangerActivity.this);
        } else if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Does nothing if no dialog was ever created or it is already hidden, so every callback can
     * call it unconditionally.
     */
    private void dismiss() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Header slide distance in pixels, set in initData as 100 dp times the screen density, e.g.
     * density 3 gives 300 px.
     */
    private int Y = 0;

    private void initView()
    {
        TextView title_text = (TextView) findViewById(R.id.title_text);
        TextView tv_sel = (TextView) findViewById(R.id.tv_sel);
        tvAllNum = (TextView) findViewById(R.id.tvAllNum);

        llType=(LinearLayout)findViewById(R.id.llType);
        llStatus=(LinearLayout)findViewById(R.id.llStatus);
        llTime=(LinearLayout)findViewById(R.id.llTime);
        xRecyclerView = (XRecyclerView) findViewById(R.id.xRecyclerView);
        title_img_status =(ImageView) findViewById(R.id.title_img_stutas);
        title_img_time = (ImageView) findViewById(R.id.title_img_time);
        title_img_type = (ImageView) findViewById(R.id.title_img_type);
        title_all = (TextView) findViewById(R.id.title_all);
        titleType = (TextView) findViewById(R.id.title_type);
        titleState = (TextView) findViewById(R.id.title_stutas);
        titleTime = (TextView) findViewById(R.id.title_time);
        viewEmpty = findViewById(R.id.view_empty);
        head = findViewById(R.id.head);

        title_text.setText("商品管理");
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.llAdd).setOnClickListener(this);
        findViewById(R.id.llPatch).setOnClickListener(this);
        llTime.setOnClickListener(this);
        llStatus.setOnClickListener(this);
        llType.setOnClickListener(this);
        title_all.setOnClickListener(this);
        tv_sel.setOnClickListener(this);
    }

    /**
     * Builds the query object, the adapter with its publish/unpublish handler, paging, the hiding
     * header and the four filter popups.
     */
    private void initData() {
        myLoadNo = new MyLoadNo();
        myLoadNo.sysAccount = SharedPrefUtil.getSysAccount(this);
        // The adapter calls this with the request JSON, the target state and the row position; the
        // row changes through changeType only after the server answers code 0.
        GoodsManageAdapter.GoodsItemClick goodsItemClick = new GoodsManageAdapter.GoodsItemClick() {
            @Override
            public void doClick(String js, final int type, final int position) {
                Api.GoodsDelOrSend(js, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        GoodsMangerActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast("连接超时，请检查网络连接");
                            }
                        });
                    }
                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        // Reading the body is blocking I/O, so it happens on the callback thread
                        // before switching to the UI thread.
                        final String jsonstr1 = response.body().string();
                        GoodsMangerActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.v("goodsupordel", "商品管理上架、下架、发布(数据返回)= " + jsonstr1);
                                if (!response.isSuccessful()) {
                                    ToastUtil.showToast("连接超时，请检查网络连接");
                                } else {
                                    try {
                                        JSONObject json = new JSONObject(jsonstr1);
                                        // A missing code defaults to -1 and is treated as a
                                        // failure that shows the server's message.
                                        if (json.optInt("code", -1) == 0) {
                                            // Only the up and down states get a toast; any other
                                            // type still updates the row, silently.
                                            if(type==StaticValue.STATE_UP) ToastUtil.showToast("上架成功");
                                            if(type==StaticValue.STATE_DOWN) ToastUtil.showToast("下架成功");
                                            mAdapter.changeType(type, position);
                                        } else
                                            ToastUtil.showToast(json.optString("message"));
                                    } catch (JSONException e) {
                                        // A body that is not valid JSON shows the same toast as a
                                        // network failure.
                                        ToastUtil.showToast("连接超时，请检查网络连接");
                                    }
                                }
                            }
                        });
                    }
                });
            }
        };
        mAdapter = new GoodsManageAdapter(this, goodsItemClick);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setAdapter(mAdapter);

        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh keeps the current filters and replaces the list.
                RefreshValue(myLoadNo.getJsonString(REFRESH), REFRESH);
            }

            @Override
            public void onLoadMore() {
                // End of data once the adapter holds the reported total, e.g. 25 items with a
                // total of 25 stops here.
                if (mAdapter.getItemCount() >= allGoodsNum) {
                    xRecyclerView.loadMoreComplete();  //结束加载更多
                    ToastUtil.showToast("已经到底了");
                    return;
                }
                // The next page is derived from the item count with ten per page: 20 items give
                // page 3, and 25 items also give page 3.
                int num = (mAdapter.getItemCount() / 10) + 1;
                myLoadNo.setPage(num);
                RefreshValue(myLoadNo.getJsonString(LOAD), LOAD);
            }
        });

        final DisplayMetrics dm = getResources().getDisplayMetrics();
        final float density = dm.density;
        Y = (int) (100 * density);

        hidingScrollListener = new HidingScrollListener() {
            @Override
            public void onHide() {
                // Slides the header up by Y over 800 ms with an accelerating curve; onShow brings
                // it back to 0 with a decelerating one.
                head.animate().translationY(-Y).setDuration(800).setInterpolator(new AccelerateInterpolator(2)).start();
            }

            @Override
            public void onShow() {
                head.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).setDuration(800).start();
            }
        };
        // Gives the listener the same distance the header moves, so the two stay in step.
        hidingScrollListener.setMoveY(Y);
        xRecyclerView.addOnScrollListener(hidingScrollListener);

        // Choosing a status applies it at once: label, query field, close, then a REFRESH request
        // so the list is replaced.
        statusPopWindows = new PopupWindowsGridViewUtil(this) {
            @Override
            public void ItemClick(PopupWindowsGridViewUtil.ItemValue itemValue) {
                titleState.setText(itemValue.name);
                myLoadNo.status = itemValue.id;
                statusPopWindows.dismissPopupWindow();
                loading();
                RefreshValue(myLoadNo.getJsonString(REFRESH), REFRESH);
            }

            @Override
            public void AfterDismiss() {

            }
        };
        // Same flow as the status popup, but the time id goes through setTime instead of a plain
        // field.
        timePopWindows = new PopupWindowsGridViewUtil(this) {
            @Override
            public void ItemClick(PopupWindowsGridViewUtil.ItemValue itemValue) {
                titleTime.setText(itemValue.name);
                myLoadNo.setTime(itemValue.id);
                timePopWindows.dismissPopupWindow();
                loading();
                RefreshValue(myLoadNo.getJsonString(REFRESH), REFRESH);
            }

            @Override
            public void AfterDismiss() {

            }
        };

        // Applies the tree category to the query right away and reloads, closing the status popup
        // as well as this one.
        typePopWindows = new PopupWindowsTreeShowUtil(this) {
            @Override
            public void ItemClick(TreeItemModel model) {
                titleType.setText(model.getContentText());
                myLoadNo.category = model.getCategory();
                statusPopWindows.dismissPopupWindow();
                typePopWindows.dismissPopupWindow();
                loading();
                RefreshValue(myLoadNo.getJsonString(REFRESH), REFRESH);
            }

            @Override
            public void AfterDismiss() {
            }
        };

        // Only records the tree choice for the side dialog; noSelect clears the grid's "全部"
        // selection so the label shows the tree pick, which is applied on submit.
        categoryPopWindows = new PopupWindowsTreeShowUtil(this) {
            @Override
            public void ItemClick(TreeItemModel model) {
                categorySelectAdapter.noSelect();
                tv_sel_category.setText(model.getContentText());
                selectCategory = model;
                categoryPopWindows.dismissPopupWindow();
            }

            @Override
            public void AfterDismiss() {
            }
        };
    }

    /**
     * The time ids are 0, 1 and 2 for today, the last week and the last month; the status ids are
     * 0, 1 and 2 for not listed, listed and draft; -2 means all. Categories offer only "全部" here
     * because real categories come from the tree popup.
     */
    private void initSelectData()
    {
        datesTime = new ArrayList<>();
        datesTime.add(new PopupWindowsGridViewUtil.ItemValue(-2, "全部"));
        datesTime.add(new PopupWindowsGridViewUtil.ItemValue(0, "今天"));
        datesTime.add(new PopupWindowsGridViewUtil.ItemValue(1, "近一周"));
        datesTime.add(new PopupWindowsGridViewUtil.ItemValue(2, "近一个月"));

        datesStatus=new ArrayList<>();
        datesStatus.add(new PopupWindowsGridViewUtil.ItemValue(-2,"全部"));
        datesStatus.add(new PopupWindowsGridViewUtil.ItemValue(0,"未上架"));
        datesStatus.add(new PopupWindowsGridViewUtil.ItemValue(1,"已上架"));
        datesStatus.add(new PopupWindowsGridViewUtil.ItemValue(2,"草稿"));

        datesCategory= new ArrayList<>();
        datesCategory.add(new PopupWindowsGridViewUtil.ItemValue(-2,"全部"));

        // These grid adapters only update the dialog's labels; btn_submit reads the chosen items
        // back through getSelectData. The labels exist only once showSelectDialog has built the
        // dialog.
        statusSelectAdapter=new SelectAdapter(GoodsMangerActivity.this,datesStatus) {
            @Override
            public void ItemClick(PopupWindowsGridViewUtil.ItemValue itemValue) {
                tv_sel_status.setText(itemValue.name);
            }
        };
        timeSelectAdapter=new SelectAdapter(GoodsMangerActivity.this,datesTime) {
            @Override
            public void ItemClick(PopupWindowsGridViewUtil.ItemValue itemValue) {
                tv_sel_time.setText(itemValue.name);
            }
        };
        categorySelectAdapter=new SelectAdapter(GoodsMangerActivity.this,datesCategory) {
            @Override
            public void ItemClick(PopupWindowsGridViewUtil.ItemValue itemValue) {
                tv_sel_category.setText(itemValue.name);
            }
        };
    }

    /**
     * Builds the dialog once and reshows the cached instance afterwards, so selections survive
     * between openings.
     */
    public void showSelectDialog( Activity mActivity )
    {
        if(dialog!=null)
        {
            dialog.show();
        }else
        {
            Display display = this.getWindowManager().getDefaultDisplay();
            final int width = display.getWidth();
            final int height = display.getHeight();
            LinearLayout view = (LinearLayout) View.inflate(mActivity, R.layout.dialog_goods_select, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);

            ImageView img_exit = (ImageView) view.findViewById(R.id.img_exit);
            MyGridView gv_status = (MyGridView) view.findViewById(R.id.gv_status);
            MyGridView gv_time = (MyGridView) view.findViewById(R.id.gv_time);
            MyGridView gv_category = (MyGridView) view.findViewById(R.id.gv_category);
            // Only the status and time grids get four columns; the category grid keeps its layout
            // default.
            gv_status.setNumColumns(4);
            gv_time.setNumColumns(4);
            tv_sel_status = (TextView) view.findViewById(R.id.tv_sel_status);
            tv_sel_time = (TextView) view.findViewById(R.id.tv_sel_time);
            tv_sel_category = (TextView) view.findViewById(R.id.tv_sel_category);
            et_name = (ClearEditText) view.findViewById(R.id.et_name);
            img_sel_category= (ImageView) view.findViewById(R.id.img_sel_category);


            View btn_reset = view.findViewById(R.id.btn_reset);
            View btn_submit = view.findViewById(R.id.btn_submit);

            img_exit.setOnClickListener(this);
            btn_reset.setOnClickListener(this);
            btn_submit.setOnClickListener(this);
            img_sel_category.setOnClickListener(this);


            gv_status.setAdapter(statusSelectAdapter);
            gv_time.setAdapter(timeSelectAdapter);
            gv_category.setAdapter(categorySelectAdapter);

            dialog = new Dialog(mActivity, R.style.selectDialog);
            // Outside taps do not close it, so only img_exit or btn_submit dismiss the dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(view);
            dialog.getWindow().setWindowAnimations(R.style.dialog_animation);

            final android.view.WindowManager.LayoutParams ps = dialog.getWindow().getAttributes();
            ps.gravity = Gravity.RIGHT;
            // The panel is pinned to the right at 80% of the screen width and full height, e.g.
            // 1080 px wide gives 864 px.
            ps.width =width*80/100;
            ps.height =height;
            dialog.getWindow().setAttributes(ps);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.llAdd:
                // Request code 130; onActivityResult keys on resultCode 130 instead.
                startActivityForResult(new Intent(this, AddGoodsActivity.class), 130);
                break;
            case R.id.llPatch:
                startActivity(new Intent(this, GoodsPatchManageActivity.class));
                break;
            case R.id.title_all:
                // Clears every filter in the query, resets the header labels to their defaults,
                // then reloads.
                myLoadNo.clear();
                titleType.setText("分类");
                titleState.setText("状态");
                titleTime.setText("时间");
                loading();
                RefreshValue(myLoadNo.getJsonString(REFRESH), REFRESH);
                break;

            case R.id.llStatus://状态
                statusPopWindows.showPopupWindow(llStatus, title_img_status,datesStatus);
                break;
            case R.id.llTime://时间
                timePopWindows.showPopupWindow(llTime, title_img_time, datesTime);
                break;
            case R.id.llType://分类
                // Returns false when the tree cannot be shown; the tree is then fetched again, and
                // the user must tap once more to open it.
                boolean isSuccess = typePopWindows.showTreeTypePopupWindow(llType, title_img_type);
                if (!isSuccess) {//重新查询分类
                    qryUserCategorys();
                }
                break;

            case R.id.llSelect://筛选，侧边筛选
            case R.id.tv_sel://筛选，侧边筛选
                showSelectDialog(this);
                break;

            case R.id.img_exit://关闭
                // Closing discards unsubmitted grid choices through initSelect; the name field
                // keeps its text.
                dialog.dismiss();
                statusSelectAdapter.initSelect();
                timeSelectAdapter.initSelect();
                categorySelectAdapter.initSelect();
                break;
            case R.id.img_sel_category://选择分类
                categoryPopWindows.showTreeTypePopupWindow(img_sel_category,img_sel_category);
                break;
            case R.id.btn_reset:
                // Resets the three grids and the name text only; the query is untouched until
                // submit.
                statusSelectAdapter.initSelect();
                timeSelectAdapter.initSelect();
                categorySelectAdapter.initSelect();
                et_name.setText("");
                break;
            case R.id.btn_submit:
                // Copies every dialog choice into myLoadNo and the header labels, then reloads
                // with REFRESH.
                titleState.setText(statusSelectAdapter.getSelectData().name);
                titleTime.setText(timeSelectAdapter.getSelectData().name);
                myLoadNo.status=statusSelectAdapter.getSelectData().id;
                myLoadNo.setTime( timeSelectAdapter.getSelectData().id);
                myLoadNo.nameDesc=et_name.getText().toString();
                // The category is decided by the label text: "全部" sends an empty category,
                // otherwise selectCategory, which a tree pick has set, supplies both the name and
                // the id.
                if(tv_sel_category.getText().toString().trim().equals("全部"))
                {
                    titleType.setText("全部");
                    myLoadNo.category="";
                }else {
                    titleType.setText(selectCategory.getContentText());
                    myLoadNo.category=selectCategory.getCategory();
                }
                dialog.dismiss();
                loading();
                RefreshValue(myLoadNo.getJsonString(REFRESH), REFRESH);
                break;

        }
    }

    //请求接口，刷新适配器
    private void RefreshValue(String value, final Boolean isLoad) {
        // isLoad selects append (LOAD) or replace (REFRESH); the same flag is reused for any retry
        // after a failure.
        LogUtils.w("goodsManage", "商品管理-获取我的商品(数据上传) = " + value);
        Api.GoodsForMeNo(value, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                GoodsMangerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        // Both spinners are ended, since a refresh and a load-more share this
                        // path.
                        xRecyclerView.refreshComplete();  //结束下拉刷新
                        xRecyclerView.loadMoreComplete();  //结束加载更多
                        ToastUtil.showToast("连接超时，请检查网络连接");
                        // After a failure, the same kind of request (refresh or load) is sent
                        // again with the current filters, once the loading state has been cleared
                        // and the user told, until three requests have failed.
                        if (++loadFailures < 3)
                            RefreshValue(myLoadNo.getJsonString(isLoad), isLoad);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on the callback thread because it is blocking I/O.
                final String value = response.body().string();
                LogUtils.w("goodsManage", "商品管理-获取商品信息(数据返回) = " + value);
                GoodsMangerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both completion calls run for every reply, whichever gesture started the
                        // request.
                        xRecyclerView.refreshComplete();  //结束下拉刷新
                        xRecyclerView.loadMoreComplete();  //结束加载更多
                        if (response.isSuccessful()) {
                            // Parsed twice: first as the generic HttpResult for the success flag
                            // and message, then as GoodsResult for the goods and the total.
                            HttpResult result = GsonUtil.toBean(value, HttpResult.class);
                            if (result.isSuccess()) {
                                GoodsResult goodsResult = GsonUtil.toBean(value, GoodsResult.class);
                                // The total drives the count label and the end-of-data check in
                                // onLoadMore.
                                allGoodsNum = goodsResult.data.totalRecords;
                                tvAllNum.setText("共" + allGoodsNum + "个商品");
                                //数据不够时，重新显示头部
                                if (!hidingScrollListener.controlsVisible && allGoodsNum < 3) {
                                    // The scroll distance is zeroed around onShow so the listener
                                    // counts afresh from the revealed state.
                                    hidingScrollListener.scrolledDistance = 0;
                                    hidingScrollListener.onShow();
                                    hidingScrollListener.scrolledDistance = 0;
                                }
                                //如果是刷新，清空数据
                                if (!isLoad) {
                                    mAdapter.clearAllGoods();
                                    hidingScrollListener.scrolledDistance = 0;
                                }

                                mAdapter.addImgs(goodsResult.data.datas);
                                // Publishes the adapter's current list through a static field of
                                // StaticValue.
                                StaticValue.mGoodsObjects = mAdapter.getData();
                                // The empty view shows only when the adapter holds no goods after
                                // the update.
                                viewEmpty.setVisibility(mAdapter.getGoodsNum() != 0 ? View.GONE : View.VISIBLE);
                            } else {
                                ToastUtil.showToast(result.message);
                            }
                        } else {
                            ToastUtil.showToast("错误 " + response.code());
                        }
                        // Runs after every branch, including server errors and HTTP errors, so the
                        // loading dialog never stays up after a reply.
                        dismiss();
                    }
                });
            }
        });
    }

    //查询分类树
    private void qryUserCategorys() {
        // Called at startup and again whenever the type popup has no tree to show.
        loading();
        Api.qryUserCategorys(SharedPrefUtil.getSysAccount(this), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                GoodsMangerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String value = response.body().string();
                LogUtils.w("typeTree", "查询分类数据 = " + value);
                GoodsMangerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        if (response.isSuccessful()) {
                            HttpResult result = GsonUtil.toBean(value, HttpResult.class);
                            if (result.isSuccess()) {
                                // The response is parsed separately for each popup, so the two
                                // never share one model list.
                                typePopWindows.setDates(TypeTreeModel.parseModel(value));
                                categoryPopWindows.setDates(TypeTreeModel.parseModel(value));
                            } else {
                                ToastUtil.showToast(result.message);
                            }
                        } else {
                            ToastUtil.showToast("错误 " + response.code());
                        }
                    }
                });
            }
        });
    }


    //修改商品后数据返回处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keyed on the result code only, not the request code; data must be non-null whenever 130
        // is returned.
        if (resultCode == 130) {
            boolean isEdit = data.getBooleanExtra("isEdit", false);
            boolean all = data.getBooleanExtra("all", false);
            // An edit with all set replaces the whole row, an edit without it replaces only the
            // photos, and anything else reloads the list with the current filters.
            if (isEdit) {
                if (all) {
                    GoodsObject goods = data.getParcelableExtra("data");
                    // Photos come in a separate extra and are reattached to the goods before the
                    // row is replaced.
                    goods.photos = data.getParcelableArrayListExtra("photos");
                    LogUtils.w("goodsReturn", GsonUtils.toJsonStr(goods));
                    mAdapter.changeGoods(goods);
                } else {
                    String id = data.getStringExtra("goodsId");
                    ArrayList<GoodsImageObject> photos = data.getParcelableArrayListExtra("photos");
                    mAdapter.changeGoodsPhotos(id, photos);
                }
            } else {
                loading();
                RefreshValue(myLoadNo.getJsonString(REFRESH), REFRESH);
            }
        }

    }
}
