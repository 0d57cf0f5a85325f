/*
 * Shows recommended products as RecyclerView cards, each with an image sized from the screen
 * width, a name, a price split into whole and fraction parts, and a unit. Tapping a card turns
 * that product into JSON and opens Purchase_ShopDetial_Act with it. The list passed in is kept by
 * reference, so the caller's later changes show after a notify call.
 */
package cdkj.com.mystore.ui.purchase.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.ui.purchase.Purchase_ShopDetial_Act;
import cdkj.com.mystore.ui.purchase.bean.Order;
import cdkj.com.mystore.ui.purchase.utils.JsonUtils;
import cdkj.com.mystore.utils.ImageHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Use: 新品推荐
 */
public class PurNewProAdapter extends
		RecyclerView.Adapter<PurNewProAdapter.ViewHolder> {
	/**
	 * Public and not null after construction; getItemCount also swaps in an empty list if it is
	 * set to null later.
	 */
	public List<Order> arrayList;// 数据
	private Activity act;

	public PurNewProAdapter(Activity act, List<Order> arrayList) {
		this.act = act;
		// A null list becomes an empty one, so the adapter reports zero items.
		if (arrayList == null) {
			this.arrayList = new ArrayList<Order>();
		} else {
			this.arrayList = arrayList;
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		return new ViewHolder(inflater.inflate(
				R.layout.purchase_new_product_item, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
		final Order order = arrayList.get(position);
		String imageUrl = order.getImageUrl();
		WindowManager wm = act.getWindowManager();
		Display d = wm.getDefaultDisplay();
		android.view.ViewGroup.LayoutParams l = viewHolder.iv
				.getLayoutParams();
		// -1 is MATCH_PARENT, so the image spans the card; with the next line a 1080 px wide
		// display gives a 360 px tall image.
		l.width = -1;
		// 图片高度为屏幕宽度的三分之一
		l.height = d.getWidth() / 3;
		viewHolder.iv.setLayoutParams(l);
		ImageHelper.loadUrlImg(act, imageUrl, viewHolder.iv);
		viewHolder.tvProductName.setText(order.getProductName());
		// The price text is split at its first decimal point into two views; for "12.50", tvFee
		// gets "12" and tvFee1 gets ".50", which keeps the point.
		String price = "" + order.getWholesalePrice();
		String intNumber = price.substring(0, price.indexOf("."));
		String intNumber1 = price
				.substring(price.indexOf("."), price.length());
		viewHolder.tvFee.setText(intNumber);
		viewHolder.tvFee1.setText(intNumber1);
		viewHolder.tvUnit.setText("/" + order.getPweightUnit());
		// On click the product at the bound position is read back from the list, put in a map
		// under "data", converted with JsonUtils and passed as the "jsonData" string extra.
		viewHolder.lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(act,
						Purchase_ShopDetial_Act.class);
				Bundle bundle = new Bundle();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("data", arrayList.get(position));
				bundle.putString("jsonData", JsonUtils.toJson(map));
				intent.putExtras(bundle);
				act.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		if (arrayList == null) {
			arrayList = new ArrayList<Order>();
		}
		return arrayList.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		private View convertView;
		private TextView tvProductName;
		private TextView tvFee, tvFee1, tvUnit;
		private LinearLayout lay;
		private RelativeLayout rlayNewItem;
		private ImageView iv;

		public ViewHolder(View itemView) {
			super(itemView);
			convertView = itemView;
			iv = (ImageView) convertView.findViewById(R.id.ivNewItem);// 商品图片
			tvProductName = (TextView) convertView
					.findViewById(R.id.tvNewNameItem);// 名字
			tvFee = (TextView) convertView.findViewById(R.id.tvNewFeeItem);// 价格整
			tvFee1 = (TextView) convertView.findViewById(R.id.tvNewFee1Item);// 价格小数点数
			tvUnit = (TextView) convertView.findViewById(R.id.tvNewUnitItem);// 单位
			lay = (LinearLayout) convertView.findViewById(R.id.layClick);
			rlayNewItem = (RelativeLayout) convertView
					.findViewById(R.id.rlayNewItem);

		}
	}
}
