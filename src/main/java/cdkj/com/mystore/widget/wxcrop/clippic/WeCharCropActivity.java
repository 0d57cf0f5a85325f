package cdkj.com.mystore.widget.wxcrop.clippic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 单张图片裁剪（方框 1:1），做法同 WeCharCropMoreActivity
 * 传入：path（图片路径）
 * 返回：RESULT_OK，path 为裁剪后的 JPEG 文件路径；读不出时直接关闭（RESULT_CANCELED），存不下时提示后留在本页
 */
public class WeCharCropActivity extends BaseActivity {

    /** 解码时长边的上限，防止大图占满内存 */
    private static final int MAX_DECODE_SIDE = 2048;

    private WeCharCropMoreActivity.CropView cropView;
    private Bitmap picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_crop_more);

        ((TextView) findViewById(R.id.title_text)).setText(R.string.crop_title);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeCharCropActivity.this.finish();
            }
        });
        cropView = new WeCharCropMoreActivity.CropView(this);
        ((FrameLayout) findViewById(R.id.fl_crop)).addView(cropView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        findViewById(R.id.tv_crop_progress).setVisibility(View.GONE);
        TextView confirm = (TextView) findViewById(R.id.bt_crop_confirm);
        confirm.setText(R.string.crop_finish);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });

        picture = decode(getIntent().getStringExtra("path"));
        if (picture == null) {
            LogUtils.w("imgCrop", "图片读取失败:" + getIntent().getStringExtra("path"));
            ToastUtil.showToast(getString(R.string.crop_one_load_failed));
            finish();
            return;
        }
        cropView.setPicture(picture, 1f);
    }

    private static Bitmap decode(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > MAX_DECODE_SIDE || options.outHeight / sample > MAX_DECODE_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = decodeFile(path, options);
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return null;
        }
        return bitmap;
    }

    /**
     * 同 BitmapFactory.decodeFile，但流由这里打开和关闭
     */
    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(path);
            return BitmapFactory.decodeStream(stream, null, options);
        } catch (IOException e) {
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 按选框裁出图片，存为 JPEG 并返回其路径
     */
    private void crop() {
        RectF frame = cropView.getFrame();
        int left = clamp(Math.round(frame.left), 0, picture.getWidth() - 1);
        int top = clamp(Math.round(frame.top), 0, picture.getHeight() - 1);
        int width = clamp(Math.round(frame.width()), 1, picture.getWidth() - left);
        int height = clamp(Math.round(frame.height()), 1, picture.getHeight() - top);
        Bitmap part = Bitmap.createBitmap(picture, left, top, width, height);

        File dir = getExternalCacheDir();
        if (dir == null) {
            dir = getCacheDir();
        }
        dir = new File(dir, "crop");
        File out = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream stream = null;
        try {
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            stream = new FileOutputStream(out);
            if (!part.compress(Bitmap.CompressFormat.JPEG, 90, stream)) {
                throw new IOException("cannot compress " + out);
            }
            stream.flush();
            LogUtils.w("imgCrop", "裁剪完成:" + out.getAbsolutePath());
            Intent data = new Intent();
            data.putExtra("path", out.getAbsolutePath());
            setResult(RESULT_OK, data);
            finish();
        } catch (IOException e) {
            LogUtils.e("imgCrop", "裁剪保存失败:" + e.getMessage());
            ToastUtil.showToast(getString(R.string.crop_one_save_failed));
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
            if (part != picture) {
                part.recycle();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (picture != null) {
            cropView.setPicture(null, 1f);
            picture.recycle();
            picture = null;
        }
        super.onDestroy();
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
