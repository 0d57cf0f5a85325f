/*
 * Wraps Glide calls that load resources, URLs and GIFs into ImageViews with chosen scaling,
 * placeholder and disk-cache settings, plus a few standalone image tasks. getBitMapForUrl fetches
 * a 480x720 bitmap on a new thread and hands it to the listener stored by setGetBitmap, so the
 * listener must be set before the call and is shared by all callers. clearDiskCache also runs off
 * the main thread, imgZoom scales a view, and the compress pair shrinks a file into
 * Constants.COMPRESS_PATH with CompressHelper.
 */
package cdkj.com.mystore.utils;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cdkj.com.mystore.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nanchen.compresshelper.CompressHelper;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * Glide加载帮助类
 */
public class ImageHelper {


    /**
     * One static callback shared by every getBitMapForUrl call; setting a new one replaces the
     * previous one.
     */
    private static GetBitmap getBitmap;

    public static void setGetBitmap(GetBitmap getBitmap) {
        ImageHelper.getBitmap = getBitmap;
    }

    public static void getBitMapForUrl(final Activity activity, final String url) {
        //在子线程中获取Bitmap
        new Thread(new Runnable() {
            public void run() {
                try {
                    // get() blocks until Glide finishes, which is why this runs on its own thread;
                    // the result is centre-cropped to 480x720.
                    Bitmap bitmap = Glide.with(activity)
                            .load(url)
                            .asBitmap()
                            .centerCrop()
                            .into(480, 720)
                            .get();
                    // The callback runs on this worker thread, not the UI thread; with no listener
                    // set, the bitmap is dropped.
                    if (getBitmap != null) {
                        getBitmap.getBitMapForUrl(bitmap);
                    }

                } catch (InterruptedException | ExecutionException ex) {
                    // Failures are only printed, and the callback is not invoked.
                    ex.printStackTrace();
                }
            }
        }).start();


    }


    public interface GetBitmap {
        void getBitMapForUrl(Bitmap bitmap);
    }


    /**
     * 从资源文件中加载图片
     *
     * @param activity
     * @param drawable
     * @param displayView
     */
    public static void loadDrawableImg(Activity activity, int drawable, ImageView displayView) {
        // Loads a resource id with full disk caching and a fade-in, cropped to fill the view.
        Glide.with(activity)
                .load(drawable)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .centerCrop()
                .into(displayView);
    }


    /**
     * 从资源文件中加载图片
     *
     * @param activity
     * @param drawable
     * @param displayView
     */
    public static void loadDrawableImg(Activity activity, String drawable, ImageView displayView) {
        // Same as the int overload, but the string is handed to Glide as a path or URL.
        Glide.with(activity)
                .load(drawable)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .centerCrop()
                .into(displayView);
    }

    /**
     * 从资源文件中加载图片
     *
     * @param activity
     * @param drawable
     * @param displayView
     */
    public static void loadFitCenterDrawableImg(Activity activity, String drawable, ImageView displayView) {
        // Same as the string loadDrawableImg, except that fitCenter scales the whole image inside
        // the view instead of cropping it.
        Glide.with(activity)
                .load(drawable)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .fitCenter()
                .into(displayView);
    }


    /**
     * 从网络中加载图片
     *
     * @param activity
     * @param imgUrl
     * @param displayView
     */
    public static void loadUrlImg(Activity activity, String imgUrl, ImageView displayView) {
        // Shows a 30% thumbnail first, caches only the downloaded original on disk, and uses
        // default_image while loading and on failure.
        Glide.with(activity)
                .load(imgUrl)
                .crossFade()
                .centerCrop()
                .thumbnail(0.3f)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.default_image)
                .error(R.drawable.default_image)
                .into(displayView);
    }

    /**
     * 从网络中加载图片
     *
     * @param activity
     * @param imgUrl
     * @param displayView
     */
    public static void loadUrlImgNoCacheNoDefaultImg(Activity activity, String imgUrl, ImageView displayView) {
        // Has no placeholder, error image or disk cache, so each load goes back to the source
        // unless Glide's memory cache already holds it.
        Glide.with(activity)
                .load(imgUrl)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(displayView);
    }


    /**
     * 从网络中加载图片
     *
     * @param activity
     * @param imgUrl
     * @param displayView
     */
    public static void loadUrlImgFitCenter(Activity activity, String imgUrl, ImageView displayView) {
        // Delegates with default_image as the placeholder.
        loadUrlImgFitCenter(activity, R.drawable.default_image, imgUrl, displayView);
    }

    /**
     * 图片不裁切
     *
     * @param activity
     * @param defaultImgDrawable
     * @param imgUrl
     * @param displayView
     */
    public static void loadUrlImgFitCenter(Activity activity, int defaultImgDrawable, String imgUrl, ImageView displayView) {
        // The caller supplies the placeholder, but the error image is always default_image.
        Glide.with(activity)
                .load(imgUrl)
                .crossFade()
                .fitCenter() //这条是不裁切图片
                .thumbnail(0.3f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defaultImgDrawable)
                .error(R.drawable.default_image)
                .into(displayView);
    }

    /**
     * 图片居中裁切
     *
     * @param mActivity
     * @param imgUrl
     * @param displayView
     */
    public static void loadUrlImgCenterCrop(Activity mActivity, String imgUrl, ImageView displayView) {
        // Disk cache is off, and there is no crossfade or thumbnail, unlike the other URL loaders.
        Glide.with(mActivity)
                .load(imgUrl)
                .placeholder(R.drawable.default_image)
                .error(R.drawable.default_image)
                .centerCrop()//图片居中裁切
                .diskCacheStrategy(DiskCacheStrategy.NONE)//不使用磁盘缓存
                .into(displayView);
    }


    /**
     * 加载Gif
     *
     * @param mActivity
     * @param imgUrl
     * @param displayView
     */
    public static void loadGif(Activity mActivity, String imgUrl, ImageView displayView) {
        //明确指定加载的是GifDrawable，图片不是Gif时加载会失败
        Glide.with(mActivity)
                .load(imgUrl)
                .asGif()
                .into(displayView);
    }


    /**
     * Loads a resource id, not a URL, and delegates with default_image as the placeholder.
     */
    public static void loadUrlImgCenterCrop(Activity activity, int imgDrawable, ImageView displayView) {
        loadUrlImgCenterCrop(activity, R.drawable.default_image, imgDrawable, displayView);
    }


    /**
     * @param activity
     * @param defultImgDrawable
     * @param imgDrawable
     * @param displayView
     */
    public static void loadUrlImgCenterCrop(Activity activity, int defultImgDrawable, int imgDrawable, ImageView displayView) {
        // On failure it falls back to default_image rather than to the given placeholder.
        Glide.with(activity)
                .load(imgDrawable)
                .crossFade()
                .centerCrop()
                .thumbnail(0.3f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defultImgDrawable)
                .error(R.drawable.default_image)
                .into(displayView);
    }

    public static void loadUrlImgCenterCrop(Activity activity, int defultImgDrawable, String imgUrl, ImageView displayView) {
        // Unlike the resource overload, the caller's drawable serves as both placeholder and error
        // image.
        Glide.with(activity)
                .load(imgUrl)
                .crossFade()
                .centerCrop()
                .thumbnail(0.3f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defultImgDrawable)
                .error(defultImgDrawable)
                .into(displayView);
    }


    /**
     * 清除磁盘缓存
     *
     * @param context 上下文
     */
    public static void clearDiskCache(final Context context) {

        //必须在子线程执行
        new Thread(new Runnable() {
            // Glide requires clearDiskCache off the main thread, so it runs on a new thread;
            // completion is not reported back.
            @Override
            public void run() {
                //清除本地缓存
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }


    /**
     * 放大缩小动画
     *
     * @param img        需要缩放的控件
     * @param zoomNum    缩放量
     * @param time       缩放时间
     * @param xmlListner 动画监听
     */
    public static void imgZoom(ImageView img, float zoomNum, int time, AnimatorListenerAdapter xmlListner) {
        // Both axes animate from 1.0 to zoomNum, so 1.2 enlarges the view by 20% and 0.5 halves
        // it.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(img, "scaleX", 1.0f, zoomNum);

        ObjectAnimator animatorY = ObjectAnimator.ofFloat(img, "scaleY", 1.0f, zoomNum);

        AnimatorSet animatorSet = new AnimatorSet();

        // setDuration gives both animators the same time in milliseconds, and play().with() starts
        // them together.
        animatorSet.setDuration(time).play(animatorX).with(animatorY);//两个动画同时开始

        animatorSet.start();

        animatorSet.addListener(xmlListner);

    }


    /**
     * 压缩图片，最大尺寸为1024*1920
     *
     * @param context     上下文
     * @param fileName    输出文件名字
     * @param oldFile     原文件
     * @return 压缩后的新文件
     */
    public static File compress(final Context context, final String fileName, File oldFile) {

        // Scales the image to fit within 1024x1920 and encodes it as JPEG at quality 80 under
        // fileName in COMPRESS_PATH; the File returned is CompressHelper's result.
        return new CompressHelper.Builder(context)
                .setMaxWidth(1024)  // 最大宽度
                .setMaxHeight(1920) // 最大高度
                .setQuality(80)    // 压缩质量
                .setFileName(fileName) // 输出文件名
                .setCompressFormat(Bitmap.CompressFormat.JPEG) // 压缩为jpg格式
                .setDestinationDirectoryPath(Constants.COMPRESS_PATH)//输出路径
                .build()
                .compressToFile(oldFile);

    }


    public static String compress(final Context context, final String oldFilePath) {

        // The current time in milliseconds names the output, so two calls in the same millisecond
        // share one name.
        final String fileName = String.valueOf(System.currentTimeMillis());
        File oldFile = new File(oldFilePath);

        // The File returned here is not used; the path is rebuilt below.
        compress(context, fileName, oldFile);


        // A timestamp of 123 gives COMPRESS_PATH followed by 123.jpeg.
        return Constants.COMPRESS_PATH + fileName + ".jpeg";
    }

}
