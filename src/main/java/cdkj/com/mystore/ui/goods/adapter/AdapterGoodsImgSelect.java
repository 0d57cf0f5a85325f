/*
 * Backs a grid of product photos for upload, keeping an add placeholder as the last entry while
 * the adapter is editable. addDefaultImg appends that placeholder, addImg inserts picked photos
 * before it after dropping older entries with the same localeCode, and getCount caps what is shown
 * at imgNumber. Tapping the placeholder opens a multi-select photo picker whose result goes to the
 * Activity under requestCode. Tapping a photo's delete icon removes it locally, or for other
 * localeCodes only after a server delete succeeds.
 */
package cdkj.com.mystore.ui.goods.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.HttpResult;
import cdkj.com.mystore.base.TheBaseAdapter;
import cdkj.com.mystore.ui.goods.model.GoodsImageObject;
import cdkj.com.mystore.ui.goods.model.StaticValue;
import cdkj.com.mystore.utils.DialogUtils;
import cdkj.com.mystore.utils.GsonUtil;
import cdkj.com.mystore.utils.ImageHelper;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.PermissionUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;

import com.foamtrace.photopicker.SelectModel;
import com.foamtrace.photopicker.intent.PhotoPickerIntent;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * 描述：商品上传时图片的展示问题适配器
 */

public class AdapterGoodsImgSelect extends TheBaseAdapter<GoodsImageObject> {

    /**
     * The android.resource URI of the placeholder drawable. It stays null until addDefaultImg
     * runs, and clear() uses that to decide whether to put a placeholder back.
     */
    private String url;

    private Dialog dialogLoading;

    /**
     * 图片上传数量
     */
    private int imgNumber = 3;

    /**
     * 是否为可编辑状态
     */
    private boolean enable = true;

    /**
     * Passed unchanged to startActivityForResult, so the host can tell this grid's picker result
     * from others.
     */
    private int requestCode;

    public AdapterGoodsImgSelect(Activity act, int requestCode) {
        super(act, new ArrayList());
        this.requestCode = requestCode;
        addDefaultImg();

        dialogLoading = new DialogUtils.LoadingDialog(mActivity, R.style.loadingDialog);

    }

    /**
     * With enable false no placeholder is added, so the list holds only photos and delete icons
     * stay hidden.
     */
    public AdapterGoodsImgSelect(Activity act, int requestCode, boolean enable) {
        super(act, new ArrayList());
        this.requestCode = requestCode;

        this.enable = enable;
        if (enable) {
            addDefaultImg();
        }


        dialogLoading = new DialogUtils.LoadingDialog(mActivity, R.style.loadingDialog);

    }


    /**
     * 添加占位图片
     */
    private void addDefaultImg() {
        Resources r = mActivity.getResources();
        url = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                r.getResourcePackageName(R.drawable.add_img) + "/"
                + r.getResourceTypeName(R.drawable.add_img) + "/"
                + r.getResourceEntryName(R.drawable.add_img);
        GoodsImageObject photos = new GoodsImageObject();
        photos.id = StaticValue.ID_IMG_ADD_DEFULT;
        photos.url = url;
        photos.localeCode = StaticValue.IMG_SELECT_ADD;
        // Appended at the end. In editable mode addImg, getImgs, delIdImg and the picker's
        // preselection all treat the last entry as the placeholder.
        datas.add(photos);
    }

    /**
     * Appends the placeholder only when the adapter is editable.
     */
    public void setImg(ArrayList<GoodsImageObject> photos) {
        datas.clear();
        datas.addAll(photos);
        if (enable) {
            addDefaultImg();
        }
        notifyDataSetChanged();
    }

    /**
     * 设置图片数量
     */
    public void setImgNumber(int number) {
        // Bounds both getCount and the picker's maximum. The placeholder counts toward it, see
        // getCount.
        imgNumber = number;
    }


    /**
     * 当有同一更新的图片时，把相应的图片更新，并删除原地址图片
     */
    private void delIdImg(int localeCode) {

        // Fewer than two entries means at most the placeholder, so there is nothing to replace.
        if (datas == null || datas.size() < 2) {
            return;
        }

        // Starts one before the end to skip the placeholder, and walks backward so each removal
        // only shifts entries already checked. Example: [a(1), b(2), c(1), add] with code 1 leaves
        // [b, add].
        for (int i = datas.size() - 2; i >= 0; i--) {
            if (datas.get(i).localeCode == localeCode) {
                datas.remove(i);
            }
        }

    }


    /**
     * 添加照片
     */
    public void addImg(ArrayList<GoodsImageObject> photoses) {

        if (photoses == null || photoses.size() == 0) {
            LogUtils.i("imgSelect", "无新增图片数据");
            return;
        }

        // Only the first new photo's localeCode decides which older photos are dropped.
        GoodsImageObject obj = photoses.get(0);
        delIdImg(obj.localeCode);

        if (!enable) {
            datas.addAll(photoses);
        } else {
            // Inserts just before the placeholder. Example: [a, b, add] plus [c] gives [a, b, c,
            // add].
            datas.addAll(datas.size() - 1, photoses);
        }

        notifyDataSetChanged();
    }


    /**
     * Returns a copy without its last entry, which is the placeholder in editable mode. An empty
     * list gives an empty result.
     */
    public ArrayList<GoodsImageObject> getImgs() {
        ArrayList<GoodsImageObject> mImgs = new ArrayList<>();
        mImgs.addAll(datas);
        if (mImgs.size() > 0) {
            mImgs.remove(mImgs.size() - 1);
        }

        return mImgs;
    }

    @Override
    public int getCount() {
        // Caps the visible count at imgNumber, so a full grid hides the placeholder. Example:
        // imgNumber 3 with [a, b, c, add] reports 3 and shows only a, b, c; with [a, add] it
        // reports 2.
        return datas != null ? datas.size() > imgNumber ? imgNumber : datas.size() : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.goods_manege_add_img_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bindDate(position);

        return convertView;
    }


    public class ViewHolder {


        private ImageView img_item;
        private ImageView img_del;
        public int pos;

        public ViewHolder(View view) {
            img_item = (ImageView) view.findViewById(R.id.img_item);
            img_del = (ImageView) view.findViewById(R.id.img_del);
        }

        private void bindDate(final int position) {
            img_del.setImageResource(R.drawable.del_img);
            String url = datas.get(position).url;

            // Remote and resource URIs go through ImageHelper. Anything else is taken as a local
            // file path and decoded without sampling options.
            if (url.contains("http:") || url.contains("android.resource")) {
                ImageHelper.loadUrlImgCenterCrop(mActivity, url, img_item);
            } else {
                Bitmap bm = BitmapFactory.decodeFile(url, new BitmapFactory.Options());
                img_item.setImageBitmap(bm);

            }
            // The placeholder gets no delete icon and opens the picker. Every other entry loses
            // its image click and gets a delete icon when editable. Both branches reset listeners
            // because the holder's views are reused across positions.
            if (datas.get(position).localeCode == StaticValue.IMG_SELECT_ADD) {
                img_del.setVisibility(View.GONE);
                img_del.setOnClickListener(null);

                img_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The picker opens only when this permission check returns true.
                        if (!PermissionUtils.applyFiltratePermission(mActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}))
                            return;
                        PhotoPickerIntent intent = new PhotoPickerIntent(mActivity);
                        intent.setSelectModel(SelectModel.MULTI);
                        intent.setShowCarema(true);
                        intent.setMaxTotal(imgNumber);
                        //选中图片传递
                        ArrayList<String> mSelectPath = new ArrayList<String>();
                        // Stops before the last entry, so the placeholder's resource URI isn't
                        // sent as a selected path.
                        for (int i = 0; i < datas.size() - 1; i++) {
                            mSelectPath.add(datas.get(i).url);

                        }
                        LogUtils.w("imgSelect", "已选中图片传递回显:" + mSelectPath.toString());
                        //设置默认选中的图片
                        intent.setSelectedPaths(mSelectPath);

                        // The picker result arrives in the Activity's onActivityResult under this
                        // adapter's requestCode.
                        mActivity.startActivityForResult(intent, requestCode);
                    }
                });

            } else {
                LogUtils.e("else = " + position);
                img_item.setOnClickListener(null);

                img_del.setVisibility(enable ? View.VISIBLE : View.GONE);
                img_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImgDel(position);
                    }
                });
            }

        }

    }

    /**
     * 图片删除操作
     */
    private void ImgDel(final int position) {

        final String fileId = datas.get(position).id;
        int localeCode = datas.get(position).localeCode;
        LogUtils.i("imgDel", "fileId = " + fileId);
        // Photos with these two localeCodes are removed locally with no request. Any other code
        // triggers a server delete first, and the entry is removed only if that succeeds.
        if (localeCode == StaticValue.IMG_SELECT_CD || localeCode == StaticValue.IMG_SELECT_CD_DEFAULT) {
            datas.remove(position);
            notifyDataSetChanged();
        } else {

            final String productId = String.valueOf(datas.get(position).srcId);

            LogUtils.w("imgDel", "productId=" + productId);
            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.add("sysAccount", SharedPrefUtil.getSysAccount(mActivity));
            formBuilder.add("fileId", fileId);
            // A non-empty groupInfoCode is sent as productId in place of the photo's srcId, for
            // photos shown under a group.
            if (groupInfoCode == null || TextUtils.isEmpty(groupInfoCode)) {

                formBuilder.add("productId", productId);
            } else {
                formBuilder.add("productId", groupInfoCode);
            }

            dialogLoading.show();
            Api.DelGoodsImg(formBuilder, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // OkHttp calls back on a background thread, so the dialog dismissal and the
                    // toast are posted to the UI thread.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LazyUtil.dissLoading(dialogLoading);
                            ToastUtil.showToast("连接超时，请检查网络连接");
                        }
                    });

                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {

                    // Read here, off the UI thread, because reading the body does I/O and an
                    // OkHttp body can be consumed only once.
                    final String value = response.body().string();

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LazyUtil.dissLoading(dialogLoading);
                            LogUtils.w("imgDel", "图片删除返回:" + value);
                            // Both the HTTP status and the parsed HttpResult must report success
                            // before the photo leaves the list. Otherwise a toast shows the server
                            // message or the status code.
                            if (response.isSuccessful()) {
                                HttpResult httpResult = GsonUtil.toBean(value, HttpResult.class);
                                if (httpResult.isSuccess()) {
                                    datas.remove(position);
                                    LogUtils.i("goodsAddImgDel", "onClickDEL = " + datas.size() + ":" + position);
                                    LogUtils.i("goodsAddImgDel", "onClickDEL = " + datas.toString());
                                    // The optional listener is told before the redraw.
                                    if (iImgDel != null) {
                                        iImgDel.imgDel();
                                    }
                                    notifyDataSetChanged();
                                } else {
                                    ToastUtil.showToast(httpResult.message);
                                }
                            } else {

                                ToastUtil.showToast("错误 " + response.code());
                            }
                        }
                    });
                }
            });
        }

    }

    /**
     * Empties the list, then restores the placeholder only if one was built before, so a
     * non-editable adapter stays empty.
     */
    public void clear() {
        if (datas != null) {
            datas.clear();
        }

        if (url != null) {
            addDefaultImg();
        }

        notifyDataSetChanged();

    }


    /**
     * 图片删除回调接口
     */
    public IImgDel iImgDel;

    /**
     * Set through the public iImgDel field. Called only after a server-side delete succeeds, not
     * for local-only removals.
     */
    public interface IImgDel {
        void imgDel();
    }

    /**
     * 分组图片展示是，groupInfo code 传递
     */
    public String groupInfoCode;
}
