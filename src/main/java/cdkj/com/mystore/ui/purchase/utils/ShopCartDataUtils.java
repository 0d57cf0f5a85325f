/*
 * Groups cart items by company name into OrderShopInfo entries, one per company. Each group is
 * serialized with JsonUtils and parsed back with org.json into new OrderShopCart objects. The
 * returned items are therefore copies that carry only the fields read in the loop.
 */
package cdkj.com.mystore.ui.purchase.utils;

import cdkj.com.mystore.ui.purchase.bean.OrderShopCart;
import cdkj.com.mystore.ui.purchase.bean.OrderShopInfo;
import cdkj.com.mystore.utils.LazyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @describe 解析购物车数据
 */
public class ShopCartDataUtils {

	public static List<OrderShopInfo> shopCartData(List<OrderShopCart> mShopCart,List<OrderShopInfo> listInfo){
		Map<String, List<OrderShopCart>> ret = new HashMap<String, List<OrderShopCart>>();
		for (OrderShopCart shopCart : mShopCart) {
			// Items whose compName LazyUtil.isEmpty reports as empty share the key "null". A
			// HashMap keeps no order, so the order of groups in the result is not defined.
			String key = LazyUtil.isEmpty(shopCart.compName) ? "null":shopCart.compName;
			if( ret.containsKey(key)){
				ret.get(key).add(shopCart);
			}else {
				List<OrderShopCart> list = new ArrayList<OrderShopCart>();
				list.add(shopCart);
				ret.put(key, list);
			}
		}
		
		System.out.println("jsonret解析"+JsonUtils.toJson(ret));

		// The listInfo argument is replaced here, so callers must use the return value.
		listInfo = new ArrayList<OrderShopInfo>();
		Iterator<Map.Entry<String, List<OrderShopCart>>> entries = ret.entrySet().iterator();
		while (entries.hasNext()) {
		    Map.Entry<String, List<OrderShopCart>> entry = entries.next();
		    OrderShopInfo shopInfo = new OrderShopInfo();
		    shopInfo.setCompName(entry.getKey()+"");
		    
		    Map<String, Object> params= new HashMap<String, Object>();
			params.put("list", entry.getValue());
			shopInfo.list = new ArrayList<OrderShopCart>();
			String jsonmap = JsonUtils.toJson(params);
		    // The serialized JSON is parsed as is, so escapes inside string values are kept.
		    System.out.println("装成后"+jsonmap);
		    
			try {
				JSONObject object = new JSONObject(jsonmap);
				JSONArray array = object.getJSONArray("list");
				for(int i = 0 ; i<array.length();i++){
					JSONObject ob = array.getJSONObject(i);
					OrderShopCart order = new OrderShopCart();
					// Fields not read here (category, brand, state, date, isCheck) are not copied
					// into the new object.
					order.compName = ob.getString("compName");
					order.saleQty = ob.getInt("saleQty");
					order.sysAccount = ob.getString("sysAccount");
					order.productName = ob.getString("productName");
					order.productId = ob.getString("productId");
					order.pweightUnit = ob.getString("pweightUnit");
					order.imageUrl = ob.getString("imageUrl");
					order.wholesalePrice = ob.getDouble("wholesalePrice");
					order._id = ob.getInt("_id");
					shopInfo.list.add(order);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			listInfo.add(shopInfo);
		}
		
		return listInfo;
	}
}
