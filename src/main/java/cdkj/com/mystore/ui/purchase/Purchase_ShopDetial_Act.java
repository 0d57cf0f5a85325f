/*
 * Shows the detail screen for a product that can be bought. It loads the product from the server
 * by id and lets the user pick a quantity, add the product to the local cart, open the order
 * screen, or pass the product to the goods editor or the group-buy editor. onCreate builds the
 * views, reads the product id from the launching intent and starts the detail request. That
 * request's UI-thread callback fills the shared fields and builds the GoodsObject and
 * GrouponGoodsValue that the editor buttons forward. Until the response arrives, stock stays 0 and
 * wholesalePrice, goodsObject and grouponGoodsValue stay null, and each click handler checks one
 * of these to tell that data is still loading.
 */
package cdkj.com.mystore.ui.purchase;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.ApiClient;
import cdkj.com.mystore.api.URLs;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.ui.goods.model.GoodsImageObject;
import cdkj.com.mystore.ui.goods.model.GoodsObject;
import cdkj.com.mystore.ui.goods.model.StaticValue;
import cdkj.com.mystore.ui.goods.ui.AddGoodsActivity;
import cdkj.com.mystore.ui.goods.ui.GoodsMangerActivity;
import cdkj.com.mystore.ui.groupon.AddGrouponGoodsActivity;
import cdkj.com.mystore.ui.groupon.model.GroupOnGoodsResult;
import cdkj.com.mystore.ui.purchase.autoimage.AutoPlayInfo;
import cdkj.com.mystore.ui.purchase.autoimage.AutoPlayingViewPager;
import cdkj.com.mystore.ui.purchase.bean.OrderShopCart;
import cdkj.com.mystore.ui.purchase.utils.JsonUtils;
import cdkj.com.mystore.ui.purchase.utils.MyDataHelper;
import cdkj.com.mystore.utils.Constants;
import cdkj.com.mystore.utils.ImageHelper;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the minus, plus, cart, buy and both editor buttons. The back
 * arrow has its own listener in initView.
 */
public class Purchase_ShopDetial_Act extends BaseActivity implements View.OnClickListener {
    private ImageView title_back, mIvShopDetial, mIvRediu, mIvPlus,ivIsCertified;
    private EditText mEdSatlity;
    private TextView title_text, mTvShopDetial, mTvShopUnit, mTvShopFee, mTvshopBuy, mTvShopName,
            tvShopDetialStock,tvGroupPrice,tvSendGrouding,tvSuggestPrice,mtvCompany,mtvAddr,tvSendGroup;
    /**
     * These product fields are filled only by the detail response and are forwarded as strings to
     * the order screen and the cart. wholesalePrice stays null until then, and the add-to-cart
     * click uses that as its loading check.
     */
    private String productName, comName, imageUrl, wholesalePrice, productId, sysAccount,pweightUnit,funcDescription;
    private AutoPlayingViewPager mAutoPlayingViewPager;
    private LinearLayout mLayAddShopCart;
    /**
     * Holds the stock from the last detail response. It is 0 before the response arrives, which
     * blocks the plus, minus and buy buttons and turns off the watcher's upper cap.
     */
    private int stock;
    /**
     * Starts empty and is replaced with the helper's full cart list on every add-to-cart click.
     */
    private List<OrderShopCart> mShopCart = new ArrayList<>();
    private MyDataHelper helper;
    /**
     * Collects banner images from every tolFileList entry of the response. onResume and onPause
     * read it to decide whether to start or stop autoplay.
     */
    private List<AutoPlayInfo> mAutoPlayInfoList = new ArrayList<>();
    /**
     * Created on the first sendGronuding call and reused on later calls.
     */
    private Dialog loadingDialog;
    /**
     * Built from the detail response and forwarded to AddGrouponGoodsActivity. While it is null,
     * the response has not been handled yet.
     */
    private GroupOnGoodsResult.GrouponGoodsValue grouponGoodsValue;
    /**
     * Built from the detail response and forwarded to AddGoodsActivity. While it is null, the
     * response has not been handled yet.
     */
    private GoodsObject goodsObject;
    /**
     * Registered on the banner after it is built. A tap on a page runs this empty body, so tapping
     * a page has no effect.
     */
    private AutoPlayingViewPager.OnPageItemClickListener onPageItemClickListener = new AutoPlayingViewPager.OnPageItemClickListener() {

        @Override
        public void onPageItemClick(int position, String adLink) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_shop_detial_act);
        // initView must run before event, because event attaches listeners to the views that
        // initView looks up.
        initView();
        event();
    }

    private void initView() {
        // Gives access to the local cart store; setShopCart uses it to read, update and insert
        // rows.
        helper = MyDataHelper.getMyDataHelper(this);
        title_text = (TextView) findViewById(R.id.title_text);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_text.setText("商品详情");
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mIvShopDetial = (ImageView) findViewById(R.id.ivShopDetial);
        mIvRediu = (ImageView) findViewById(R.id.ivShopDetialRedu);
        mIvPlus = (ImageView) findViewById(R.id.ivShopDetialPlus);
        mEdSatlity = (EditText) findViewById(R.id.edShopDetialSatly);
        mTvShopDetial = (TextView) findViewById(R.id.tvShopDetialName);
        mTvShopFee = (TextView) findViewById(R.id.tvShopDetialFee);
        mTvShopUnit = (TextView) findViewById(R.id.tvShopDetialUnit);
        mTvshopBuy = (TextView) findViewById(R.id.tvBuy);
        mTvShopName = (TextView) findViewById(R.id.tvProductName);
        ivIsCertified= (ImageView) findViewById(R.id.ivCertified);
        tvShopDetialStock= (TextView) findViewById(R.id.tvShopDetialStock);
        tvGroupPrice= (TextView) findViewById(R.id.tvGroupPrice);
        tvSendGrouding= (TextView) findViewById(R.id.tvSendGrouding);
        mAutoPlayingViewPager = (AutoPlayingViewPager) findViewById(R.id.auto_play_viewpager);
        mAutoPlayingViewPager.setActivity(this);
        mLayAddShopCart = (LinearLayout) findViewById(R.id.layAddShopCart);
        tvSuggestPrice= (TextView) findViewById(R.id.tvSuggestPrice);
        mtvCompany= (TextView) findViewById(R.id.tvShopComName);
        mtvAddr= (TextView) findViewById(R.id.tvShopAddr);
        tvSendGroup= (TextView) findViewById(R.id.tvSendGroup);
        // banner height follows the screen width
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        ViewGroup.LayoutParams layoutParams = mAutoPlayingViewPager.getLayoutParams();
        // The value -2 is ViewGroup.LayoutParams.WRAP_CONTENT. On a display 1080 pixels wide, the
        // banner gets a height of 1080 pixels, so it is square.
        layoutParams.width = -2;
        layoutParams.height = display.getWidth();
        mAutoPlayingViewPager.setLayoutParams(layoutParams);

        // Clamps the typed quantity. Changing the editable inside afterTextChanged fires the
        // watcher again with the new text, which is then in range and left alone. For example,
        // with stock 5, typing 8 replaces the text with 5, and the nested call sees 5 and stops.
        // Typing 0 becomes 1.
        mEdSatlity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String numString=editable.toString();
                if(!TextUtils.isEmpty(numString)){
                    // Until the detail request sets stock (0), the quantity is not capped by it.
                    int salty=Integer.parseInt(numString);
                    if(stock>0&&salty>stock){
                        editable.clear();
                        editable.append(String.valueOf(stock));
                        ToastUtil.showToast("库存不足");
                    }
                    // salty still holds the value that was typed, not the capped one, so after a
                    // cap to stock this test is false.
                    if(salty<1){
                        editable.clear();
                        editable.append("1");
                        ToastUtil.showToast("数量不能小于1");
                    }
                }
            }
        });


        // Launch type 12 carries only the product id, under "id". Any other launch must carry a
        // jsonData extra whose data object gives productId and saleQty.
        Intent intent = getIntent();
        if (intent.getIntExtra("type", -1) == 12) {
            productId = intent.getStringExtra("id");
            selectShopDetial(productId);
        } else {
            String jsonData = intent.getExtras().getString("jsonData");
            System.out.println("商品详情数据" + jsonData);
            try {
                JSONObject obj = new JSONObject(jsonData).getJSONObject("data");
                productId = obj.getString("productId");
                // saleQty arrives as a string. A value of 0 is shown as 1, so the field starts at
                // the minimum, while "3" is shown as 3. The watcher is already attached, but stock
                // is still 0, so only its lower bound applies.
                int salty = Integer.parseInt(obj.getString("saleQty"));
                if (salty == 0) {
                    mEdSatlity.setText("1");
                } else {
                    mEdSatlity.setText("" + salty);
                }
                // The detail request is sent only when the JSON parsed. On a JSONException, no
                // request is made.
                selectShopDetial(productId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void event() {
        // Every button here goes to onClick, which tells them apart by view id.
        mIvRediu.setOnClickListener(this);
        mIvPlus.setOnClickListener(this);
        mLayAddShopCart.setOnClickListener(this);
        mTvshopBuy.setOnClickListener(this);
        tvSendGroup.setOnClickListener(this);
        tvSendGrouding.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Minus. The stock test blocks this button until the detail has loaded with nonzero
            // stock. For example, 3 becomes 2. At 1 or with an empty field, the lower-bound toast
            // is shown instead.
            case R.id.ivShopDetialRedu:
                if (stock == 0) {
                    ToastUtil.showToast("库存不足");
                } else {
                    // The field may be empty after a user edit, which counts as 0. The
                    // watcher leaves empty text untouched.
                    String sText = mEdSatlity.getText().toString();
                    int sNum = TextUtils.isEmpty(sText) ? 0 : Integer.parseInt(sText);
                    if (sNum <= 1) {
                        ToastUtil.showToast("数量不能小于1");
                    } else {
                        --sNum;
                        mEdSatlity.setText("" + sNum);
                    }
                }

                break;
            // Plus. The fixed bound of 99 does not depend on stock, and the watcher then caps the
            // new text. For example, with stock 4 and quantity 4, the press writes 5, which the
            // watcher turns back to 4 with the stock toast.
            case R.id.ivShopDetialPlus:
                if (stock == 0) {
                    ToastUtil.showToast("库存不足");
                } else {
                    String sText = mEdSatlity.getText().toString();
                    int sNum = TextUtils.isEmpty(sText) ? 0 : Integer.parseInt(sText);
                    // The check runs before the increment, so 99 is the largest quantity.
                    if (sNum >= 99) {
                        ToastUtil.showToast("数量不能大于99");
                    } else {
                        ++sNum;
                        mEdSatlity.setText("" + sNum);
                    }
                }
                break;
            // Add to cart checks wholesalePrice, not stock, so once the detail has arrived it runs
            // even when stock is 0. An empty field or exactly "0" is rejected.
            case R.id.layAddShopCart:
                String count=mEdSatlity.getText().toString();
                if(LazyUtil.isEmpty(count)||"0".equals(count)){
                    ToastUtil.showToast("商品数量输入有误");
                }else if(wholesalePrice==null){
                    ToastUtil.showToast("正在拉取数据,请稍候");
                }else {
                    setShopCart();
                    ToastUtil.showToast("加入购物车成功");
                }
                break;
            case R.id.tvSendGrouding:
                if(goodsObject==null){
                    ToastUtil.showToast("正在拉取数据,请稍候");
                }else {
                    // The photo list is sent twice: inside goodsObject and as a separate photos
                    // extra. The type, isEdit and haveImg extras are the flags AddGoodsActivity
                    // reads.
                    Intent intent = new Intent();
                    intent.setClass(this, AddGoodsActivity.class);
                    intent.putExtra("type", "purchase");
                    intent.putExtra("goodsObject", goodsObject);
                    intent.putExtra("photos", goodsObject.photos);
                    intent.putExtra("isEdit", false);
                    intent.putExtra("haveImg", true);
                    startActivity(intent);
                    LogUtils.w("goodsObject=", JsonUtils.toJson(goodsObject));
                }

                break;
            case R.id.tvSendGroup:
                if(grouponGoodsValue==null){
                    ToastUtil.showToast("正在拉取数据,请稍候");
                }else {
                    // Sends grouponGoodsValue under "data", with edit false and haveDate true.
                    Intent intent = new Intent(this, AddGrouponGoodsActivity.class);
                    intent.putExtra("type", "purchase");
                    intent.putExtra("edit", false);
                    intent.putExtra("haveDate",true);
                    intent.putExtra("data",grouponGoodsValue);
                    startActivity(intent);
                    LogUtils.w("grouponGoodsValue=",JsonUtils.toJson(grouponGoodsValue));
                }
                break;
            // A nonzero stock can only come from the detail response, so by this point
            // productName, wholesalePrice and the other forwarded fields are set.
            case R.id.tvBuy:
                if (stock == 0) {
                    ToastUtil.showToast("库存不足");
                } else {
                    String saltQty=mEdSatlity.getText().toString();
                    if(!LazyUtil.isEmpty(saltQty)&&!"0".equals(saltQty)){
                        // Every value goes to PurchaseSubOrder_Act as a string, and the quantity
                        // is sent as typed.
                        Intent intent = new Intent(Purchase_ShopDetial_Act.this, PurchaseSubOrder_Act.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("pweightUnit",pweightUnit);
                        bundle.putString("productName", productName);
                        bundle.putString("comName", comName);
                        bundle.putString("imageUrl", imageUrl);
                        bundle.putString("wholesalePrice", wholesalePrice);
                        bundle.putString("productId", productId);
                        bundle.putString("saleQty", mEdSatlity.getText().toString());
                        bundle.putString("sysAccount", sysAccount);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else {
                        ToastUtil.showToast("商品数量输入有误");
                    }

                }
                break;
        }

    }

    /**
     * Cart rows come from the local MyDataHelper store and are matched by productId. A matching
     * row gets only the new quantity through update by its _id; without one, the product is
     * inserted once.
     */
    private void setShopCart() {
        // A new object is made on each call. In the update path only its saleQty is set before it
        // is passed with the existing row id.
        OrderShopCart shop = new OrderShopCart();
        // Reads all cart rows on each call, so the match also sees rows added by earlier clicks.
        mShopCart = helper.getAllShopCart();
        for (int i = 0; i < mShopCart.size(); i++) {
            OrderShopCart sp = mShopCart.get(i);

            if (sp.productId.equals(productId)) {
                // The new quantity replaces the stored one instead of adding to it. For example, a
                // row holding 2 and a field showing 3 ends with 3. Only the first row with this
                // productId is updated.
                int salty = Integer.parseInt(mEdSatlity.getText().toString());
                shop.saleQty = salty;
                helper.update(shop, sp._id);
                return;
            }
        }
        shop.productName = productName;
        shop.saleQty = Integer.parseInt(mEdSatlity.getText().toString());
        shop.productId = productId;
        shop.imageUrl = imageUrl;
        shop.compName = comName;
        shop.pweightUnit=pweightUnit;
        shop.sysAccount = sysAccount;
        // wholesalePrice is only set by the detail response. The click handler waits for
        // it before calling here.
        shop.wholesalePrice = Double.parseDouble(wholesalePrice);
        // New cart rows start checked.
        shop.isCheck = true;
        // addShopCart returns the new row id, which is narrowed to int for _id.
        long id = helper.addShopCart(shop);
        shop._id = (int) id;

    }

    /**
     * Asks the PurchaseOrder endpoint for one product. The form carries "params", a JSON object
     * that holds productId, plus the user number from shared preferences.
     */
    private void selectShopDetial(String productId) {

        FormBody.Builder formBuilder = new FormBody.Builder();
        Map<String, Object> map = new HashMap<>();
        map.put("productId", productId);
        String params = JsonUtils.toJson(map);
        System.out.println("提交参数：" + params);
        formBuilder.add("params", params);
        formBuilder.add("userNo", SharedPrefUtil.getUserNo(this));
        // OkHttp runs these callbacks on a worker thread, so both of them switch to the UI thread
        // before touching views or fields.
        ApiClient.postAsynHttp(URLs.PurchaseOrder, formBuilder.build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the worker thread, and only the resulting string is handed
                // to the UI thread.
                final String result = response.body().string();
                System.out.println("得到商品详情数据" + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(result);
                            // Only code "0" counts as success. Any other code shows the server's
                            // message.
                            if ("0".equals(object.getString("code"))) {
                                JSONObject obj = object.getJSONObject("data");
                                JSONArray array = obj.getJSONArray("datas");
                                // Each element of datas overwrites the product fields and rebuilds
                                // goodsObject and grouponGoodsValue, so the last element wins.
                                // Banner images from all elements build up in mAutoPlayInfoList.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject ob = array.getJSONObject(i);
                                    pweightUnit=ob.getString("unit");
                                    productName = ob.getString("productName");
                                    imageUrl = ob.getString("photo");
                                    wholesalePrice = ob.getString("wholesalePrice");
                                    comName = ob.getString("compName");
                                    sysAccount = ob.getString("sysAccount");
                                    funcDescription= ob.getString("funcDescription");
                                    double retailPrice=ob.getDouble("retailPrice");
                                    String province=ob.getString("province");
                                    String city=ob.getString("city");
                                    String distCounty=ob.getString("distCounty");
                                    String addr=ob.getString("address");
                                    // Joins the four address parts with no separator.
                                    String address=province+city+distCounty+addr;

                                    ImageHelper.loadUrlImgCenterCrop(Purchase_ShopDetial_Act.this, imageUrl, mIvShopDetial);
                                    mTvShopName.setText(productName);
                                    mTvShopDetial.setText(funcDescription);
                                    mTvShopUnit.setText("/"+pweightUnit);
                                    mTvShopFee.setText(wholesalePrice);
                                    mtvCompany.setText(comName);
                                    mtvAddr.setText(address);
                                    tvSuggestPrice.setText("建议零售价：￥"+retailPrice+"/"+pweightUnit);
                                    DecimalFormat df=new DecimalFormat("0.00");
                                    // The group price is 80% of the retail price, shown with two
                                    // decimals. For example, a retail price of 12.5 gives 10.0,
                                    // shown as "10.00", and that same rounded string is parsed
                                    // back for groupRealPrice.
                                    double f=retailPrice*0.8;
                                    tvGroupPrice.setText("团购价：￥"+df.format(f)+"/"+pweightUnit);
                                    // Setting stock here enables the plus, minus and buy buttons
                                    // and the watcher's upper cap.
                                    stock = ob.getInt("stock");
                                    tvShopDetialStock.setText("库存:" + stock);

                                    // The group-buy draft takes its title, description, unit and
                                    // prices from this product. Its pickup address comes from the
                                    // user's stored province, city, county and street, not from
                                    // the product's address.
                                    grouponGoodsValue=new GroupOnGoodsResult.GrouponGoodsValue();
                                    grouponGoodsValue.groupTitle=productName;
                                    grouponGoodsValue.goodsTypeCode=ob.getString("subCategory");
                                    grouponGoodsValue.groupRemark=funcDescription;
                                    grouponGoodsValue.sourcePrice=Double.valueOf(wholesalePrice);
                                    grouponGoodsValue.groupPrice=retailPrice;
                                    grouponGoodsValue.groupRealPrice=Double.parseDouble(df.format(f));
                                    grouponGoodsValue.groupInfoUnit=pweightUnit;
                                    grouponGoodsValue.groupGetProvince= SharedPrefUtil.getProvince(Purchase_ShopDetial_Act.this);
                                    grouponGoodsValue.groupGetCity=SharedPrefUtil.getCity(Purchase_ShopDetial_Act.this);
                                    grouponGoodsValue.groupGetCountry=SharedPrefUtil.getCountry(Purchase_ShopDetial_Act.this);
                                    grouponGoodsValue.groupGetStreet=SharedPrefUtil.getUserAddr(Purchase_ShopDetial_Act.this);
                                    grouponGoodsValue.groupGetAddr=grouponGoodsValue.groupGetProvince+grouponGoodsValue.groupGetCity+grouponGoodsValue.groupGetCountry+grouponGoodsValue.groupGetStreet;
                                    // groupCanOrders takes the whole stock, and groupType is fixed
                                    // at 2.
                                    grouponGoodsValue.groupCanOrders=stock;
                                    grouponGoodsValue.groupType=2;
                                    grouponGoodsValue.productId=productId;

                                    // The goods draft gets the same name, category, description,
                                    // unit and prices. Its photos are added in the file loop
                                    // below.
                                    goodsObject=new GoodsObject();
                                    goodsObject.pntName=productName;
                                    goodsObject.category=ob.getString("subCategory");
                                    goodsObject.pntDesc=funcDescription;
                                    goodsObject.pntUnit=pweightUnit;
                                    goodsObject.sourcePrice=Double.valueOf(wholesalePrice);
                                    goodsObject.pntPrice=retailPrice;
                                    // The id is also stored in the static Constants.pruId, which
                                    // is shared outside this activity.
                                    Constants.pruId=productId;

                                    // categoryName is filled from "category" only when
                                    // categoryCode is not empty. Otherwise both drafts get an
                                    // empty name.
                                    if(LazyUtil.isEmpty(ob.getString("categoryCode"))){
                                        grouponGoodsValue.categoryName="";
                                        goodsObject.categoryName="";
                                    }else {
                                        grouponGoodsValue.categoryName=ob.getString("category");
                                        goodsObject.categoryName=ob.getString("category");
                                    }
                                    String approve=ob.getString("approve");
                                    // An approve value of "0" selects the uncertified icon, and
                                    // any other value selects the certified one.
                                    ivIsCertified.setImageResource("0".equals(approve)?R.drawable.uncertified_icon:R.drawable.certified_icon);
                                    JSONArray fileList = ob.getJSONArray("tolFileList");
                                    // Each file produces three records with the same image URL: a
                                    // banner page, a group-buy detail image and a goods photo. The
                                    // last two are keyed by fileId and use the default locale
                                    // code.
                                    for (int j = 0; j < fileList.length(); j++) {
                                        JSONObject fileObj = fileList.getJSONObject(j);
                                        AutoPlayInfo autoPlayInfo = new AutoPlayInfo();
                                        String imageUrl=fileObj.getString("imageUrl");
                                        autoPlayInfo.setImageUrl(imageUrl);
                                        autoPlayInfo.setAdLinks("");
                                        autoPlayInfo.setTitle("");
                                        mAutoPlayInfoList.add(autoPlayInfo);
                                        GroupOnGoodsResult.GroupGoodsImg groupImg=new GroupOnGoodsResult.GroupGoodsImg();
                                        groupImg.id=fileObj.getString("fileId");
                                        groupImg.url=imageUrl;
                                        groupImg.localeCode= StaticValue.IMG_SELECT_CD_DEFAULT;
                                        grouponGoodsValue.detailFiles.add(groupImg);

                                        GoodsImageObject goodObject=new GoodsImageObject();
                                        goodObject.id=fileObj.getString("fileId");
                                        goodObject.url=imageUrl;
                                        goodObject.localeCode=StaticValue.IMG_SELECT_CD_DEFAULT;
                                        goodsObject.photos.add(goodObject);

                                    }

                                    // When images exist, the banner replaces the single
                                    // center-cropped photo. When there are none, the photo stays
                                    // visible.
                                    if (mAutoPlayInfoList.size() > 0) {
                                        mAutoPlayingViewPager.setVisibility(View.VISIBLE);
                                        mIvShopDetial.setVisibility(View.GONE);
                                        mAutoPlayingViewPager.initialize(mAutoPlayInfoList).build();
                                        mAutoPlayingViewPager.setOnPageItemClickListener(onPageItemClickListener);
                                        mAutoPlayingViewPager.startPlaying();

                                        // A single image is still built and started, then stopped
                                        // at once, so one page does not cycle.
                                        if (mAutoPlayInfoList.size() == 1) {
                                            mAutoPlayingViewPager.stopPlaying();
                                        }
                                    } else {
                                        mAutoPlayingViewPager.setVisibility(View.GONE);
                                        mIvShopDetial.setVisibility(View.VISIBLE);
                                    }

                                }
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

    @Override
    public void onResume() {
        // Autoplay resumes only when at least one banner image was loaded. Before the response the
        // list is empty, so this call is skipped.
        if (mAutoPlayInfoList != null && !mAutoPlayInfoList.isEmpty()) {
            mAutoPlayingViewPager.startPlaying();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Stops autoplay only when images were loaded, the same test onResume uses before starting
        // it.
        if (mAutoPlayInfoList != null && !mAutoPlayInfoList.isEmpty()) {
            mAutoPlayingViewPager.stopPlaying();
        }

        super.onPause();
    }


    /**
     * Posts userNo and productId as plain form fields to PurchaseDetialGrounding, unlike the
     * detail request, which wraps productId in a JSON params field.
     */
    private void sendGronuding(String productId) {
        // The loading dialog is created on the first call and shown again on later calls.
        if (loadingDialog == null) {
            loadingDialog = LazyUtil.showLoading(this);
        } else {
            loadingDialog.show();
        }
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("userNo", SharedPrefUtil.getUserNo(this));
        formBuilder.add("productId", productId);
        ApiClient.postAsynHttp(URLs.PurchaseDetialGrounding, formBuilder.build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed on the failure path here and before parsing on
                        // the response path, so a JSON error still closes it.
                        loadingDialog.dismiss();
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                LogUtils.w("商品上架数据",result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadingDialog.dismiss();
                            JSONObject obj = new JSONObject(result);
                            // On code "0", shows the success toast and opens GoodsMangerActivity.
                            // This activity is not finished, so it stays on the back stack.
                            if ("0".equals(obj.getString("code"))) {
                                ToastUtil.showToast("发布成功");
                                startActivity(new Intent(Purchase_ShopDetial_Act.this, GoodsMangerActivity.class));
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

}
