/*
 * Shows one purchase order's details, taken entirely from the extras of the launching Intent. On
 * creation it reads supplier, fee, customer and order strings from the extras. It parses the JSON
 * item list into Order objects shown in a ListView. It then colours a progress bar of seven images
 * and four labels from the numeric state and closeBlc values. The list's height is fixed to the
 * summed height of its rows so every row is laid out at once. The back image is the only control,
 * and it finishes the activity.
 */
package cdkj.com.mystore.ui.purchase;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.ui.purchase.adapter.LvtaAdapter2;
import cdkj.com.mystore.ui.purchase.bean.Order;
import cdkj.com.mystore.ui.purchase.utils.JsonAnalysisUtils;

import java.util.ArrayList;

/**
 * 
 * @des 采购订单详情
 * 
 */

public class PurchaseOrderDetial_Act extends BaseActivity implements View.OnClickListener{
	
	private ListView mListview;//商品列表
	private TextView title_text;
	private ImageView title_back;
	private TextView tvOrderComName,tvOrderTotalFee,tvOrderActualFee;
	private TextView tvOrderOrderNo,tvOrderCrtDate,tvBlanceDec;
	/**
	 * Starts empty and is handed to JsonAnalysisUtils.getMyOrder; the list that call returns
	 * replaces this field and is the one the adapter displays.
	 */
	private ArrayList<Order> mList = new ArrayList<Order>();
	private LvtaAdapter2 adapter;
	private TextView tvOrUserName,tvOrUserTel,tvOrUserAddr,tvRemark;
	private ImageView iv1,iv2,iv3,iv4,iv5,iv6,iv7;
	private TextView t1,t2,t3,t4;
	/**
	 * Both are read from the extras in initView; rcvable also feeds the total-fee label.
	 */
	private String orderId,rcvable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase_order_detial_act);
		// initView must run before event, because event attaches the listener to title_back, which
		// only initView looks up; in the other order title_back would still be null.
		initView();
		event();
	}
	private void initView() {
		title_text = (TextView) findViewById(R.id.title_text);
		title_back = (ImageView) findViewById(R.id.title_back);
		
		title_text.setText("订单详情");
		tvOrderComName = (TextView) findViewById(R.id.tvOrderComName);
		tvOrderTotalFee = (TextView) findViewById(R.id.tvOrderTotalFee);
		tvOrderActualFee = (TextView) findViewById(R.id.tvOrderActualFee);
		tvOrderOrderNo = (TextView) findViewById(R.id.tvOrderOrderNo);
		tvOrderCrtDate = (TextView) findViewById(R.id.tvOrderCrtDate);
		tvBlanceDec = (TextView) findViewById(R.id.tvBlanceDec);
		tvRemark = (TextView) findViewById(R.id.tvRemark);
		
		mListview = (ListView) findViewById(R.id.orderDetialListview);
		
		iv1 = (ImageView) findViewById(R.id.iv1);
		iv2 = (ImageView) findViewById(R.id.iv2);
		iv3 = (ImageView) findViewById(R.id.iv3);
		iv4 = (ImageView) findViewById(R.id.iv4);
		iv5 = (ImageView) findViewById(R.id.iv5);
		iv6 = (ImageView) findViewById(R.id.iv6);
		iv7 = (ImageView) findViewById(R.id.iv7);
		
		t1 = (TextView) findViewById(R.id.t1);
		t2 = (TextView) findViewById(R.id.t2);
		t3 = (TextView) findViewById(R.id.t3);
		t4 = (TextView) findViewById(R.id.t4);
		
		tvOrUserName = (TextView) findViewById(R.id.tvOrUserName);
		tvOrUserTel = (TextView) findViewById(R.id.tvOrUserTel);
		tvOrUserAddr = (TextView) findViewById(R.id.tvOrUserAddr);
		
		
		// The launching Intent must carry these extras; "state" and "closeBlc" must hold integer
		// text, or Integer.parseInt below throws NumberFormatException and creation fails.
		Bundle bundle = this.getIntent().getExtras();
		String nodeNm = bundle.getString("nodeNm");//供应商的name
		orderId = bundle.getString("orderId");
		String orderNo = bundle.getString("orderNo");//订单号
		String crtDate = bundle.getString("crtDate");//下单日期
		rcvable = bundle.getString("rcvable");
		tvOrUserName.setText(bundle.getString("custName"));
		tvOrUserTel.setText(bundle.getString("custTel"));
		tvOrUserAddr.setText(bundle.getString("custAddr"));
		int orderState = Integer.parseInt(bundle.getString("state"));//订单所在状态
		int closeBlc = Integer.parseInt(bundle.getString("closeBlc"));
		String json = bundle.getString("list");//得到商品的列表的Json格式
		
		// The JSON string is parsed into Order items here, before the adapter is built, so the
		// adapter starts with the full item list.
		mList = JsonAnalysisUtils.getMyOrder(json, mList);//此时得到List
		
		adapter = new LvtaAdapter2(mList,this);
		mListview.setAdapter(adapter);
		// This must follow setAdapter, since the sizing method reads the adapter back from the
		// ListView and returns without change while it is null.
		setListViewHeightBasedOnChildren(mListview);//自适应listview的高度
		adapter.notifyDataSetChanged();
		
		tvOrderComName.setText(nodeNm);
		
		// String concatenation turns a missing extra into the literal text "null" in these labels.
		tvOrderTotalFee.setText("订单总金额:￥ "+rcvable);//应付金额
		tvOrderActualFee.setText("实付金额:￥ "+bundle.getString("receive"));
		tvBlanceDec.setText("余额抵扣:￥ "+bundle.getString("useBalanceAmount"));
		tvOrderOrderNo.setText("订单号:"+orderNo);
		tvOrderCrtDate.setText("下单时间:"+crtDate);
		tvRemark.setText("备注:"+bundle.getString("remark"));
		
		System.out.println("orderState="+orderState+"closeBlc="+closeBlc);
		// Branches are tried in order on the pair (orderState, closeBlc); for example, state 2
		// with closeBlc 0 colours t1 and t3 orange, iv2 and iv5 orange and iv3 grey. Any pair no
		// branch names, such as state 1 with closeBlc 0 or state 4 with closeBlc 2, falls to the
		// final else, which greys every stage.
		if (closeBlc == 1 &&orderState == 1 ) {
			t2.setTextColor(Color.parseColor("#FF4400"));
			t3.setTextColor(Color.parseColor("#7F7F7F"));
			t4.setTextColor(Color.parseColor("#7F7F7F"));
			
			iv2.setImageResource(R.drawable.shap_orange);
			iv3.setImageResource(R.drawable.shap_orange_cir);
			
			iv4.setImageResource(R.drawable.shap_gray);
			iv5.setImageResource(R.drawable.shap_gray_cir);
			
			iv6.setImageResource(R.drawable.shap_gray);
			iv7.setImageResource(R.drawable.shap_gray_cir);
			
		}else if (orderState ==2&&closeBlc == 1 ) {//待发货
			t1.setTextColor(Color.parseColor("#FF4400"));
			t2.setTextColor(Color.parseColor("#FF4400"));
			t3.setTextColor(Color.parseColor("#FF4400"));
			t4.setTextColor(Color.parseColor("#7F7F7F"));
			
			iv2.setImageResource(R.drawable.shap_orange);
			iv3.setImageResource(R.drawable.shap_orange_cir);
			
			iv4.setImageResource(R.drawable.shap_orange);
			iv5.setImageResource(R.drawable.shap_orange_cir);
			
			iv6.setImageResource(R.drawable.shap_gray);
			iv7.setImageResource(R.drawable.shap_gray_cir);
			
		}else if (orderState ==2&&closeBlc == 0) {//待发货+交定金（点我支付定金）
			t1.setTextColor(Color.parseColor("#FF4400"));
			t2.setTextColor(Color.parseColor("#7F7F7F"));
			t3.setTextColor(Color.parseColor("#FF4400"));
			t4.setTextColor(Color.parseColor("#7F7F7F"));
			
			iv2.setImageResource(R.drawable.shap_orange);
			iv3.setImageResource(R.drawable.shap_gray_cir);
			
			iv4.setImageResource(R.drawable.shap_gray);
			iv5.setImageResource(R.drawable.shap_orange_cir);
			
			iv6.setImageResource(R.drawable.shap_gray);
			iv7.setImageResource(R.drawable.shap_gray_cir);
			
		}else if (orderState == 3&&closeBlc == 1) {//待收货
			t2.setTextColor(Color.parseColor("#FF4400"));
			t3.setTextColor(Color.parseColor("#FF4400"));
			t4.setTextColor(Color.parseColor("#FF4400"));
			
			iv2.setImageResource(R.drawable.shap_orange);
			iv3.setImageResource(R.drawable.shap_orange_cir);
			
			iv4.setImageResource(R.drawable.shap_orange);
			iv5.setImageResource(R.drawable.shap_orange_cir);
			
			iv6.setImageResource(R.drawable.shap_orange);
			iv7.setImageResource(R.drawable.shap_orange_cir);
			
		}else if (orderState ==3 && closeBlc == 0) {
			t2.setTextColor(Color.parseColor("#7F7F7F"));
			t3.setTextColor(Color.parseColor("#FF4400"));
			t4.setTextColor(Color.parseColor("#FF4400"));
			
			iv2.setImageResource(R.drawable.shap_orange);
			iv3.setImageResource(R.drawable.shap_gray_cir);
			
			iv4.setImageResource(R.drawable.shap_orange);
			iv5.setImageResource(R.drawable.shap_orange_cir);
			
			iv6.setImageResource(R.drawable.shap_orange);
			iv7.setImageResource(R.drawable.shap_orange_cir);
		}else if (orderState == 4 && (closeBlc ==0||closeBlc==1)) {//已取消
			// Only t1 and iv1 change here; every other label and image keeps whatever the layout
			// gave it.
			t1.setText("已取消");
			
			t1.setTextColor(Color.parseColor("#7F7F7F"));
			
			iv1.setImageResource(R.drawable.shap_gray_cir);//订单占位
		}/**
			 * 退款
			 */else if (orderState == 5) {
				
				// States 5, 6 and 7 ignore closeBlc. They reuse t2 and the first segment (iv2,
				// iv3), and differ only in the label text.
				t2.setTextColor(Color.parseColor("#FF4400"));
				t2.setText("退款中");
				iv2.setImageResource(R.drawable.shap_orange);
				iv3.setImageResource(R.drawable.shap_orange_cir);
			}else if (orderState == 6) {
				t2.setTextColor(Color.parseColor("#FF4400"));
				t2.setText("退款完成");
				iv2.setImageResource(R.drawable.shap_orange);
				iv3.setImageResource(R.drawable.shap_orange_cir);
			}else if (orderState ==7) {
				t2.setTextColor(Color.parseColor("#FF4400"));
				t2.setText("拒绝退款");
				iv2.setImageResource(R.drawable.shap_orange);
				iv3.setImageResource(R.drawable.shap_orange_cir);
			}
		else {//待付款------改变进度条
			t2.setTextColor(Color.parseColor("#7F7F7F"));
			t3.setTextColor(Color.parseColor("#7F7F7F"));
			t4.setTextColor(Color.parseColor("#7F7F7F"));
			
			iv2.setImageResource(R.drawable.shap_gray);
			iv3.setImageResource(R.drawable.shap_gray_cir);
			
			iv4.setImageResource(R.drawable.shap_gray);
			iv5.setImageResource(R.drawable.shap_gray_cir);
			
			iv6.setImageResource(R.drawable.shap_gray);
			iv7.setImageResource(R.drawable.shap_gray_cir);
		}
		
	}
	
	/**
	 * Sums the heights of freshly built rows (getView with no recycled view, measured with
	 * unspecified width and height) plus one divider between each pair of rows. For example, 3
	 * rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364. With no rows the formula yields
	 * the negative of one divider height.
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {  
        // 获取ListView对应的Adapter  
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {  
            return;  
        }  
  
        int totalHeight = 0;  
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目  
            View listItem = listAdapter.getView(i, null, listView);  
            listItem.measure(0, 0); // 计算子项View 的宽高  
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
        }  
  
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        // The height is assigned into the ListView's existing layout params, so they must already
        // be set, which holds once the view is inflated from the layout.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
        // listView.getDividerHeight()获取子项间分隔符占用的高度  
        // params.height最后得到整个ListView完整显示需要的高度  
        listView.setLayoutParams(params);  
    }  

	
	private void event() {
		title_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		
		default:
			break;
		}
		
		
	}
	
	


}
