/*
 * Converts between objects and JSON through one static Gson that writes nulls, leaves HTML
 * unescaped and routes String values through StringConverter. The simple conversions swallow
 * failures and return an empty string or null. The Type-based toObj checks the server's code field
 * and, when it is not 0, rebuilds the payload as a ResponseBean holding only code and message.
 * toList and toMap build their generic target type at runtime and turn a null result into an empty
 * collection.
 */
package cdkj.com.mystore.utils;

import android.text.TextUtils;

import cdkj.com.mystore.ui.house_keeping.moudle.bean.ResponseBean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtils {

    /**
     * 创建Gson，注册String的TypeAdapter
     */
    private static final Gson gson = new GsonBuilder()
            .serializeNulls()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .disableHtmlEscaping()
            .registerTypeAdapter(String.class, new StringConverter())
            .create();

    /**
     * 将Object 转换为json 字符串的格式
     *
     * @param obj
     * @return json
     */
    public static String toJsonStr(Object obj) {
        // A null object gives an empty string, not the JSON literal null, and so does any
        // serialization exception.
        String result = "";

        try {
            result = (obj == null ? "" : gson.toJson(obj));
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 将json字符串转换为 Obj
     *
     * @param jsonStr
     * @param obj
     * @return
     */
    public static <T> T toObj(String jsonStr, Class<T> obj) {
        T t = null;
        // A null class or empty text skips parsing, and parse exceptions are swallowed, so null
        // covers both cases.
        if (obj != null && !TextUtils.isEmpty(jsonStr)) {
            try {
                t = gson.fromJson(jsonStr, obj);
            } catch (Exception e) {
            }
        }
        return t;
    }

    /**
     * 解析服务器返回数据统一处理
     *
     * @param jsonStr
     * @param type
     * @param <T>
     * @return
     */
    public static <T> T toObj(final String jsonStr, Type type) {
        System.out.println("toObj.type = " + type.getClass().getSimpleName());
        T t;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // A missing code becomes -1 and is handled as an error response.
            int code = jsonObject.optInt("code", -1);
            String jsonString = jsonStr;
            if (code != 0) {
                // getString throws JSONException when message is absent, which sends control to
                // the catch branch.
                String msg = jsonObject.getString("message");
                ResponseBean<T> responseBean = new ResponseBean<>();
                responseBean.setCode(code);
                responseBean.setMessage(msg);
                responseBean.setData(null);
                // The original data is dropped: {"code":5,"message":"x","data":{...}} is
                // re-serialized as code 5, message x and data null, then parsed into type.
                jsonString = gson.toJson(responseBean);
            }
            t = gson.fromJson(jsonString, type);

        } catch (JSONException e) {
            // Reached when the text is not a JSON object or lacks message; a code -1 response with
            // the message 数据异常 is built instead.
            ResponseBean<T> responseBean = new ResponseBean<>();
            responseBean.setCode(-1);
            responseBean.setMessage("数据异常");
            responseBean.setData(null);
            t = gson.fromJson(responseBean.toString(), type);
        }

        return t;
    }

    /**
     * 将json字符串转换为 List<T>
     *
     * @param jsonStr
     * @param clz     泛型
     * @return List<T>
     */
    public static <T> List<T> toList(String jsonStr, Class<T> clz) {
        // ArrayListType makes Gson build an ArrayList of clz; null or empty input gives null from
        // Gson, which becomes an empty list.
        List<T> list = gson.fromJson(jsonStr, new ArrayListType(clz));
        if (list == null) {
            list = new ArrayList<T>();
        }
        return list;
    }

    /**
     * 将json字符串转换为 Map<String, T>
     *
     * @param jsonStr
     * @param clz     泛型
     * @return Map<String, T>
     */
    @SuppressWarnings("Unchecked")
    public static <T> Map<String, T> toMap(String jsonStr, Class<T> clz) {
        // TypeToken.getParameterized supplies Map<String, clz> at runtime, since clz is only known
        // as a Class value.
        Map<String, T> map = gson.fromJson(jsonStr, TypeToken.getParameterized(Map.class, String.class, clz).getType());
        if (map == null) {
            map = new HashMap<String, T>();
        }
        return map;
    }

    /**
     * 实现ArrayList parameterized type
     */
    private static class ArrayListType implements ParameterizedType {
        /**
         * Describes ArrayList<elementType> with no owner type, which is all Gson needs to pick the
         * element adapter.
         */
        private Type elementType;

        private ArrayListType(Type elementType) {
            this.elementType = elementType;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{elementType};
        }

        @Override
        public Type getRawType() {
            return ArrayList.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }

    public static class StringConverter implements JsonSerializer<String>, JsonDeserializer<String> {
        @Override
        public String deserialize(JsonElement json, Type arg1, JsonDeserializationContext arg2) throws JsonParseException {
            // Returns the primitive as text, so numbers and booleans become strings; an object or
            // array in a String field makes getAsJsonPrimitive throw.
            return json.getAsJsonPrimitive().getAsString();
        }

        @Override
        public JsonElement serialize(String src, Type arg1, JsonSerializationContext arg2) {
            // The text null, or a null reference, is written as an empty string; any other value
            // is written unchanged.
            return src == null || src.equals("null") ? new JsonPrimitive("") : new JsonPrimitive(src.toString());
        }
    }
}
