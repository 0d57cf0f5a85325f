package cdkj.com.mystore.ui.purchase.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.reflect.Type;
import java.util.List;

public final class JsonUtils{
	/**
	 * With these flags a null field still appears in the output: numbers as 0, strings as "",
	 * lists as [] and booleans as false, so readers never see a missing key.
	 */
	private static SerializerFeature[] FEATURES = new SerializerFeature[] {
		SerializerFeature.WriteMapNullValue, SerializerFeature.WriteNullNumberAsZero,
		SerializerFeature.WriteNullStringAsEmpty, SerializerFeature.WriteNullListAsEmpty,
		SerializerFeature.WriteNullBooleanAsFalse };

	private JsonUtils() {
	}

	/**
	 * Java对象 to json
	 * 
	 * @param value
	 * @return
	 */
	public static String toJson(Object value) {
		// Every object goes through the shared FEATURES, so toJson output never omits null fields.
		return JSON.toJSONString(value, FEATURES);
	}

	/**
	 * Json对象 to Java对象
	 * 
	 * @param <T>
	 * @param json
	 * @param valueType
	 * @return
	 */
	public static <T> T toObject(String json, Class<T> valueType) {
		return JSON.parseObject(json, valueType);
	}

	/**
	 * Json对象 to Java对象
	 * 
	 * @param <T>
	 * @param json
	 * @param javaType
	 * @return
	 */
	public static <T> T toObject(String json, Type javaType) {
		// Use this overload for generic targets such as a parameterized List type, which a Class
		// cannot express.
		return JSON.parseObject(json, javaType);
	}

	/**
	 * 通过解析json数组获取集合 param in 要解析的json数组 eg:[{"name":"zz"}]; clsT :
	 * 需要解析的对象的字节码
	 */
	public static <T> List<T> getObjectsFromJson(String in, Class<T> clsT) {
		// Expects a JSON array at the top level, one element per clsT instance.
		return JSON.parseArray(in, clsT);
	}
}
