/*
 * Lets the user browse platform goods by category and put chosen ones up in their store. onCreate
 * loads the category tree into a TreeShowAdapter on the left. Tapping a category either reuses the
 * goods cached in its TypeObject or fetches them with qrySysProduct, which caches the result back
 * into the tree and shows it in the right-hand grid. Selection state is kept in the tree adapter;
 * the grid adapter and the select-all checkbox are kept in step with it, and isCheckEnable stops
 * programmatic checkbox changes from cascading. The two filter popups add putAway and hasFile to
 * every goods query. The bottom button submits the selected ids, and the title button submits an
 * empty list with ifAll set.
 */
package cdkj.com.mystore.ui.goods.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.HttpResult;
import cdkj.com.mystore.ui.goods.adapter.BulkImportContentAdapter;
import cdkj.com.mystore.ui.goods.model.CategoryResult;
import cdkj.com.mystore.ui.goods.model.GoodsObject;
import cdkj.com.mystore.ui.goods.model.SysGoodsResult;
import cdkj.com.mystore.utils.DialogUtils;
import cdkj.com.mystore.utils.GsonUtil;
import cdkj.com.mystore.utils.GsonUtils;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.PopupWindowsGridViewUtil;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.StyleDialog;
import cdkj.com.mystore.utils.ToastUtil;
import cdkj.com.mystore.widget.treeshow.TreeShowAdapter;
import cdkj.com.mystore.widget.treeshow.TypeObject;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//批量导入商品
public class BulkImportActivity extends Activity implements View.OnClickListener {
    private TextView tv_goodsType;//商品类型TV
    private TextView tv_imageType;//是否有图TV
    private CheckBox cb_all;//全选 复选框
    private View llGoodsType;//商品类型选择框
    private View llImageType;//是否有图选择框
    private ImageView imgGoodsType;//商品类型选择箭头
    private ImageView imgImageType;//是否有图选择箭头
    private Button btn_up;//上架按钮
    private TreeShowAdapter treeShowAdapter;//左侧分类数据适配器
    private BulkImportContentAdapter bulkImportContentAdapter;//右侧商品展示数据适配器
    private PopupWindowsGridViewUtil goodsTypePopWindows;//商品类型选择PopWindow
    private PopupWindowsGridViewUtil imageTypePopWindows;//是否有图选择PopWindow
    private ArrayList<PopupWindowsGridViewUtil.ItemValue> goodsDates;//商品类型数据集
    private ArrayList<PopupWindowsGridViewUtil.ItemValue> imageDates;//是否有图数据集
    /**
     * When false, the next onCheckedChanged of cb_all only updates the button label and resets
     * this flag to true. This lets code change the checkbox without pushing select-all or
     * select-none into both adapters.
     */
    private boolean isCheckEnable = true;//是否CheckBox有效
    private View view_empty;//没有数据提示
    private StyleDialog styleDialog;
    private DialogUtils.WarmPromptDialog warmPromptDialog;//温馨提示框
    private Dialog loadingDialog;//loading加载框
    /**
     * Log tag for the queries; submit logs under this tag with "Add" appended.
     */
    private final String TAG = "bulkImport";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bulkimport);

        // Created before initView and the category query, because every request calls
        // loadingDialog.show().
        loadingDialog = DialogUtils.initLoadingDialog(this);

        initView();

        // Must run before any goods query, since qrySysProduct reads the selected item of both
        // popups built here. The category query below only fills the tree, so goods are fetched
        // later, from ItemClick or a filter change.
        initDates();

        qrySysCategory();
    }

    private void initView() {
        view_empty = findViewById(R.id.view_empty);
        View ll_search = findViewById(R.id.ll_search);//搜索框

        cb_all = (CheckBox) findViewById(R.id.cb_defultGoods_all);//全选CheckBox
        ImageView title_back = (ImageView) findViewById(R.id.title_back);//标题栏 返回按钮
        TextView title_right = (TextView) findViewById(R.id.title_right);//标题栏 导入按钮
        tv_goodsType = (TextView) findViewById(R.id.tv_goodsType);//商品类型文本框
        tv_imageType = (TextView) findViewById(R.id.tv_imageType);//是否有图文本框
        btn_up = (Button) findViewById(R.id.btn_defultGoods_allUp);//上架按钮

        llGoodsType = findViewById(R.id.llGoodsType);
        llImageType = findViewById(R.id.llImageType);
        imgGoodsType = (ImageView) findViewById(R.id.imgGoodsType);
        imgImageType = (ImageView) findViewById(R.id.imgImageType);

        title_back.setOnClickListener(this);
        title_right.setTextSize(16);
        title_right.setText(R.string.oneKeyUp);
        title_right.setVisibility(View.GONE);//默认隐藏一键导入
        title_right.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        btn_up.setOnClickListener(this);
        llGoodsType.setOnClickListener(this);
        llImageType.setOnClickListener(this);

        cb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtils.w("checkBoxClick", isChecked + ":" + isCheckEnable);
                // A real user toggle applies the new state to every category in the tree and every
                // goods item in the grid.
                if (isCheckEnable) {
                    treeShowAdapter.setAllSelect(isChecked);//设置所有父类选中情况
                    bulkImportContentAdapter.setAllSelect(isChecked);//设置所有子类选中情况
                } else {
                    // The suppressed change is consumed once, so the following user toggle acts
                    // normally again.
                    isCheckEnable = true;
                }
                // Checked shows the grid's item count, unchecked shows 0. SelectClick overwrites
                // this label right after with the real selected total.
                if (isChecked) {
                    btn_up.setText("上架选中商品(" + bulkImportContentAdapter.getCount() + ")");
                } else {
                    btn_up.setText("上架选中商品(0)");
                }
            }
        });

        treeShowAdapter = new TreeShowAdapter(this) {
            @Override
            public void ItemClick(TypeObject typeObject) {
                // A null goods list means the category has never been fetched. An empty, non-null
                // list counts as fetched and just shows the empty hint.
                if (typeObject.getGoodsList() == null) {
                    qrySysProduct(typeObject.getId(), "", typeObject.getDcId());//查询系统商品
                } else {//通过categoryId获取已保存的商品数据
                    bulkImportContentAdapter.setDates(typeObject.getGoodsList());
                    view_empty.setVisibility(bulkImportContentAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                }

                // setChecked only fires the listener when the value changes. So the box is first
                // flipped to the opposite state and then to the target, each time with the flag
                // cleared. For example, if the category is fully selected and the box is already
                // checked, the first call fires suppressed (label 0) and the second fires
                // suppressed (label = grid count). The box then shows the category's state without
                // touching the adapters' selection.
                isCheckEnable = false;
                boolean currIsAllSelect = treeShowAdapter.getCurrIsAllSelect();
                cb_all.setChecked(!currIsAllSelect);//由于设置cb_all总会触发onCheckedChanged
                isCheckEnable = false;
                cb_all.setChecked(currIsAllSelect);//所以需要先设置状态，让后再设置value。才能正确的控制value

            }
        };

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(treeShowAdapter);

        bulkImportContentAdapter = new BulkImportContentAdapter(this) {
            //根据当前选择情况，来修改treeShowAdapter中的goodsList数据
            @Override
            public void SelectClick(GoodsObject goodsObject, boolean isSelect) {
                // The tree adapter is the source of truth for selection, so each single toggle is
                // recorded there by goods id.
                treeShowAdapter.changeGoodsSelect(goodsObject.id, isSelect);//通过商品id改变treeShow中的goodsList的数据

                // Acts only when the toggle disagrees with the box. If the box already matches the
                // tree, the flag stays true and setChecked fires nothing. Otherwise the flag is
                // false, so the change is suppressed. For example: box checked, user unticks one
                // item, tree is no longer all selected, flag = (true == false) = false, and
                // setChecked(false) only relabels.
                if (cb_all.isChecked() != isSelect) {
                    boolean currIsAllSelect = treeShowAdapter.getCurrIsAllSelect();
                    isCheckEnable = cb_all.isChecked() == currIsAllSelect;
                    cb_all.setChecked(currIsAllSelect);
                }
                // Runs after any checkbox callback above, so the label ends on the true selected
                // count.
                btn_up.setText("上架选中商品(" + bulkImportContentAdapter.getSelecTotal() + ")");
            }
        };

        GridView mGridView = (GridView) findViewById(R.id.gv_content);
        // Glide image loads are paused while the grid flings and resumed on any other scroll
        // state, so they are not started for cells that fly past.
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == SCROLL_STATE_FLING) {
                    Glide.with(BulkImportActivity.this).pauseRequests();
                } else {
                    Glide.with(BulkImportActivity.this).resumeRequests();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        mGridView .setAdapter(bulkImportContentAdapter);
    }

    private void initDates() {
        // Filter options: id -2 means "all" and is left out of the query, while 1 and 0 are sent
        // as the putAway or hasFile value.
        goodsDates = new ArrayList<>();
        goodsDates.add(new PopupWindowsGridViewUtil.ItemValue(-2, "全部"));
        goodsDates.add(new PopupWindowsGridViewUtil.ItemValue(1, "已上架"));
        goodsDates.add(new PopupWindowsGridViewUtil.ItemValue(0, "未上架"));

        imageDates = new ArrayList<>();
        imageDates.add(new PopupWindowsGridViewUtil.ItemValue(-2, "全部"));
        imageDates.add(new PopupWindowsGridViewUtil.ItemValue(1, "有图"));
        imageDates.add(new PopupWindowsGridViewUtil.ItemValue(0, "无图"));

        goodsTypePopWindows = new PopupWindowsGridViewUtil(this) {
            @Override
            public void ItemClick(PopupWindowsGridViewUtil.ItemValue itemValue) {
                tv_goodsType.setText(itemValue.name);//显示当前选中值
                // Re-queries the current category with the new filter. qrySysProduct reads the
                // filter back through getSelectItem(), and the result replaces that category's
                // cached goods.
                qrySysProduct(treeShowAdapter.getCurrCategoryId(), "", treeShowAdapter.getCurrDcId());
                goodsTypePopWindows.dismissPopupWindow();//隐藏PopWindow
            }

            @Override
            public void AfterDismiss() {
                //PopupWindos关闭后调用，也就是选择样式后调用
            }
        };

        imageTypePopWindows = new PopupWindowsGridViewUtil(this) {
            @Override
            public void ItemClick(PopupWindowsGridViewUtil.ItemValue itemValue) {
                tv_imageType.setText(itemValue.name);//显示当前选中值
                qrySysProduct(treeShowAdapter.getCurrCategoryId(), "", treeShowAdapter.getCurrDcId());
                imageTypePopWindows.dismissPopupWindow();//隐藏PopWindow
            }

            @Override
            public void AfterDismiss() {
                //PopupWindos关闭后调用，也就是选择样式后调用
            }
        };
    }


    /**
     * 显示是否提交的窗口
     */
    private void showSubmitDialog() {
        // Ids selected across all categories, taken from the tree rather than the grid, so
        // selections made in other categories are included.
        final ArrayList<String> allSelectIds = treeShowAdapter.getAllSelectIds();
        int num = allSelectIds.size();
        if (num == 0) {
            ToastUtil.showToast(getString(R.string.bulkNoSelectMsg));
        } else {
            // The dialog is built once and reused; only its listener and text change per call.
            if (styleDialog == null) {
                styleDialog = new StyleDialog(this);
                styleDialog.setShowCancelButton(true);
                styleDialog.setOkText("确定");
            }
            //每次都重新设置监听，以提交本次选中的商品
            styleDialog.setClickListence(new StyleDialog.ClickListence() {
                @Override
                public void okClick() {
                    submit(allSelectIds, false);
                }

                @Override
                public void cancelClick() {

                }
            });
            // The text treats selectTotal minus num as goods already put up before. For example, 5
            // selected with 3 ids gives "另有2个商品已上架过".
            int selectTotal = treeShowAdapter.getSeclectTotal();
            if (selectTotal == 0) {
                styleDialog.make("即将上架" + num + "个商品");
            } else {
                styleDialog.make("即将上架" + num + "个商品" + ",另有" + (selectTotal - num) + "个商品已上架过");
            }
            styleDialog.show();
        }
    }

    /**
     * 获取平台分类树
     */
    private void qrySysCategory() {
        loadingDialog.show();
        Api.QuerSysCategory(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on OkHttp's callback thread before posting to the UI thread.
                // This is because string() does blocking I/O and the body can be read only once.
                final String value = response.body().string();
                LogUtils.w(TAG, "查询分类数据 = " + value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        // Three checks in order: HTTP status, then the common envelope's
                        // isSuccess, and only then the full CategoryResult parse. The first two
                        // failures toast the status code or the server message.
                        if (response.isSuccessful()) {
                            HttpResult result = GsonUtil.toBean(value, HttpResult.class);
                            if (result.isSuccess()) {
                                CategoryResult categoryResult = GsonUtils.toObj(value, CategoryResult.class);
                                treeShowAdapter.setDates(categoryResult.data);
                            } else {
                                ToastUtil.showToast(result.message);
                            }
                        } else {
                            ToastUtil.showToast("" + response.code());
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取平台商品
     *
     * @param category  类别
     * @param goodsName 商品名称
     * @param dcId      二级平台分类ID
     */
    private void qrySysProduct(String category, String goodsName, final long dcId) {
        loadingDialog.show();
        FormBody.Builder builder = new FormBody.Builder();
        // category and dcId identify the same category in two ways: category is sent to the
        // server, dcId is the key under which the tree caches the result.
        builder.add("userNo", SharedPrefUtil.getUserNo(this));
        builder.add("category", category);
        builder.add("goodsName", goodsName);

        int goodsId = goodsTypePopWindows.getSelectItem().id;
        // Omitting the parameter for "all" lets the server return both states instead of filtering
        // on -2.
        if (goodsId != -2) {
            builder.add("putAway", String.valueOf(goodsId));
        }

        int imageId = imageTypePopWindows.getSelectItem().id;
        if (imageId != -2) {
            builder.add("hasFile", String.valueOf(imageId));
        }

        LogUtils.w(TAG, "qrySysProduct: putAway = " + goodsId + "; hasFile = " + imageId);

        Api.qrySysProduct(builder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String value = response.body().string();
                LogUtils.w(TAG, "查询分类商品 = " + value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        if (response.isSuccessful()) {
                            HttpResult result = GsonUtil.toBean(value, HttpResult.class);
                            if (result.isSuccess()) {
                                SysGoodsResult sysGoodsResult = GsonUtils.toObj(value, SysGoodsResult.class);

                                // A null data list leaves both the tree cache and the grid as they
                                // were.
                                if (sysGoodsResult.data != null) {
                                    //直接把查询出来的数据设置给treeShow,treeShow会保存到二级数据中
                                    treeShowAdapter.setGoodsDates(sysGoodsResult.data, dcId);
                                    bulkImportContentAdapter.setDates(sysGoodsResult.data);
                                }
                            } else {
                                ToastUtil.showToast(result.message);
                            }
                        } else {
                            ToastUtil.showToast("查询系统默认商品失败" + response.code());
                        }
                    }
                });
            }
        });
    }


    //提交选中数据
    private void submit(ArrayList<String> defaultGoodsIds, boolean ifAll) {
        // The ids go to the server as a single JSON array string in proIdList.
        String jsonStr = GsonUtils.toJsonStr(defaultGoodsIds);
        LogUtils.w(TAG + "Add", "导入默认商品 =" + jsonStr);

        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("sysAccount", SharedPrefUtil.getSysAccount(this));
        formBuilder.add("proIdList", jsonStr);
        // publishType C is sent only for a submission of chosen ids. The one-key path sends an
        // empty list with ifAll true and no publishType.
        if (!ifAll) {
            formBuilder.add("publishType", "C");
            LogUtils.w(TAG + "Add", "传了publishType = C");
        }

        loadingDialog.show();
        Api.addDefaultGoods(formBuilder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LazyUtil.dissLoading(loadingDialog);
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String value = response.body().string();
                LogUtils.w(TAG + "Add", "默认商品导入返回 = " + value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LazyUtil.dissLoading(loadingDialog);
                        if (response.isSuccessful()) {
                            try {
                                JSONObject JSON = new JSONObject(value);
                                // A missing code reads as -1 and is treated as a failure.
                                int code = JSON.optInt("code", -1);
                                if (code == 0) {
                                    // If data, success or failed is missing, a JSONException is
                                    // thrown and only its stack trace is printed.
                                    int success = JSON.getJSONObject("data").getInt("success");
                                    int failed = JSON.getJSONObject("data").getInt("failed");
                                    ToastUtil.showToast("成功发布" + success + "个商品,另有" + failed + "个商品已发布过");

                                    // Clears selection in the tree first. Unchecking cb_all then
                                    // fires its listener only if it was checked, which with the
                                    // flag set also clears the grid and sets the label to 0.
                                    treeShowAdapter.initAllSelect();//全部置为不选中
                                    cb_all.setChecked(false);
                                } else {
                                    ToastUtil.showToast("商品导入失败,请重试");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view; every view wired in initView points here.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.ll_search:
                startActivity(new Intent(this, BulkSearchActivity.class));
                break;
            case R.id.title_right:
                // Built on the first tap and reused. Confirming submits an empty id list with
                // ifAll true, asking the server to publish all default goods.
                if (warmPromptDialog == null) {
                    warmPromptDialog = new DialogUtils.WarmPromptDialog(this) {
                        @Override
                        public void okClick() {
                            submit(new ArrayList<String>(), true);
                        }

                        @Override
                        public void cancelClick() {

                        }
                    };
                    warmPromptDialog.setOkText("我知道了");
                    warmPromptDialog.setCanaelEnable(true);
                    warmPromptDialog.setCancelText("还是算了");
                    warmPromptDialog.make("一键发布将发布所有的的默认商品,因商品数量大,可能需要一些时间,请耐心等待");
                }
                warmPromptDialog.show();
                break;
            case R.id.llGoodsType:
                // The popup is anchored under its row and is given the row's arrow image and the
                // option list from initDates.
                goodsTypePopWindows.showPopupWindow(llGoodsType, imgGoodsType, goodsDates);//显示PopWindow
                break;
            case R.id.llImageType:
                imageTypePopWindows.showPopupWindow(llImageType, imgImageType, imageDates);//显示PopWindow
                break;
            case R.id.btn_defultGoods_allUp:
                // Shows a toast instead of a dialog when nothing is selected.
                showSubmitDialog();
                break;
        }
    }
}
