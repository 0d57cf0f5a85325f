/*
 * Converts between server JSON and lists of TreeItemModel. The two parse methods read a "data"
 * array, each with its own field names, into items in array order, then mark every item that some
 * other item names as its parent. parseBuilder writes items back as a JSON array string in a form
 * body. On a JSONException the items read so far are kept and the child marking still runs.
 */
package cdkj.com.mystore.ui.type.model;

import cdkj.com.mystore.utils.LogUtils;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 类型树
 */
public class TypeTreeModel {

    public TypeTreeModel() {

    }

    /**
     * Every item gets an empty parentMergerName and the server's mergerName as is, so the server
     * text is not overwritten.
     */
    public static ArrayList<TreeItemModel> parseModel(String jsonValue) {
        ArrayList<TreeItemModel> values = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonValue);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                String contentText = json.getString("name");
                int level = json.getInt("levelType");
                // Numeric ids are read as int and widened to long to match TreeItemModel.
                long id = json.getInt("dcId");
                long parentId = json.getInt("dcPId");
                String keyId = json.getString("id");
                String mergerName = json.getString("mergerName");
                String category = json.getString("category");
                TreeItemModel value = new TreeItemModel(level, id, parentId, "", contentText, mergerName, keyId);
                value.setCategory(category);
                values.add(value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //检测是否有子级
        for (int j = 0; j < values.size(); j++) {
            long id = values.get(j).getId();
            for (int k = 0; k < values.size(); k++) {
                long parentId = values.get(k).getParendId();
                if (id == parentId) {
                    values.get(j).setHasChildren(true);
                    break;
                }
            }
        }
        return values;
    }

    /**
     * Uses the same field names that parseModel reads, so parsed items round-trip. The expanded,
     * edit and has-children flags are not sent. org.json's put drops a key whose value is null, so
     * a null category is omitted. On a JSONException only sysAccount is in the form.
     */
    public static FormBody.Builder parseBuilder(String sysAccount, ArrayList<TreeItemModel> values) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("sysAccount", sysAccount);
        try {
            JSONArray jsonArray = new JSONArray();
            for (TreeItemModel value : values) {
                JSONObject json = new JSONObject();
                json.put("dcId", value.getId());
                json.put("dcPId", value.getParendId());
                json.put("id", value.getKeyId());
                json.put("name", value.getContentText());
                json.put("levelType", value.getLevel());
                json.put("mergerName", value.getMergerName());
                json.put("category", value.getCategory());
                jsonArray.put(json);
            }
            String value = jsonArray.toString();
            LogUtils.w("typeTree", "提交分类信息 = " + value);
            builder.add("categoryList", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return builder;
    }


    /**
     * Reads a second response shape: "id" becomes both the local id and the server key, and
     * "categoryName" is the text. setContentText also sets mergerName here, from a
     * parentMergerName that is still null.
     */
    public static ArrayList<TreeItemModel> purchParseModel(String jsonValue) {

        ArrayList<TreeItemModel> values = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonValue);
            JSONArray jsonArray = jsonObject.getJSONArray("data");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                TreeItemModel value = new TreeItemModel();
                value.setId(json.getInt("id"));
                value.setLevel(json.getInt("levelType"));
                value.setContentText(json.getString("categoryName"));
                value.setKeyId(json.getString("id"));
                value.setParendId(json.getInt("parentId"));
                values.add(value);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        //检测是否有子级
        for (int j = 0; j < values.size(); j++) {
            long id = values.get(j).getId();
            for (int k = 0; k < values.size(); k++) {
                long parentId = values.get(k).getParendId();
                if (id == parentId) {
                    values.get(j).setHasChildren(true);
                    break;
                }
            }
        }

        return values;
    }

}
