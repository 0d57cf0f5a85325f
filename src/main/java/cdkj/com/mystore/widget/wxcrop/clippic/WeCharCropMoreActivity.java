/*
 * Steps through a list of image paths one at a time. showCurrent decodes the image at index into
 * current, the CropView shows it with a frame of the chosen ratio, and the confirm button saves
 * the framed area, advances index and shows the next image. Images that fail to decode are skipped
 * with a toast, and failed saves are dropped. Once index runs past the list, the collected file
 * paths are returned. index and the cropped list survive recreation through the saved instance
 * state.
 */
package cdkj.com.mystore.widget.wxcrop.clippic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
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
import java.util.ArrayList;

/**
 * 多张图片依次裁剪
 * 传入：paths（ArrayList&lt;String&gt; 图片路径），type（301 广告图，宽框 2:1；302 详情图，方框 1:1）
 * 返回：RESULT_OK，paths 为裁剪后的 JPEG 文件路径（读不出或存不下的图片跳过）
 */
public class WeCharCropMoreActivity extends BaseActivity {

    /**
     * Any type other than TYPE_AD, including a missing extra, gets the square frame.
     */
    public static final int TYPE_AD = 301;
    public static final int TYPE_DETAIL = 302;

    /** 解码时长边的上限，防止大图占满内存 */
    private static final int MAX_DECODE_SIDE = 2048;

    /**
     * Input paths, never null after onCreate and only ever read.
     */
    private ArrayList<String> paths;
    /**
     * Paths of the files saved so far, in order; finishWithResult returns this list as it is.
     */
    private ArrayList<String> cropped = new ArrayList<>();
    /**
     * Position in paths of the image on screen. It equals paths.size() once every image has been
     * handled.
     */
    private int index;
    /**
     * Frame width divided by height: 2 for TYPE_AD, otherwise 1.
     */
    private float frameRatio;

    private CropView cropView;
    private TextView tv_crop_progress;
    private TextView bt_crop_confirm;
    /**
     * The decoded bitmap for paths[index], owned here and recycled by releaseCurrent before the
     * next one is decoded.
     */
    private Bitmap current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_crop_more);

        paths = getIntent().getStringArrayListExtra("paths");
        if (paths == null) {
            paths = new ArrayList<>();
        }
        int type = getIntent().getIntExtra("type", TYPE_DETAIL);
        frameRatio = type == TYPE_AD ? 2f : 1f;
        if (savedInstanceState != null) {
            index = savedInstanceState.getInt("index", 0);
            ArrayList<String> done = savedInstanceState.getStringArrayList("cropped");
            if (done != null) {
                // Restoring both values resumes at the same image without cropping the earlier
                // ones again.
                cropped = done;
            }
        }
        initView();
        // With no paths this finishes at once with RESULT_OK and an empty list.
        showCurrent();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText(R.string.crop_title);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving here crops nothing: the caller gets RESULT_CANCELED.
                WeCharCropMoreActivity.this.finish();
            }
        });
        cropView = new CropView(this);
        ((FrameLayout) findViewById(R.id.fl_crop)).addView(cropView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tv_crop_progress = (TextView) findViewById(R.id.tv_crop_progress);
        bt_crop_confirm = (TextView) findViewById(R.id.bt_crop_confirm);
        bt_crop_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropCurrent();
                // Advances even when the save failed, so that image is left out rather than
                // retried.
                index++;
                showCurrent();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("index", index);
        outState.putStringArrayList("cropped", cropped);
    }

    /**
     * 显示第 index 张；读不出的跳过，全部处理完就返回结果
     */
    private void showCurrent() {
        // Recycling the previous bitmap first keeps at most one decoded image in memory.
        releaseCurrent();
        while (index < paths.size()) {
            current = decode(paths.get(index));
            if (current != null) {
                break;
            }
            LogUtils.w("imgCrop", "图片读取失败:" + paths.get(index));
            ToastUtil.showToast(getString(R.string.crop_load_failed));
            index++;
        }
        // current is still null only when the loop ran past the end of the list.
        if (current == null) {
            finishWithResult();
            return;
        }
        cropView.setPicture(current, frameRatio);
        // Counts from 1 and includes skipped images. With 3 paths and the second unreadable, the
        // screens read 1/3 and then 3/3.
        tv_crop_progress.setText(getString(R.string.crop_progress, index + 1, paths.size()));
        // The last path shows the finish label; all others show the next label.
        bt_crop_confirm.setText(index == paths.size() - 1 ? R.string.crop_finish : R.string.crop_next);
    }

    static Bitmap decode(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, so no pixels are allocated.
        options.inJustDecodeBounds = true;
        decodeFile(path, options);
        int sample = 1;
        // Halves until both sides fit. Example: 5000×3000 becomes 2500×1500 at 2, still too wide,
        // then 1250×750 at 4, so sample is 4. An unreadable file leaves both sizes at or below 0
        // and sample at 1.
        while (options.outWidth / sample > MAX_DECODE_SIDE || options.outHeight / sample > MAX_DECODE_SIDE) {
            sample *= 2;
        }
        // Fresh options, so inJustDecodeBounds is off for the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = decodeFile(path, options);
        // Every decode failure becomes null, which callers treat as "skip this image".
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return null;
        }
        return bitmap;
    }

    /**
     * 同 BitmapFactory.decodeFile，但流由这里打开和关闭（Robolectric 在 Java 17 上关不掉 decodeFile 自己开的流）
     */
    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        FileInputStream stream = null;
        try {
            // A missing file throws FileNotFoundException, which is an IOException, and the method
            // returns null.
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
     * 按选框裁出当前图片，存为 JPEG
     */
    private void cropCurrent() {
        if (current == null) {
            return;
        }
        try {
            File out = saveCrop(this, current, cropView.getFrame(),
                    "crop_" + System.currentTimeMillis() + "_" + index + ".jpg");
            cropped.add(out.getAbsolutePath());
            LogUtils.w("imgCrop", "裁剪完成:" + out.getAbsolutePath());
        } catch (IOException e) {
            LogUtils.e("imgCrop", "裁剪保存失败:" + e.getMessage());
            ToastUtil.showToast(getString(R.string.crop_save_failed));
        }
    }

    /**
     * 按选框（图片坐标）裁出图片，在缓存的 crop 目录下存为 JPEG（文件名 name），返回该文件
     */
    static File saveCrop(Context context, Bitmap picture, RectF frame, String name) throws IOException {
        // Rounds the frame to whole pixels and forces it inside the picture, since createBitmap
        // rejects a rectangle that reaches outside. Example: a 1000×800 picture with frame left
        // -0.4 and width 1000.4 gives left 0 and width 1000. left is capped at width - 1, so at
        // least one pixel always remains.
        int left = clamp(Math.round(frame.left), 0, picture.getWidth() - 1);
        int top = clamp(Math.round(frame.top), 0, picture.getHeight() - 1);
        int width = clamp(Math.round(frame.width()), 1, picture.getWidth() - left);
        int height = clamp(Math.round(frame.height()), 1, picture.getHeight() - top);
        // Can return picture itself when the rectangle covers the whole immutable bitmap; the
        // recycle check below relies on this.
        Bitmap part = Bitmap.createBitmap(picture, left, top, width, height);

        File dir = context.getExternalCacheDir();
        if (dir == null) {
            // The external cache dir is null when that storage is unavailable, so the internal
            // cache is used instead.
            dir = context.getCacheDir();
        }
        dir = new File(dir, "crop");
        File out = new File(dir, name);
        FileOutputStream stream = null;
        try {
            // mkdirs can fail; it is reported as an IOException so callers handle it like a write
            // failure.
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            stream = new FileOutputStream(out);
            // JPEG at quality 90. compress returning false is also turned into an IOException.
            if (!part.compress(Bitmap.CompressFormat.JPEG, 90, stream)) {
                throw new IOException("cannot compress " + out);
            }
            stream.flush();
            return out;
        } finally {
            // Runs on success and failure alike: the stream is closed, the temporary crop is
            // freed, and any exception is passed on to the caller.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
            // Only the copy is freed; the caller still owns picture.
            if (part != picture) {
                part.recycle();
            }
        }
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra("paths", cropped);
        // RESULT_OK is sent even when nothing was saved, in which case the caller sees an empty
        // list.
        setResult(RESULT_OK, data);
        finish();
    }

    private void releaseCurrent() {
        if (current != null) {
            // Detached before recycling so the view never draws a recycled bitmap.
            cropView.setPicture(null, frameRatio);
            current.recycle();
            current = null;
        }
    }

    @Override
    protected void onDestroy() {
        releaseCurrent();
        super.onDestroy();
    }

    private static int clamp(int value, int min, int max) {
        // If max is below min, the result is min.
        return Math.max(min, Math.min(max, value));
    }

    /**
     * 显示图片和一个定比例的选框；选框取该比例下最大的尺寸，可拖动，位置以图片像素计
     */
    static class CropView extends View {

        private Bitmap picture;
        /**
         * frame is in picture pixels. shown and frameShown are the picture and the frame in view
         * pixels, recomputed on each draw.
         */
        private final RectF frame = new RectF();
        private final RectF shown = new RectF();
        private final RectF frameShown = new RectF();
        private final Paint picturePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint dimPaint = new Paint();
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * View pixels per picture pixel. onDraw sets it and onTouchEvent reads it; it stays 1
         * until the first draw.
         */
        private float scale = 1f;
        /**
         * The previous touch position in view pixels, used to compute per-event deltas.
         */
        private float lastX;
        private float lastY;

        CropView(Context context) {
            super(context);
            // Semi-transparent black covers the area outside the frame; the border is 2 dp wide.
            dimPaint.setColor(Color.parseColor("#99000000"));
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        }

        void setPicture(Bitmap bitmap, float ratio) {
            picture = bitmap;
            // A null bitmap leaves the old frame in place, and onDraw then draws nothing.
            if (bitmap != null) {
                float width = bitmap.getWidth();
                // Takes the widest frame of the ratio, shrunk to the picture height if needed.
                // Example, 1200×900: ratio 2 gives 1200×600 at top 150. Ratio 1 gives height 1200,
                // which exceeds 900, so the frame becomes 900×900 at left 150.
                float height = width / ratio;
                if (height > bitmap.getHeight()) {
                    height = bitmap.getHeight();
                    width = height * ratio;
                }
                float left = (bitmap.getWidth() - width) / 2f;
                float top = (bitmap.getHeight() - height) / 2f;
                frame.set(left, top, left + width, top + height);
            }
            invalidate();
        }

        /** 选框，以图片像素计 */
        RectF getFrame() {
            // Returns a copy, so callers cannot move the frame.
            return new RectF(frame);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (picture == null || getWidth() == 0 || getHeight() == 0) {
                return;
            }
            // Fit-centre scaling. Example: a 1080×1500 view and a 1200×900 picture give scale 0.9
            // and a 1080×810 image at top 345.
            scale = Math.min((float) getWidth() / picture.getWidth(), (float) getHeight() / picture.getHeight());
            float width = picture.getWidth() * scale;
            float height = picture.getHeight() * scale;
            float left = (getWidth() - width) / 2f;
            float top = (getHeight() - height) / 2f;
            shown.set(left, top, left + width, top + height);
            canvas.drawBitmap(picture, null, shown, picturePaint);

            frameShown.set(left + frame.left * scale, top + frame.top * scale,
                    left + frame.right * scale, top + frame.bottom * scale);
            // Four dim bands: full-width strips above and below the frame, then left and right
            // pieces only between its top and bottom, so no area is darkened twice.
            canvas.drawRect(shown.left, shown.top, shown.right, frameShown.top, dimPaint);
            canvas.drawRect(shown.left, frameShown.bottom, shown.right, shown.bottom, dimPaint);
            canvas.drawRect(shown.left, frameShown.top, frameShown.left, frameShown.bottom, dimPaint);
            canvas.drawRect(frameShown.right, frameShown.top, shown.right, frameShown.bottom, dimPaint);
            canvas.drawRect(frameShown, borderPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (picture == null) {
                // Without a picture, touches pass on to other views.
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    // Returning true on DOWN is needed to receive the MOVE events that follow.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Finger movement is converted to picture pixels by dividing by scale.
                    float dx = (event.getX() - lastX) / scale;
                    float dy = (event.getY() - lastY) / scale;
                    lastX = event.getX();
                    lastY = event.getY();
                    // The frame moves with the finger and stays inside the picture.
                    dx = Math.max(-frame.left, Math.min(picture.getWidth() - frame.right, dx));
                    dy = Math.max(-frame.top, Math.min(picture.getHeight() - frame.bottom, dy));
                    frame.offset(dx, dy);
                    invalidate();
                    return true;
                default:
                    return true;
            }
        }
    }
}
