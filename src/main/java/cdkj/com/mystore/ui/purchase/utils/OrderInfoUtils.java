/*
 * Helpers for the cart and order screens that filter order lists by their check flags or quantity
 * and set all check flags at once. Others sum the selected items into price and count labels, or
 * size a dialog to the screen. The filtering methods return new lists holding the same objects,
 * except getRemoveChekeData, which appends to the list it is given. count and initCartFee write
 * their results straight into the TextViews passed in.
 */
package cdkj.com.mystore.ui.purchase.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.ui.purchase.bean.Info;
import cdkj.com.mystore.ui.purchase.bean.Order;
import cdkj.com.mystore.ui.purchase.bean.OrderShopCart;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 订单相关操作
 */
public class OrderInfoUtils {
	private static Context context;

	/**
	 * 获取已选中的订单
	 * @param orderList
	 * @return
	 */
	public static ArrayList<OrderShopCart> getChekeData(ArrayList<OrderShopCart> orderList) {
		ArrayList<OrderShopCart> chekeOrder = new ArrayList<OrderShopCart>();
		for (int i = 0;i<orderList.size();i++) {
			OrderShopCart order = orderList.get(i);
			if (order.isCheck) {
				chekeOrder.add(order);
			}
		}
		return chekeOrder;
	}

	/**
	 * 将已选中的条目追加到列表末尾并返回该列表
	 * @param orderList
	 * @return
	 */
	public static ArrayList<Info> getRemoveChekeData(ArrayList<Info> orderList) {
		Info info = new Info();
		info.list = new ArrayList<>();
		for (int i = 0;i<orderList.size();i++) {
			Info info1 = orderList.get(i);
			// Reads the i-th entry of the i-th Info's list, so the Info at index i needs at least
			// i+1 entries.
			if (info1.list.get(i).isCheck()) {
				orderList.add(info1);
			}
		}
		return orderList;
	}
	public static ArrayList<Order> getChekeData1(ArrayList<Order> orderList) {
		ArrayList<Order> chekeOrder = new ArrayList<Order>();
		for (int i = 0;i<orderList.size();i++) {
			Order order = orderList.get(i);
			// Putting the literal first means a null isFocused doesn't throw; the test simply
			// fails.
			if ("0".equals(order.getIsFocused()) && order.isCheck()) {
				chekeOrder.add(order);
			}
		}
		return chekeOrder;
	}

	/**
	 * 设置购物车页面已选中商品数量
	 * @param tv
	 * @param orderList
	 * @return
	 */
	public static int count(TextView tv,ArrayList<Order> orderList) {
		int count = 0;
		ArrayList<Order> countOrder = getChekeData1(orderList);
		for (int i = 0;i<countOrder.size();i++) {
			count++;
		}
		// For example, three checked items with isFocused "0" give "已选中3个商品" and return 3.
		tv.setText("已选中"+count+"个商品");
		return count;
	}

	public static Dialog showDialog(WindowManager windowManager,Activity context,View view) {
		Dialog dialog = new Dialog(context, R.style.Dialog);
		dialog.setContentView(view);
		// 获取Dialog的Window对象
		Window window = dialog.getWindow();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Both sizes are fractions of the default display, truncated to int: a 1080×1920 display
		// gives a 972×1632 dialog.
		lp.width = (int) (display.getWidth() * 0.9); //设置宽度
		lp.height = (int)(display.getHeight() * 0.85);
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}

	public static void setOrderAllCheke(ArrayList<OrderShopCart> orderList,boolean isCheke){
		for (int i = 0;i<orderList.size();i++) {
			orderList.get(i).isCheck = isCheke;
		}
	}

	/**
	 * 获取购买数量基数大于0的订单
	 * @param orderList
	 * @return
	 */
	public static ArrayList<Order> getAddShopCart(ArrayList<Order> orderList) {
		ArrayList<Order> shopCarOrder = new ArrayList<Order>();
		for (int i = 0;i<orderList.size();i++) {
			Order order = orderList.get(i);
			if (order.getSaleQty() > 0) {
				shopCarOrder.add(order);
			}
		}
		return shopCarOrder;
	}

	/**
	 * 获取订单总金额以及商品件数
	 * @param tvTotalFee
	 * @param tvSubmit
	 * @param orderList
	 * @return
	 */
	public static double initCartFee(TextView tvTotalFee,TextView tvSubmit,ArrayList<OrderShopCart> orderList) {
		ArrayList<OrderShopCart> feeOrder = getChekeData(orderList);
		double totalFee = 0;
		int count = 0;
		for (int i = 0;i<feeOrder.size();i++) {
			count++;
			// For example, checked items 2 × 3.50 and 1 × 10.00 give 17.00, shown as 总计:￥17.00
			// with two decimals.
			totalFee += feeOrder.get(i).saleQty * feeOrder.get(i).wholesalePrice;
			Log.d("debug","金额"+totalFee);
		}
		DecimalFormat df = new DecimalFormat("0.00");  
		tvTotalFee.setText("总计:￥" + df.format(totalFee));
		// A button that already reads 删除 stays 删除. Otherwise it shows 结算 with the checked count,
		// or plain 结算 when nothing is checked.
		if(!tvSubmit.getText().toString().equals("删除"))
		{
			if (count > 0) {
				tvSubmit.setText("结算("+ count + ")");
			}else {
				tvSubmit.setText("结算");
			}
		}else {
			tvSubmit.setText("删除");
		}
		return totalFee;
	}

}
