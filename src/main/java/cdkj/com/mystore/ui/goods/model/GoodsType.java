/*
 * Parses a two-level category tree from a JSON response string. Each top category becomes a
 * DataBean, and its child categories become CategorysListBean entries. At both levels the id is
 * taken from the category key. isSucc is true only when the server code was 0 and parsing finished
 * without a JSONException.
 */
package cdkj.com.mystore.ui.goods.model;

import cdkj.com.mystore.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsType {
    /**
     * Taken from the response with a default of -1, and set to -1 whenever parsing throws.
     */
    public int code;
    public String message;
    public ArrayList<DataBean> data = new ArrayList<>();

    public GoodsType(String jsonstr) {
        DataBean db;
        try {
            JSONObject jsonObject = new JSONObject(jsonstr);
            code = jsonObject.optInt("code", -1);
            message = jsonObject.optString("message");
            // Created before the code check, so data is non-null after a successful parse even on
            // failure codes. It stays empty if the string is not valid JSON.
            data = new ArrayList<>();
            if (code == 0) {
                JSONArray jsonarr = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonarr.length(); i++) {
                    db = new DataBean();
                    JSONObject json1 = jsonarr.getJSONObject(i);
                    db.mergerName = json1.getString("mergerName");
                    db.name = json1.getString("name");
                    // The JSON key is category, but the value is stored in id.
                    db.id = json1.getString("category");
                    JSONArray ja = json1.getJSONArray("categorysList");
                    db.categorysList = new ArrayList<>();
                    for (int j = 0; j < ja.length(); j++) {
                        DataBean.CategorysListBean cb = new DataBean.CategorysListBean();
                        JSONObject json2 = ja.getJSONObject(j);
                        cb.mergerName = json2.getString("mergerName");
                        cb.name = json2.getString("name");
                        cb.id = json2.getString("category");
                        db.categorysList.add(cb);
                    }
                    // A DataBean is added only after all of its children parse. A failure partway
                    // leaves the earlier DataBeans in data, since the catch does not clear it, so
                    // callers should check isSucc before reading data.
                    data.add(db);
                    LogUtils.i("goodsType","ServiceTypeBean = " + json1.toString());
                }
            }
        } catch (JSONException e) {
            code = -1;
            e.printStackTrace();
        }
    }
    public  boolean isSucc(){
        return code == 0;
    }
    public static class DataBean {
        public String mergerName;
        public String name;
        public String id;
        public ArrayList<CategorysListBean> categorysList;

        public static class CategorysListBean {
            /**
             * mergerName : MU质量
             * name : 酥点饼干
             * id : 2017102514211780723575437e1
             */

            public String mergerName;
            public String name;
            public String id;
        }
    }
}
