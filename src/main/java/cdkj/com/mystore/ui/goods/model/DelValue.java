/*
 * Builds the request body for a batch operation on goods. The id list becomes a JSON array, and
 * the account and a numeric type are sent alongside it.
 */
package cdkj.com.mystore.ui.goods.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DelValue {
    public List<String> id = new ArrayList<>();
    public String sysAccount;
    public int type;

    /**
     * On a JSONException the error is printed, and the object is returned with whatever keys were
     * already set.
     */
    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < id.size(); i++) {
                jsonArray.put(id.get(i));
            }
            json.put("id", jsonArray);
            json.put("sysAccount", sysAccount);
            // type is sent as text; for example, 2 becomes "2".
            json.put("type", "" + type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getJsonString() {
        return getJson().toString();
    }
}
