/*
 * Shows the current account's goods in a paged, pull-to-refresh list whose rows can be checked and
 * then published or taken down in one request. Filter state lives in myLoadNo. The header popups,
 * the right-side filter dialog and the 全部 header each edit it and then call RefreshValue with
 * REFRESH to rebuild the list, while scrolling to the end calls it with LOAD to append the next
 * page. The publish and take-down buttons collect checked ids into delValue through getUpData,
 * send them with UpMyContrl and reload on success. Every network reply is handled on the UI
 * thread, and all requests share one loading dialog.
 */
package cdkj.com.mystore.ui.goods.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.base.HttpResult;
import cdkj.com.mystore.ui.goods.adapter.GoodsManagePatchAdapter;
import cdkj.com.mystore.ui.goods.model.DelValue;
import cdkj.com.mystore.ui.goods.model.GoodsResult;
import cdkj.com.mystore.ui.goods.model.MyLoadNo;
import cdkj.com.mystore.ui.goods.model.StaticValue;
import cdkj.com.mystore.ui.type.model.TreeItemModel;
import cdkj.com.mystore.ui.type.model.TypeTreeModel;
import cdkj.com.mystore.utils.GsonUtil;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.PopupWindowsGridViewUtil;
import cdkj.com.mystore.utils.PopupWindowsTreeShowUtil;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;
import cdkj.com.mystore.widget.MyGridView;
import cdkj.com.mystore.widget.SelectAdapter;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 商品批量管理
 */
public class GoodsPatchManageActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Tree node last picked in the filter dialog's category popup; btn_submit reads its category
     * code and label whenever the dialog's category text is not 全部.
     */
    private TreeItemModel selectCategory;

    private LinearLayout llType;
    private TextView titleType;
    private ImageView titleImgType;
    private TextView titleStatus;
    private ImageView titleImgStatus;
    private TextView titleTime;
    private ImageView titleImgTime;

    private LinearLayout llStatus;
    private LinearLayout llTime;
    private XRecyclerView listView;
    private GoodsManagePatchAdapter mAdapter;

    private TextView tvAllNum;
    private TextView title_all;
    /**
     * Request body for publish and take-down, reused on every press; getUpData overwrites its id
     * list and type each time.
     */
    private DelValue delValue;
    private CheckBox cbPatchAll;
    private Boolean isChangeToPassive=true;//为false时全选框由列表回调修改，不再触发列表全选
    private View viewEmpty;//空布局


    /**
     * Query state for the goods list (account, status, time, category, name and page); every list
     * request is built from it with getJsonString.
     */
    private MyLoadNo myLoadNo;

    private PopupWindowsGridViewUtil statusPopWindows;
    private PopupWindowsGridViewUtil timePopWindows;
    private PopupWindowsTreeShowUtil typePopWindows;
    private PopupWindowsTreeShowUtil categoryPopWindows;

    private ArrayList<PopupWindowsGridViewUtil.ItemValue> datesTime;
    private ArrayList<PopupWindowsGridViewUtil.ItemValue> datesStatus;
    private ArrayList<PopupWindowsGridViewUtil.ItemValue> datesCategory;

    /**
     * Filter dialog, built on the first showSelectDialog call and reused after that, so choices
     * made in it persist between openings.
     */
    private Dialog dialog;

    /**
     * These dialog views stay null until showSelectDialog has built the dialog, so the
     * SelectAdapter callbacks and the reset and submit handlers depend on the dialog having been
     * opened.
     */
    private TextView tv_sel_status;
    private TextView tv_sel_time;
    private TextView tv_sel_category;
    private EditText et_name;
    private SelectAdapter statusSelectAdapter;
    private SelectAdapter timeSelectAdapter;
    private SelectAdapter categorySelectAdapter;
    private ImageView img_sel_category;
    /**
     * The single loading indicator shared by every request; see loading and dismiss.
     */
    private Dialog loadingDialog;

    /**
     * Mode flags passed to getJsonString and RefreshValue: LOAD appends a further page, and
     * REFRESH clears the list and starts over.
     */
    private Boolean LOAD=true;
    private Boolean REFRESH=false;

    /**
     * onLoadMore compares the number of loaded rows with this value to decide when paging stops.
     */
    private int allGoodsNum=0;//后台查询的商品总数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_patch_manege);
        // initView must run first, because initData attaches listeners to the checkbox and list
        // that it finds. The category query and the first page then run in parallel under one
        // loading dialog, and whichever reply arrives first hides it.
        initView();
        initData();
        initSelectData();
        loading();
        qryUserCategorys();
        RefreshValue(myLoadNo.getJsonString(REFRESH),REFRESH);
    }

    /**
     * Finds the header, list and button views and sends all of their clicks to onClick.
     */
    private void initView() {
        llType= (LinearLayout) findViewById(R.id.llType);
        llStatus= (LinearLayout) findViewById(R.id.llStatus);
        llTime= (LinearLayout) findViewById(R.id.llTime);

        listView= (XRecyclerView) findViewById(R.id.listView);
        TextView tvSel= (TextView) findViewById(R.id.tv_sel);
        tvAllNum= (TextView) findViewById(R.id.tvAllNum);
        title_all = (TextView) findViewById(R.id.title_all);

        titleType= (TextView) findViewById(R.id.titleType);
        titleStatus= (TextView) findViewById(R.id.titleStatus);
        titleTime = (TextView) findViewById(R.id.titleTime);
        cbPatchAll= (CheckBox) findViewById(R.id.cbPatchAll);

        titleImgStatus= (ImageView) findViewById(R.id.titleImgStatus);
        titleImgTime= (ImageView) findViewById(R.id.titleImgTime);
        titleImgType= (ImageView) findViewById(R.id.titleImgType);
        viewEmpty=findViewById(R.id.viewEmpty);

        TextView title_text= (TextView) findViewById(R.id.title_text);
        title_text.setText("批量管理");

        title_text.setOnClickListener(this);
        llType.setOnClickListener(this);
        llStatus.setOnClickListener(this);
        llTime.setOnClickListener(this);
        title_all.setOnClickListener(this);
        tvSel.setOnClickListener(this);
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.btnPatchSend).setOnClickListener(this);
        findViewById(R.id.btnPatchDown).setOnClickListener(this);
    }

    /**
     * Builds the request models, the list adapter and its select-all sync, the paging listener,
     * and the four filter popups whose item clicks update the filters.
     */
    private void initData() {
        delValue =new DelValue();
        myLoadNo=new MyLoadNo();
        delValue.sysAccount= SharedPrefUtil.getSysAccount(this);
        myLoadNo.sysAccount= SharedPrefUtil.getSysAccount(this);

        mAdapter=new GoodsManagePatchAdapter(this,new GoodsManagePatchAdapter.SelectChange(){

            // The adapter calls this when row checks change the all-selected state. Clearing
            // isChangeToPassive first makes the checkbox listener skip setIsAllSelect, so ticking
            // the box here does not re-check or clear every row. The flag is restored straight
            // afterwards.
            @Override
            public void onChange(Boolean ischack) {
                LogUtils.i("CheckClick","回馈"+ischack);
                isChangeToPassive=false;
                cbPatchAll.setChecked(ischack);
                mAdapter.isAllSelect=ischack;
                isChangeToPassive=true;
            }
        });

        cbPatchAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtils.i("CheckClick",""+isChecked);
                // The flag is true only when the change does not come from the adapter callback or
                // a fetch reset. The choice is then pushed to every row and the list is redrawn.
                if(isChangeToPassive){
                    mAdapter.setIsAllSelect(isChecked);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(mAdapter);

        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                RefreshValue(myLoadNo.getJsonString(REFRESH),REFRESH);
            }

            @Override
            public void onLoadMore() {
                LogUtils.i("goodsValuePatchLoading","开始加载,当前已加载商品数:"+mAdapter.dates.size());

                // Paging stops once the loaded count reaches the server total. allGoodsNum stays 0
                // until the first reply, so a pull-up before then also ends here.
                if(mAdapter.dates!=null&&mAdapter.dates.size()>=allGoodsNum){
                    listView.loadMoreComplete();
                    ToastUtil.showToast("已经到底了");
                }else{
                    // The next page number assumes 10 goods per page; for example, 20 loaded rows
                    // give 20/10+1 = 3.
                    int num=mAdapter.dates.size()/10+1;
                    myLoadNo.setPage(num);
                    RefreshValue(myLoadNo.getJsonString(LOAD),LOAD);
                }
            }
        });

        statusPopWindows = new PopupWindowsGridViewUtil(this){

            @Override
            public void AfterDismiss() {
            }

            @Override
            public void ItemClick(PopupWindowsGridViewUtil.ItemValue itemValue) {
                // Picking a status shows its name in the header, stores its id in myLoadNo and
                // reloads from the first page.
                titleStatus.setText(itemValue.name);
                myLoadNo.status=itemValue.id;
                statusPopWindows.dismissPopupWindow();
                loading();
                RefreshValue(myLoadNo.getJsonString(REFRESH),REFRESH);
            }
        };
        timePopWindows = new PopupWindowsGridViewUtil(this){

            @Override
            public void AfterDismiss() {
            }

            @Override
            public void ItemClick(PopupWindowsGridViewUtil.ItemValue itemValue) {
                // The time range follows the same flow, but its id is stored through setTime.
                titleTime.setText(itemValue.name);
                myLoadNo.setTime(itemValue.id);
                timePopWindows.dismissPopupWindow();
                loading();
                RefreshValue(myLoadNo.getJsonString(REFRESH),REFRESH);
            }
        };
        typePopWindows = new PopupWindowsTreeShowUtil(this){

            @Override
            public void AfterDismiss() {
            }

            @Override
            public void ItemClick(TreeItemModel model) {
                // A tree pick in the header popup sets the category code filter and reloads the
                // list.
                titleType.setText(model.getContentText());
                myLoadNo.category=model.getCategory();
                statusPopWindows.dismissPopupWindow();
                typePopWindows.dismissPopupWindow();
                loading();
                RefreshValue(myLoadNo.getJsonString(REFRESH),REFRESH);
            }
        };
        categoryPopWindows=new PopupWindowsTreeShowUtil(this){

            @Override
            public void AfterDismiss() {
            }

            @Override
            public void ItemClick(TreeItemModel model) {
                // A tree pick inside the dialog clears the grid's 全部 choice and only records the
                // node; nothing is sent until btn_submit.
                categorySelectAdapter.noSelect();
                tv_sel_category.setText(model.getContentText());
                selectCategory=model;
                categoryPopWindows.dismissPopupWindow();
            }
        };
    }

    /**
     * Builds the fixed filter choices, where -2 is the 全部 entry in each list. The category grid
     * holds only 全部; specific categories come from the tree popup. It also builds the grid
     * adapters, which copy a picked item's name into the dialog's text views.
     */
    private void initSelectData(){
        datesTime = new ArrayList<>();
        datesTime.add(new PopupWindowsGridViewUtil.ItemValue(-2,"全部"));
        datesTime.add(new PopupWindowsGridViewUtil.ItemValue(0,"今天"));
        datesTime.add(new PopupWindowsGridViewUtil.ItemValue(1,"近一周"));
        datesTime.add(new PopupWindowsGridViewUtil.ItemValue(2,"近一个月"));
        datesStatus = new ArrayList<>();
        datesStatus.add(new PopupWindowsGridViewUtil.ItemValue(-2,"全部"));
        datesStatus.add(new PopupWindowsGridViewUtil.ItemValue(0,"未上架"));
        datesStatus.add(new PopupWindowsGridViewUtil.ItemValue(1,"已上架"));
        datesStatus.add(new PopupWindowsGridViewUtil.ItemValue(2,"草稿"));
        datesCategory=new ArrayList<>();
        datesCategory.add(new PopupWindowsGridViewUtil.ItemValue(-2,"全部"));

        statusSelectAdapter = new SelectAdapter(GoodsPatchManageActivity.this, datesStatus) {
            @Override
            public void ItemClick(PopupWindowsGridViewUtil.ItemValue itemValue) {
                tv_sel_status.setText(itemValue.name);

            }
        };
        timeSelectAdapter = new SelectAdapter(GoodsPatchManageActivity.this, datesTime) {
            @Override
            public void ItemClick(PopupWindowsGridViewUtil.ItemValue itemValue) {
                tv_sel_time.setText(itemValue.name);
            }
        };
        categorySelectAdapter=new SelectAdapter(GoodsPatchManageActivity.this,datesCategory) {
            @Override
            public void ItemClick(PopupWindowsGridViewUtil.ItemValue itemValue) {
                tv_sel_category.setText(itemValue.name);
            }
        };
    }

    /**
     * 筛选条件的dialog
     */
    public void showSelectDialog(Activity mActivity) {
        // Later calls just show the dialog again, which keeps its adapters and any typed name.
        if (dialog != null) {
            dialog.show();
        } else {
            Display display1 = getWindowManager().getDefaultDisplay();
            int width = display1.getWidth();
            int height = display1.getHeight();
            LinearLayout view = (LinearLayout) View.inflate(mActivity, R.layout.dialog_goods_select, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            ImageView img_exit = (ImageView) view.findViewById(R.id.img_exit);
            MyGridView gv_status = (MyGridView) view.findViewById(R.id.gv_status);
            MyGridView gv_time = (MyGridView) view.findViewById(R.id.gv_time);
            MyGridView gv_category=(MyGridView) view.findViewById(R.id.gv_category);


            gv_status.setNumColumns(4);
            gv_time.setNumColumns(4);

            tv_sel_status = (TextView) view.findViewById(R.id.tv_sel_status);
            tv_sel_time = (TextView) view.findViewById(R.id.tv_sel_time);
            tv_sel_category=(TextView)view.findViewById(R.id.tv_sel_category);
            et_name = (EditText) view.findViewById(R.id.et_name);
            img_sel_category=(ImageView) view.findViewById(R.id.img_sel_category);
            View btn_reset = view.findViewById(R.id.btn_reset);
            View btn_submit = view.findViewById(R.id.btn_submit);
            // The dialog's buttons use this activity as their click listener, so their ids are
            // handled in onClick.
            img_exit.setOnClickListener(this);
            btn_reset.setOnClickListener(this);
            btn_submit.setOnClickListener(this);
            img_sel_category.setOnClickListener(this);

            gv_status.setAdapter(statusSelectAdapter);
            gv_time.setAdapter(timeSelectAdapter);
            gv_category.setAdapter(categorySelectAdapter);

            dialog = new Dialog(mActivity, R.style.selectDialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(view);
            dialog.getWindow().setWindowAnimations(R.style.dialog_animation);
            WindowManager.LayoutParams ps = dialog.getWindow().getAttributes();
            ps.gravity = Gravity.RIGHT;
            // The dialog opens on the right at 80% of the screen width and full height; a display
            // 1080 pixels wide gives 1080*80/100 = 864.
            ps.width = width * 80 / 100;
            ps.height = height;
            dialog.getWindow().setAttributes(ps);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:finish();break;
            case R.id.llType:{
                // When the tree popup returns false, the category tree is requested again. A
                // successful reply fills both tree popups, so a later tap can show it.
                boolean b=typePopWindows.showTreeTypePopupWindow(llType,titleImgType);
                if(!b){
                    qryUserCategorys();
                }
                break;
            }
            case R.id.llStatus:statusPopWindows.showPopupWindow(llStatus,titleImgStatus,datesStatus);break;
            case R.id.llTime:timePopWindows.showPopupWindow(llTime,titleImgTime,datesTime);break;
            case R.id.btnPatchSend:{//发布的时候
                // getUpData returns null and shows a toast when no row is checked, so nothing is
                // sent in that case.
                String jsup=getUpData("发布",StaticValue.TYPE_UP);
                if(jsup!=null&&!jsup.isEmpty()){
                    UpMyContrl(jsup,true);
                }
                break;
            }
            case R.id.btnPatchDown:{
                String jsdown=getUpData("下架",StaticValue.TYPE_DOWN);
                if(jsdown!=null&&!jsdown.isEmpty()){
                    UpMyContrl(jsdown,false);
                }
                break;
            }
            case R.id.tv_sel:showSelectDialog(this);break;
            case R.id.llSelect:showSelectDialog(this);break;
            // Closing with the exit icon resets only the status and time grids; the category text,
            // the typed name and myLoadNo keep their values.
            case R.id.img_exit:
                dialog.dismiss();
                statusSelectAdapter.initSelect();
                timeSelectAdapter.initSelect();
                break;
            case R.id.img_sel_category:{
                boolean isSucc=categoryPopWindows.showTreeTypePopupWindow(img_sel_category,img_sel_category);
                if(!isSucc){
                    qryUserCategorys();
                }
                break;
            }
            case R.id.btn_reset:
                // Reset clears only the dialog's fields; the list is not reloaded until submit.
                statusSelectAdapter.initSelect();
                timeSelectAdapter.initSelect();
                categorySelectAdapter.initSelect();
                et_name.setText("");
                break;
            case R.id.btn_submit:
                // Copies the dialog's selections into myLoadNo and the header labels, then reloads
                // from scratch.
                titleStatus.setText(statusSelectAdapter.getSelectData().name);
                titleTime.setText(timeSelectAdapter.getSelectData().name);
                myLoadNo.status=statusSelectAdapter.getSelectData().id;
                myLoadNo.setTime(timeSelectAdapter.getSelectData().id);
                myLoadNo.nameDesc=et_name.getText().toString();
                // The text 全部 means no category filter and is sent as an empty string; any other
                // text takes its code and label from the last tree pick.
                if(tv_sel_category.getText().toString().trim().equals("全部")){
                    myLoadNo.category="";
                    titleType.setText("全部");
                }else{
                    myLoadNo.category=selectCategory.getCategory();
                    titleType.setText(selectCategory.getContentText());
                }
                dialog.dismiss();
                loading();
                RefreshValue(myLoadNo.getJsonString(REFRESH),REFRESH);
                break;
            case R.id.title_all://全部
                // Clears every filter and restores the header placeholders before reloading.
                myLoadNo.clear();
                titleType.setText("分类");
                titleStatus.setText("状态");
                titleTime.setText("时间");
                loading();
                RefreshValue(myLoadNo.getJsonString(REFRESH),REFRESH);
                break;
            default:
                break;
        }
    }

    /**
     *  获取要提交的商品id数组（上架或下架时）
     */
    private String getUpData(String actionText,int type){
        // The id list is cleared first because delValue is reused; without this, ids from an
        // earlier action would be sent again.
        delValue.id.clear();
        delValue.type = type;
        for (int i = 0; i < mAdapter.dates.size(); i++) {
            if(mAdapter.dates.get(i).isCheck){
                delValue.id.add(mAdapter.dates.get(i).id);
            }
        }
        String upData=null;
        // Returns null when nothing is checked, for example when the list is empty or every row is
        // unchecked.
        if(delValue.id.size()<=0){
            ToastUtil.showToast("您还未选择要"+actionText+"的商品");
        }else{
            upData=delValue.getJsonString();
        }
        return upData;
    }

    /**
     * Sends the list query, then updates the total on the UI thread, replaces or extends the rows
     * and resets select-all.
     */
    private void RefreshValue(String jsonstr,Boolean isLoad) {
        LogUtils.w("goodsPatchValue","批量管理-获取商品信息(上传数据) = "+jsonstr);
        final Boolean islo=isLoad;
        Api.GoodsForMeNo(jsonstr, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        // Both completion calls run because the request may have come from either
                        // pull-to-refresh or load-more.
                        listView.refreshComplete();
                        listView.loadMoreComplete();
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the callback thread before posting, so only the string is
                // passed to the UI thread.
                final String value=response.body().string();
                LogUtils.w("goodsPatchValue","批量管理-获取商品信息(数据返回) = "+value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        // This placeholder stays on screen when the server rejects the query,
                        // because only the success path replaces it.
                        tvAllNum.setText("获取商品数量中");
                        listView.refreshComplete();
                        listView.loadMoreComplete();
                        if(response.isSuccessful()){
                            HttpResult hr=GsonUtil.toBean(value,HttpResult.class);
                            if(hr.isSuccess()){
                                GoodsResult gr= GsonUtil.toBean(value,GoodsResult.class);
                                allGoodsNum=gr.data.totalRecords;
                                tvAllNum.setText("共"+allGoodsNum+"个商品");
                                // A REFRESH reply replaces the rows, while a LOAD reply keeps them
                                // and appends the new page.
                                if(!islo){
                                    mAdapter.clearAllGoods();
                                }
                                // Select-all is turned off after every fetch. The same flag guard
                                // as in the adapter callback stops the checkbox listener from
                                // calling setIsAllSelect.
                                isChangeToPassive=false;
                                cbPatchAll.setChecked(false);
                                mAdapter.isAllSelect=false;
                                isChangeToPassive=true;
                                mAdapter.addImgs(gr.data.datas);
                                // The empty placeholder shows only when the adapter holds no goods
                                // after the merge.
                                viewEmpty.setVisibility(mAdapter.getGoodsNum()==0?View.VISIBLE:View.GONE);
                            }else{
                                ToastUtil.showToast(hr.message);
                            }
                        }else{
                            ToastUtil.showToast("错误 "+response.code());
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends the publish or take-down body; isup only chooses the success message. On success the
     * first page is reloaded so the list reflects the server's updated goods.
     */
    private void UpMyContrl(String js,final Boolean isup) {
        LogUtils.i("goodsPatchUpOrDel","批量管理-下架or发布(发送数据) = "+js);
        loading();
        Api.GoodsDelOrSend(js, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String value=response.body().string();
                LogUtils.w("goodsPatchUpOrDel","批量管理-下架or发布(数据返回) = "+value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        if(response.isSuccessful()){
                            HttpResult hr=GsonUtil.toBean(value,HttpResult.class);
                            if(hr.isSuccess()){
                                ToastUtil.showToast(isup?"成功发布":"成功下架");
                                RefreshValue(myLoadNo.getJsonString(REFRESH),REFRESH);
                            }else{
                                ToastUtil.showToast(hr.message);
                            }
                        }else{
                            ToastUtil.showToast("错误 "+response.code());
                        }

                    }
                });
            }
        });
    }

    /**
     * Creates the shared loading dialog on first use and shows it again later. Calls made while it
     * is already showing do nothing, so overlapping requests share one indicator and the first
     * reply to finish hides it.
     */
    private void loading() {
        if (loadingDialog == null) {
            loadingDialog = LazyUtil.showLoading(this);
        } else if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Hides the shared indicator only if it exists and is showing; both the failure and response
     * paths of every request call it.
     */
    private void dismiss() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * 得到用户分类
     */
    private void qryUserCategorys() {
        // Fetches the account's category tree. A successful reply is parsed twice, once for the
        // header tree popup and once for the dialog's category picker.
        loading();
        Api.qryUserCategorys(SharedPrefUtil.getSysAccount(this), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String value = response.body().string();
                LogUtils.w("typeTree", "查询分类数据 = " + value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        if (response.isSuccessful()) {
                            HttpResult hr = GsonUtil.toBean(value, HttpResult.class);
                            if (hr.isSuccess()) {
                                typePopWindows.setDates(TypeTreeModel.parseModel(value));
                                categoryPopWindows.setDates(TypeTreeModel.parseModel(value));
                            } else {
                                ToastUtil.showToast(hr.message);
                            }
                        } else {
                            ToastUtil.showToast("错误 " + response.code());
                        }
                    }
                });

            }
        });
    }
}
