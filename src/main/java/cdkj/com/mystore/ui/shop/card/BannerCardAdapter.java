/*
 * RecyclerView adapter that turns one store record into a row of QR-code cards. setDates builds
 * the list: the store itself first, then one copy per linked account with that account's names, QR
 * code and WeChat id swapped in. Each view holder inflates a card, lets CardAdapterHelper size it,
 * and on bind fills the text, loads the QR code, logo and account icon, and wires a throttled QR
 * reload and an image share of the card. The Activity passed to the constructor is used for image
 * loading and for starting the share chooser.
 */
package cdkj.com.mystore.ui.shop.card;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.URLs;
import cdkj.com.mystore.ui.shop.bean.ShopInfoGzhObiect;
import cdkj.com.mystore.ui.shop.bean.ShopInfoObject;
import cdkj.com.mystore.ui.shop.imageutils.CircleImageView;
import cdkj.com.mystore.utils.Constants;
import cdkj.com.mystore.utils.GsonUtils;
import cdkj.com.mystore.utils.ImageHelper;
import cdkj.com.mystore.utils.ImageUtils;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.ToastUtil;
import cdkj.com.mystore.widget.card_banner.CardAdapterHelper;

import java.io.File;
import java.util.ArrayList;

public class BannerCardAdapter extends RecyclerView.Adapter<BannerCardAdapter.TheViewHolder> {


    /**
     * Applied to every card at creation and at bind time, so cards get their layout from this
     * helper.
     */
    private CardAdapterHelper mCardAdapterHelper = new CardAdapterHelper();



    private ArrayList<ShopInfoObject> dates;
    private Activity mActivity;

    BannerCardAdapter(Activity mActivity) {
        this.mActivity = mActivity;
        dates = new ArrayList<ShopInfoObject>();
    }

    /**
     * Replaces the contents of the internal list instead of keeping the caller's list; a null
     * argument leaves the adapter empty. It does not call notifyDataSetChanged, so it should run
     * before the adapter is attached.
     */
    public void setDates(@Nullable ArrayList<ShopInfoObject> dates) {
        this.dates.clear();
        if (dates != null) {
            this.dates.addAll(dates);
        }
    }

    /**
     * Builds the card list from one store: a null store gives an empty list, and a store with two
     * linked accounts gives three cards, the store first and then one per account in list order.
     */
    public void setDates(@Nullable ShopInfoObject data) {
        dates.clear();
        if (data != null) {
            dates.add(data);
        }
        LogUtils.w("shopInfoCard",GsonUtils.toJsonStr(data));
        ArrayList<ShopInfoGzhObiect> sysAccountItems = data == null ? null : data.sysAccountItems;
        if(sysAccountItems!= null &&sysAccountItems.size()>0){
            for (ShopInfoGzhObiect sysAccountItem : sysAccountItems) {
                // Each card needs its own object, because these four fields are overwritten per
                // account; the remaining fields, such as address and logo, stay those of the
                // store.
                ShopInfoObject info =(ShopInfoObject)data.clone();

                info.accountName= sysAccountItem.accountName;
                info.qrCode=sysAccountItem.qrCode;
                info.wechatName=sysAccountItem.wechatName;
                info.wechatId=sysAccountItem.wechatId;


                dates.add(info);
            }
        }
    }

    @Override
    public TheViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_qrcode_card, parent, false);
        mCardAdapterHelper.onCreateViewHolder(parent, rootView);
        return new TheViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(TheViewHolder holder, int position) {
        holder.bindDate(position);
    }

    @Override
    public int getItemCount() {
        return dates == null ? 0 : dates.size();
    }

    /**
     * Holds the views of one card; fristTime and endTime belong to this holder, so the click
     * throttle applies per card view rather than across the whole adapter.
     */
    class TheViewHolder extends RecyclerView.ViewHolder {

        private  final View v;
        private final ImageView imgCode;
        private final ImageView ivLog;
        private final TextView tvName;
        private final TextView tvOpenHours;
        private final TextView titleBottom;
        private final TextView tvAddress;
        private final CircleImageView ivShopLogo;
        private final LinearLayout btShare;
        private long fristTime=0;
        private long endTime=0;

        TheViewHolder(View itemView) {
            super(itemView);
            v = itemView.findViewById(R.id.layQrCode);
            imgCode = (ImageView) itemView.findViewById(R.id.img_qrCode);
            ivLog = (ImageView) itemView.findViewById(R.id.ivLog);
            tvName = (TextView) itemView.findViewById(R.id.tv_shopName);
            tvOpenHours=(TextView) itemView.findViewById(R.id.tv_openHours);
            titleBottom=(TextView) itemView.findViewById(R.id.titleBottom);
            tvAddress =(TextView) itemView.findViewById(R.id.tv_address);
            ivShopLogo = (CircleImageView)itemView.findViewById(R.id.shopCenterQrImage);
            btShare=(LinearLayout) itemView.findViewById(R.id.btShare);
        }

        void bindDate(int position) {

            // Passes the total count so the helper can treat each card according to where it sits
            // in the row.
            mCardAdapterHelper.onBindViewHolder(itemView, position, getItemCount());

            final ShopInfoObject date = dates.get(position);

            titleBottom.setText(date.wechatName);
            tvName.setText(date.accountName);
            tvOpenHours.setText(Constants.OpenHours);
            tvAddress.setText(date.province+ date.city + date.country + date.addr);

            //点击重新加载二维码
            imgCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    endTime = System.currentTimeMillis();
                    // Only a click more than 1000 ms after the previous click reloads the image.
                    // For example, clicks at 0, 500 and 1200 ms: the first reloads, the second
                    // shows the toast and moves fristTime to 500, and the third is only 700 ms
                    // later, so it also shows the toast.
                    if (endTime - fristTime > 1000) {
                        fristTime = endTime;
                        ImageHelper.loadUrlImgFitCenter(mActivity, date.qrCode, imgCode);
                    } else {
                        //防止双击
                        fristTime = endTime;
                        ToastUtil.showToast("正在刷新二维码");
                    }
                }
            });



            // Initial load when the card is bound; the click handler above only reloads the same
            // URL.
            ImageHelper.loadUrlImgFitCenter(mActivity,date.qrCode,imgCode);

            ImageHelper.loadUrlImgFitCenter(mActivity,date.logo,ivShopLogo);
            // The account icon is fetched from the server by WeChat id, so each account card can
            // show a different icon.
            ImageHelper.loadUrlImgFitCenter(mActivity,URLs.HOST+"/resources/icon/"+date.wechatId+".png",ivLog);

            btShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Captures the layQrCode view as it is currently drawn, so the shared image is
                    // the card content including the loaded QR code; it is then compressed and
                    // saved to a file.
                    Bitmap bitmap = ImageUtils.getBitmapByView(v);
                    bitmap = ImageUtils.compressImage(bitmap);
                    File file = ImageUtils.bitMap2File(bitmap);

                    // If the bitmap could not be written to a file, the click does nothing.
                    if (file != null) {

                        Uri imageUri = Uri.fromFile(file);

                        //由文件得到uri

                        Intent shareIntent = new Intent();

                        shareIntent.setAction(Intent.ACTION_SEND);

                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

                        shareIntent.setType("image/*");

                        mActivity.startActivity(Intent.createChooser(shareIntent, "分享图片"));

                    }


                }
            });
        }
    }
}
