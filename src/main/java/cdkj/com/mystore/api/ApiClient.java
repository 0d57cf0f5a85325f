/*
 * Sends OkHttp calls through one shared client and, when the mystore.api system property is set,
 * rewrites each target URL first. Both request methods pass the URL through target, enqueue the
 * call and return it so the caller can cancel it.
 */
package cdkj.com.mystore.api;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 发送接口请求。设置了系统属性 mystore.api（如 http://127.0.0.1:8080）时，
 * 所有请求改发到该地址，路径和参数不变。
 */
public class ApiClient {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * The callback runs on an OkHttp worker thread, not on the UI thread.
     */
    public static Call postAsynHttp(String url, RequestBody body, Callback callback) {
        Call call = client.newCall(new Request.Builder().url(target(url)).post(body).build());
        call.enqueue(callback);
        return call;
    }

    public static Call getAsynHttp(String url, Callback callback) {
        Call call = client.newCall(new Request.Builder().url(target(url)).get().build());
        call.enqueue(callback);
        return call;
    }

    public static void cancelAll() {
        client.dispatcher().cancelAll();
    }

    public static HttpUrl target(String url) {
        // A malformed url or property value makes HttpUrl.get throw IllegalArgumentException.
        HttpUrl httpUrl = HttpUrl.get(url);
        String api = System.getProperty("mystore.api");
        if (api == null || api.isEmpty()) {
            return httpUrl;
        }
        HttpUrl base = HttpUrl.get(api);
        HttpUrl.Builder builder = httpUrl.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port());
        // OkHttp leaves { } | as they are in a query (GET params carrying JSON); the machine's
        // server takes them only percent-encoded, which means the same
        String query = httpUrl.encodedQuery();
        if (query != null) {
            // Only raw characters match, so a={b} becomes a=%7Bb%7D; without the property the
            // query is left as it is.
            builder.encodedQuery(query.replace("{", "%7B").replace("}", "%7D").replace("|", "%7C"));
        }
        return builder.build();
    }
}
