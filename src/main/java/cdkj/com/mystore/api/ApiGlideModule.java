/*
 * Sends Glide image loads through the same address rewrite as ApiClient. The module registers a
 * factory for GlideUrl to InputStream in place of Glide's default loader for that pair. Each
 * loader it builds rewrites the model URL with ApiClient.target and fetches it with Glide's
 * HttpUrlFetcher, so images follow the mystore.api property.
 */
package cdkj.com.mystore.api;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * 图片请求同样遵从 mystore.api 设置（见 ApiClient），在清单中登记
 */
public class ApiGlideModule implements GlideModule {

    /**
     * Leaves Glide's default options unchanged.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
                return new StreamModelLoader<GlideUrl>() {
                    @Override
                    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
                        // Width and height are ignored and the whole image is fetched from the
                        // rewritten URL; a URL that target cannot parse throws here.
                        return new HttpUrlFetcher(new GlideUrl(ApiClient.target(model.toStringUrl()).toString()));
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }
}
