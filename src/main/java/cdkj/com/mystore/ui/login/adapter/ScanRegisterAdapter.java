/*
 * Shows a list of official-account entries in a RecyclerView, each with a logo and its remark as
 * the name, and lets the user pick one to start company registration. setDates fills the adapter's
 * own list, and each bind sizes the item from the screen width and the list size. A tap on an
 * entry with an account opens the shared confirmation dialog, whose OK handler starts
 * CompanyRegisterActivity for that entry. An entry without an account only shows a toast.
 */
package cdkj.com.mystore.ui.login.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.URLs;
import cdkj.com.mystore.ui.login.CompanyRegisterActivity;
import cdkj.com.mystore.ui.login.mode.GZHObject;
import cdkj.com.mystore.utils.DialogUtils;
import cdkj.com.mystore.utils.ImageHelper;
import cdkj.com.mystore.utils.ToastUtil;

import java.util.ArrayList;

/*
 * 微信公众号列表
 */
public class ScanRegisterAdapter extends RecyclerView.Adapter<ScanRegisterAdapter.TheViewHolder> {

    private Activity mActivity;
    /**
     * Screen width in pixels, read once in the constructor; bindDate splits it among up to three
     * items.
     */
    private int width;
    /**
     * Placeholder drawable passed to the image loader for every logo.
     */
    private int defaultLogo;

    /**
     * Stays null until setDates is first called, so getItemCount reports 0 before that.
     */
    private ArrayList<GZHObject> dates;

    /**
     * Copies the entries into the adapter's own list instead of keeping the caller's list, so
     * later changes by the caller show only after the next call; null just empties the list. Every
     * row is then redrawn.
     */
    public void setDates(ArrayList<GZHObject> dates) {
        if (this.dates == null) {
            this.dates = new ArrayList<>();
        }
        this.dates.clear();

        if (dates != null) {
            this.dates.addAll(dates);
        }
        notifyDataSetChanged();
    }

    public ScanRegisterAdapter(Activity activity) {
        this.mActivity = activity;
        width = mActivity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        defaultLogo = R.drawable.balance;
        // One dialog is built here and reused for every item; showDialog hands it the tapped
        // entry, and OK passes that entry's sysAccount as wechatId and remark as name.
        dialog = new DialogUtils.DefaultDialog<GZHObject>(mActivity) {
            @Override
            public void okOnclick(GZHObject date) {
                Intent intent = new Intent(mActivity, CompanyRegisterActivity.class);
                intent.putExtra("wechatId", date.sysAccount);
                intent.putExtra("name", date.remark);
                mActivity.startActivity(intent);
            }
        };
    }


    @Override
    public TheViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; parent is still passed
        // so the layout's params are read against it.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_gzh, parent, false);
        return new TheViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TheViewHolder holder, int position) {
        holder.bindDate(position);
    }

    @Override
    public int getItemCount() {
        return dates == null ? 0 : dates.size();
    }

    class TheViewHolder extends RecyclerView.ViewHolder {
        private final View itemView;
        private final ImageView logo;
        private final TextView name;

        TheViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            logo = (ImageView) itemView.findViewById(R.id.logo);
            name = (TextView) itemView.findViewById(R.id.name);
        }

        void bindDate(final int position) { // 数据绑定
            // One entry gets full width, two get half each, three or more get a third each; e.g. a
            // 1080 px screen with five entries gives 360 px items.
            if (dates.size() == 1) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, WindowManager.LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(layoutParams);
            }
            if (dates.size() == 2) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / 2, WindowManager.LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(layoutParams);
            }
            if (dates.size() >= 3) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / 3, WindowManager.LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(layoutParams);
            }
            // The entry's logo path is appended to the server host to form the image URL.
            ImageHelper.loadUrlImgFitCenter(mActivity, defaultLogo, URLs.HOST + dates.get(position).logo, logo);
            name.setText(dates.get(position).remark);
            // A new listener is set on each bind, which replaces the old one when a holder is
            // reused.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An entry with an empty or null account is shown but can't be chosen; a toast
                    // is shown instead of the dialog.
                    if (TextUtils.isEmpty(dates.get(position).sysAccount)) {
                        ToastUtil.showToast("敬请期待");
                    } else {
                        dialog.showDialog("是否确认在" + dates.get(position).remark + "公众号上搭建属于您的店面？", dates.get(position));
                    }
                }
            });
        }
    }


    /**
     * Created in the constructor and shared by all items.
     */
    private DialogUtils.DefaultDialog<GZHObject> dialog;
}
