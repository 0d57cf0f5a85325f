/*
 * Keeps a local SQLite table of user names and passwords in the database myStore at version 1, and
 * onCreate builds the table the first time it is opened. insertUser first reads every row through
 * queryUser. If a row already has the same userName, it writes with replace under that row's _id,
 * so each name keeps a single row; otherwise it inserts a new row. deleteUser removes one row by
 * _id. queryUser returns every row as a User object holding the three columns.
 */
package cdkj.com.mystore.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cdkj.com.mystore.utils.LogUtils;

import java.util.ArrayList;

/**
 * data base user
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    private final String TAG = "loginDB";
    /**
     * Table name shared by the create statement and every insert, query and delete below.
     */
    private final static String TableName = "user";

    /**
     * Opens the fixed database myStore at version 1 with the default cursor factory.
     */
    public DataBaseHelper(Context context) {
        super(context, "myStore", null, 1);
    }

    public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // _id is filled by AUTOINCREMENT on insert, and that is the id queryUser later puts into
        // each User.
        sqLiteDatabase.execSQL("create table " + TableName + "(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userName TEXT," +
                "passWord TEXT)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * 添加用户
     */
    public void insertUser(String user, String pass) {
        ContentValues cv = new ContentValues();
        cv.put("userName", user);
        cv.put("passWord", pass);
        SQLiteDatabase dbWrit = this.getWritableDatabase();

        boolean contains = false;
        int containsID = -1;

        // Scans all rows in memory for the name; matching uses case-sensitive String.equals and
        // stops at the first hit.
        ArrayList<User> users = queryUser();
        for (User u : users) {
            if (user.equals(u.userName)) {
                contains = true;
                containsID = u.id;
                break;
            }
        }

        if (contains) {
            // Putting the found _id makes replace overwrite that row, e.g. saving name a twice
            // leaves one row holding the second password.
            cv.put("_id", containsID);
            dbWrit.replace(TableName, null, cv);
            LogUtils.w(TAG, "replace = " + user);
        } else {
            dbWrit.insert(TableName, null, cv);
            LogUtils.w(TAG, "insert = " + user);
        }
        // Closes the connection after the single write; the next getWritableDatabase call opens it
        // again.
        dbWrit.close();
    }

    public ArrayList<User> queryUser() {
        //将数据库中的数据存到这个数组
        ArrayList<User> users = new ArrayList<>();
        SQLiteDatabase dbRead = this.getReadableDatabase();

        // Reads all columns with no filter or ordering; an empty table gives an empty list.
        Cursor c = dbRead.query(TableName, null
                , null, null, null, null, null, null);
        while (c.moveToNext()) {
            User user = new User();
            user.id = c.getInt(c.getColumnIndex("_id"));
            user.userName = c.getString(c.getColumnIndex("userName"));
            user.passWord = c.getString(c.getColumnIndex("passWord"));
            users.add(user);
        }
        c.close();
        return users;
    }


    public void deleteUser(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes by primary key; an id with no row deletes nothing.
        db.delete(TableName, "_id=?", new String[]{String.valueOf(id)});
        LogUtils.w(TAG, "delete = " + id);


    }

    /**
     * Inner class, so each User belongs to a DataBaseHelper instance; queryUser fills all three
     * fields from one row.
     */
    public class User {
        public int id;
        public String userName;
        public String passWord;
    }
}
