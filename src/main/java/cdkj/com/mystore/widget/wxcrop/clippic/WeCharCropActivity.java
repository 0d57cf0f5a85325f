/*
 * Crops one image with the square CropView and the static decode and saveCrop helpers from
 * WeCharCropMoreActivity, using the same layout with its progress text hidden. The bitmap is
 * decoded once in onCreate and owned here until onDestroy recycles it. Confirming saves the framed
 * area and returns its path. A failed save leaves the screen open so the user can try again.
 */
package cdkj.com.mystore.widget.wxcrop.clippic;

import android.content.Intent;
import android.graphics.Bitmap;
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
import java.io.IOException;

/**
 * 单张图片裁剪（方框 1:1），做法同 WeCharCropMoreActivity
 * 传入：path（图片路径）
 * 返回：RESULT_OK，path 为裁剪后的 JPEG 文件路径；读不出时直接关闭（RESULT_CANCELED），存不下时提示后留在本页
 */
public class WeCharCropActivity extends BaseActivity {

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
        // With only one image there is no "n of m" counter.
        findViewById(R.id.tv_crop_progress).setVisibility(View.GONE);
        TextView confirm = (TextView) findViewById(R.id.bt_crop_confirm);
        confirm.setText(R.string.crop_finish);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });

        // Downsampled by the shared long-side limit. The result is null for a missing path or an
        // unreadable file.
        picture = WeCharCropMoreActivity.decode(getIntent().getStringExtra("path"));
        if (picture == null) {
            LogUtils.w("imgCrop", "图片读取失败:" + getIntent().getStringExtra("path"));
            ToastUtil.showToast(getString(R.string.crop_one_load_failed));
            // The return keeps the rest of onCreate from running on a screen that is already
            // closing.
            finish();
            return;
        }
        // Ratio 1 gives the largest centred square in the picture.
        cropView.setPicture(picture, 1f);
    }

    /**
     * 按选框裁出图片，存为 JPEG 并返回其路径
     */
    private void crop() {
        try {
            // Millisecond timestamp names keep repeated crops from overwriting each other.
            File out = WeCharCropMoreActivity.saveCrop(this, picture, cropView.getFrame(),
                    "crop_" + System.currentTimeMillis() + ".jpg");
            LogUtils.w("imgCrop", "裁剪完成:" + out.getAbsolutePath());
            Intent data = new Intent();
            data.putExtra("path", out.getAbsolutePath());
            setResult(RESULT_OK, data);
            finish();
        } catch (IOException e) {
            LogUtils.e("imgCrop", "裁剪保存失败:" + e.getMessage());
            ToastUtil.showToast(getString(R.string.crop_one_save_failed));
        }
    }

    @Override
    protected void onDestroy() {
        if (picture != null) {
            // The view drops its reference before the recycle, so no later draw touches a recycled
            // bitmap. picture is already null here if loading failed.
            cropView.setPicture(null, 1f);
            picture.recycle();
            picture = null;
        }
        super.onDestroy();
    }
}
