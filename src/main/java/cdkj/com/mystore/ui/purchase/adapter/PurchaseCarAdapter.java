/*
 * Shows the purchase cart grouped by supplier. Each row holds the company name, a group checkbox
 * and a nested ListView of that group's items, backed by a ShopCartAdapter. Checking or unchecking
 * a group passes the new state to OrderInfoUtils for the group's items. It then recomputes the
 * total and submit views over the whole cart in PurchaseShopCart_Act.orderAllList and redraws the
 * nested list.
 */
package cdkj.com.mystore.ui.purchase.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.ui.purchase.PurchaseShopCart_Act;
import cdkj.com.mystore.ui.purchase.bean.OrderShopInfo;
import cdkj.com.mystore.ui.purchase.utils.OrderInfoUtils;

import java.util.List;

/**
 * 采购购物车（按供应商分组）
 *
 */
public class PurchaseCarAdapter extends BaseAdapter {
	private List<OrderShopInfo> Infolist;
	private Activity act;
	/**
	 * Shared with each ShopCartAdapter, so group and item changes update the same total view.
	 */
	private TextView mtotalFee;
	private TextView mtvSubmit;

	public PurchaseCarAdapter(Activity act, TextView mbtSubmit,
			TextView mtotalFee, List<OrderShopInfo> alllist) {
		this.act = act;
		this.mtvSubmit = mbtSubmit;
		this.mtotalFee = mtotalFee;
		this.Infolist = alllist;
	}

	@Override
	public int getCount() {
		return Infolist.size();
	}

	@Override
	public Object getItem(int position) {
		return Infolist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder hoder;
		if (convertView == null) {
			hoder = new ViewHolder();
			convertView = LayoutInflater.from(act).inflate(
					R.layout.pur_shopcart_item, null);
			hoder.tvCompany = (TextView) convertView
					.findViewById(R.id.tvShopCartCompany);
			hoder.cb = (CheckBox) convertView.findViewById(R.id.cbShopCart);
			hoder.listView = (ListView) convertView
					.findViewById(R.id.exShopCartListview);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHolder) convertView.getTag();
		}
		final OrderShopInfo info = Infolist.get(position);
		hoder.tvCompany.setText(info.getCompName());
		// A new ShopCartAdapter is built on every bind, so a recycled row shows the current
		// group's items rather than the previous group's.
		final ShopCartAdapter adapter = new ShopCartAdapter(info.list, act,
				mtotalFee, mtvSubmit);
		hoder.listView.setAdapter(adapter);
		// The old listener is removed first, because a recycled checkbox still holds the listener
		// of the group it showed before, and setting the state would run it against the wrong
		// group.
		hoder.cb.setOnCheckedChangeListener(null);
		hoder.cb.setChecked(info.isCheck());
		final ViewHolder holder = hoder;
		hoder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean ischeck) {
				holder.cb.setChecked(ischeck);
				// Saving the flag in the model lets the next bind restore the checkbox after
				// recycling.
				info.setCheck(ischeck);
				OrderInfoUtils.setOrderAllCheke(info.getList(), ischeck);
				OrderInfoUtils.initCartFee(mtotalFee, mtvSubmit,
						PurchaseShopCart_Act.orderAllList);
				adapter.notifyDataSetChanged();
			}
		});
		// The saved state was already applied above with no listener attached, so this does not
		// fire the listener or change the group's items.
		hoder.cb.setChecked(info.isCheck());
		return convertView;

	}

	class ViewHolder {
		private CheckBox cb;
		private TextView tvCompany;
		private ListView listView;
	}
}
