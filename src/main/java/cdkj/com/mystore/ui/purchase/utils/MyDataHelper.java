/*
 * Stores shopping-cart rows in a local SQLite table named myShopCart. The table is created on
 * first open, with one column per OrderShopCart field plus an autoincrement _id. getMyDataHelper
 * hands out one shared instance, and every data method opens its database through that instance.
 * The writing methods run inside a transaction and close the database before returning, so the
 * next call reopens it. Reads map each row back into a new OrderShopCart.
 */
package cdkj.com.mystore.ui.purchase.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cdkj.com.mystore.ui.purchase.bean.OrderShopCart;

import java.util.ArrayList;

/**
 * 用于初始化数据库
 */
public class MyDataHelper extends SQLiteOpenHelper {
	/**
	 * Shared instance set by getMyDataHelper. The data methods below use it rather than this, so
	 * getMyDataHelper must have been called before any of them.
	 */
	private static MyDataHelper helper;
	private String tablename = "myShopCart";
	/**
	 * Last database opened by a data method; each method reassigns it before using it.
	 */
	private SQLiteDatabase db;
	public MyDataHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * 获取MyDataHelper单例
	 * @param context
	 * @return
	 */
	public static MyDataHelper getMyDataHelper(Context context) {
		// The first caller's context, the fixed name and version 1 are kept; later calls return
		// the same object whatever context they pass.
		if (helper == null) {
			helper = new MyDataHelper(context, "myShopCart", null, 1);
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer tableCreate = new StringBuffer();
		// Only _id has a declared type, so the other columns hold whatever type each value was
		// stored with. productId is unique, so a second insert with the same productId is rejected
		// and the existing row keeps its values.
		tableCreate.append("create table ").append(tablename).append(" (")
				.append("_id integer primary key autoincrement,")
				.append("productName,").append("productId unique,")
				.append("wholesalePrice,").append("category,")
				.append("pweightUnit,").append("compName,")
				.append("imageUrl,").append("date,").append("sysAccount,")
				.append("state,").append("saleQty,").append("brand,")
				.append("isCheck").append(")");
		db.execSQL(tableCreate.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 添加订单
	 * @param order
	 * @return
	 */
	public long addShopCart(OrderShopCart order) {
		long id = 0;
		 db = helper
				.getWritableDatabase();
		try {
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("productName",order.productName);
			values.put("productId",order.productId);
			values.put("wholesalePrice",order.wholesalePrice);
			values.put("category",order.category);
			values.put("pweightUnit", order.pweightUnit);
			values.put("compName", order.compName);
			values.put("imageUrl",order.imageUrl);
			values.put("date",order.date);
			values.put("sysAccount", order.sysAccount);
			values.put("state",order.state);
			values.put("saleQty",order.saleQty);
			values.put("brand", order.brand);
			values.put("isCheck", order.isCheck);
			db.insert(tablename,"_id", values);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// endTransaction commits only if setTransactionSuccessful ran, so an exception while
			// building or inserting the values rolls the insert back.
			db.endTransaction();
			db.close();
		}
		return id;
	}

	/**
	 * 获取所有订单
	 * @return
	 */
	public ArrayList<OrderShopCart> getAllShopCart() {
		 db = helper.getWritableDatabase();
		ArrayList<OrderShopCart> shopCarts = new ArrayList<OrderShopCart>();
		Cursor cursor = db.query(tablename, new String[] { "*" }, null, null, null, null,
				null);
		// Each row becomes a new OrderShopCart. Columns are looked up by name, so their order in
		// the create statement doesn't matter. An empty table gives an empty list.
		while (cursor.moveToNext()) {
			OrderShopCart order = new OrderShopCart();
			order._id= cursor.getInt(cursor.getColumnIndex("_id"));
			order.productName = cursor.getString(cursor.getColumnIndex("productName"));
			order.productId = cursor.getString(cursor.getColumnIndex("productId"));
			order.compName = cursor.getString(cursor.getColumnIndex("compName"));
			order.category = cursor.getString(cursor.getColumnIndex("category"));
			order.brand = cursor.getString(cursor.getColumnIndex("brand"));
			order.wholesalePrice = cursor.getDouble(cursor.getColumnIndex("wholesalePrice"));
			order.pweightUnit = cursor.getString(cursor.getColumnIndex("pweightUnit"));
			order.saleQty = cursor.getInt(cursor.getColumnIndex("saleQty"));
			order.sysAccount = cursor.getString(cursor.getColumnIndex("sysAccount"));
			order.state = cursor.getInt(cursor.getColumnIndex("state"));
			order.date = cursor.getString(cursor.getColumnIndex("date"));
			order.imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
			shopCarts.add(order);
		}
		return shopCarts;
	}

	/**
	 * 删除单个订单
	 * @param id
	 * @return
	 */
	public int deleteOrder(int id) {
		int result = 0;
		 db = helper.getWritableDatabase();
		try {
			db.beginTransaction();
			// The int id is bound as text, and SQLite converts it to match the integer _id column.
			// Returns the number of rows removed, or 0 when none match or the delete throws.
			result = db.delete(tablename, "_id=?", new String[] { "" + id });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return result;
	}

	/**
	 * 删除所有订单
	 * @return
	 */
	public int deleteAllShopCart() {
		int result = 0;
		db =  helper.getWritableDatabase();
		try {
			db.beginTransaction();
			// A null where clause removes every row, and the number removed is returned.
			result = db.delete(tablename, null,null);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return result;
	}

	/**
	 * 更新订单数量
	 * @param shop
	 * @param id
	 * @return
	 */
	public int update(OrderShopCart shop,int id) {
		int result = 0;
		db =  helper.getWritableDatabase();
		try {
			db.beginTransaction();
			ContentValues values = new ContentValues();
			// Only saleQty is written; the rest of shop is ignored, and id alone picks the row.
			values.put("saleQty", shop.saleQty);
			result = db.update(tablename, values, "_id=?", new String[] { "" + id });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return result;
	}

	
}
