/*
 * Saves small values in SharedPreferences: the cart map as one JSON string in the shopCartData
 * file, and a province, city and district in the location file. Each getter returns an empty
 * string when its key was never saved.
 */
package cdkj.com.mystore.ui.purchase.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Map;

/**
 * @describe 本地保存相关数据
 */
public class SharPrefreUtils {
	private static final String location = "location";
	/**
	 * 
	 * @describe  保存购物车数据
	 * @param context
	 * @param map
	 */
	public static void setShopCart(Context context,Map<String,List<Object>> map){
		SharedPreferences sharedPre = context.getSharedPreferences("shopCartData", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPre.edit();
		// JsonUtils writes null fields as empty strings, zeros, empty lists or false rather than
		// dropping them.
		editor.putString("carListData", JsonUtils.toJson(map));
		// commit writes the change synchronously before returning.
		editor.commit();
	}

	public static String getShopCart(Context context){
		SharedPreferences sharedPre = context.getSharedPreferences("shopCartData", Context.MODE_PRIVATE);
		return sharedPre.getString("carListData", "");
	}
	public static void setSaveLocation(Context context,String province,String city,
			                                         String distCounty){
		SharedPreferences sharedPre = context.getSharedPreferences(location, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putString("province", province);
		editor.putString("city", city);
		// All three values are saved in one commit, so each new call replaces every one of them.
		editor.putString("distCounty", distCounty);
		editor.commit();
	}
	public static String getProvince(Context context){
		SharedPreferences sharedPre = context.getSharedPreferences(location, Context.MODE_PRIVATE);
		return sharedPre.getString("province", "");
	}
	public static String getCity(Context context){
		SharedPreferences sharedPre = context.getSharedPreferences(location, Context.MODE_PRIVATE);
		return sharedPre.getString("city", "");
	}
	public static String getDistCounty(Context context){
		SharedPreferences sharedPre = context.getSharedPreferences(location, Context.MODE_PRIVATE);
		return sharedPre.getString("distCounty", "");
	}
}
