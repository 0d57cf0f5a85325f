/*
 * Lists suppliers in a RecyclerView, one card per User, showing contact details, a certification
 * icon and a "frequently used" toggle. The caller feeds data with addUsers, clearAllPush and
 * remove, all of which act on the same public list. The toggle only reports the row position
 * through ListClick, so the caller performs the change and refreshes the list. Tapping a phone
 * number places a call, and tapping the card opens the supplier detail screen.
 */
package cdkj.com.mystore.ui.purchase.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.ui.purchase.PurSupDetial_Act;
import cdkj.com.mystore.ui.purchase.bean.User;
import cdkj.com.mystore.utils.LazyUtil;

import java.util.ArrayList;
import java.util.List;

public class SupplierAdapter extends RecyclerView.Adapter<SupplierAdapter.ViewHolder> {

    private Activity act;
    /**
     * Bound rows read this list by position; addUsers, clearAllPush and remove all change it in
     * place.
     */
    public ArrayList<User> arrayList;
    private ListClick listClick;

    public interface ListClick{
        void onClick(int position);
    }

    public SupplierAdapter(Activity act, ArrayList<User>  arrayList, ListClick listClick) {
        this.act=act;
        this.listClick=listClick;
        if(arrayList==null){
            this.arrayList=new ArrayList<>();
        }else{
            this.arrayList=arrayList;
        }
    }

    /**
     * 追加数据并刷新列表
     * @param Users
     */
    public void addUsers(List<User> Users) {
        if(arrayList==null){
            arrayList=new ArrayList<>();
        }
        for(int i=0;i<Users.size();i++){
            arrayList.add(Users.get(i));
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying the RecyclerView, so the display changes only after a
     * later notify, for example the one in addUsers.
     */
    public void clearAllPush(){
        if(arrayList==null){
            arrayList=new ArrayList<>();
        }else{
            arrayList.clear();
        }
    }

    public int getDataNum() {
        if(arrayList==null){
            arrayList=new ArrayList<>();
        }

        return arrayList.size();
    }

    //移除数据
    public void remove(int position){
        arrayList.remove(position);
        notifyDataSetChanged();
    }
    // 创建新View，被LayoutManager所调用
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return new ViewHolder(inflater.inflate(R.layout.supplier_item, parent, false));
    }

    // 获取数据的数量
    @Override
    public int getItemCount() {

        if(arrayList==null){
            arrayList=new ArrayList<>();
        }

        return arrayList.size();
    }

    // 将数据与界面进行绑定的操作

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final User user= arrayList.get(position);
        viewHolder.tvCompanyName.setText(user.getCompanyName());
        viewHolder.tvUserName.setText(user.getUserName());
        viewHolder.tvTel.setText(user.getCompanyTel());
        viewHolder.tvDetailAddress.setText(user.getDetailAddress());

        // The user type, together with getIsFocus, decides how the frequently-used toggle looks
        // and whether it is enabled.
        String state = user.getUserType();

        // Only an empty string hides a field; a null value leaves it shown, and any other value
        // shows the field again on a recycled row.
        if ("".equals(user.getUserName())) {
            viewHolder.tvUserName.setVisibility(View.GONE);
        } else {
            viewHolder.tvUserName.setVisibility(View.VISIBLE);
        }
        if ("".equals(user.getCompanyTel())) {
            viewHolder.tvTel.setVisibility(View.GONE);
        } else {
            viewHolder.tvTel.setVisibility(View.VISIBLE);
        }

        if ("".equals(user.getDetailAddress())) {
            viewHolder.tvDetailAddress.setVisibility(View.GONE);
        } else {
            viewHolder.tvDetailAddress.setVisibility(View.VISIBLE);
        }
        // Only a sync image value of exactly "0" shows the uncertified icon; any other value,
        // including null, shows the certified one.
        if ("0".equals(user.getSyncImg())) {
            viewHolder.ivIsCertified.setImageResource(R.drawable.uncertified_icon);
        } else {
            viewHolder.ivIsCertified.setImageResource(R.drawable.certified_icon);
        }
        // Three states: type "0" with isFocus 0 offers "设为常用", type "1" with isFocus 0 shows a
        // disabled "已为常用", and type "1" with isFocus 1 offers "取消常用". Any other pair leaves the
        // toggle as it was last bound on this view.
        if ("0".equals(state) && user.getIsFocus()==0) {
            viewHolder.tvFocusToggle.setBackgroundResource(R.drawable.pur_setbg_use);
            viewHolder.tvFocusToggle.setTextColor(Color.parseColor("#ff4400"));
            viewHolder.tvFocusToggle.setText("设为常用");
            viewHolder.tvFocusToggle.setEnabled(true);
        }else if("1".equals(state) && user.getIsFocus()==0){
            viewHolder.tvFocusToggle.setBackgroundResource(R.drawable.pur_setbg_unuse);
            viewHolder.tvFocusToggle.setTextColor(Color.parseColor("#929292"));
            viewHolder.tvFocusToggle.setText("已为常用");
            viewHolder.tvFocusToggle.setEnabled(false);
        }else if("1".equals(state)&&1==user.getIsFocus()){
            viewHolder.tvFocusToggle.setBackgroundResource(R.drawable.pur_setbg_use);
            viewHolder.tvFocusToggle.setTextColor(Color.parseColor("#ff4400"));
            viewHolder.tvFocusToggle.setText("取消常用");
            viewHolder.tvFocusToggle.setEnabled(true);
        }

        viewHolder.tvTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is read when the tap happens, and the call starts only when
                // LazyUtil.isEmpty reports it non-empty. ACTION_CALL dials directly, and Android
                // requires the CALL_PHONE permission for it.
                String tel = user.getCompanyTel();
                if (!LazyUtil.isEmpty(tel)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + tel));
                    act.startActivity(intent);
                }
            }
        });

        viewHolder.tvFocusToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Only the position is passed, so the listener must look up the User in arrayList
              // itself; a null listener makes the tap do nothing.
              if(listClick!=null)
                  listClick.onClick(position);
            }
        });

        viewHolder.laysupplier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the detail screen with the supplier's account and company name, and with
                // province, city and county passed as empty strings.
                Intent intent = new Intent(act, PurSupDetial_Act.class);
                Bundle bundle = new Bundle();
                bundle.putString("sysAccount", user.getSysAccount());
                bundle.putString("compName", user.getCompanyName());
                bundle.putString("province", "");
                bundle.putString("city","");
                bundle.putString("distCounty","");
                intent.putExtras(bundle);
                act.startActivity(intent);
            }
        });
    }

    // 自定义的ViewHolder，持有每个Item的的所有界面元素
    public class ViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private ImageView ivIsCertified;//是否已认证
        private TextView tvCompanyName;//公司名
        private TextView tvUserName;//联系人
        private TextView tvTel;//电话
        private TextView tvDetailAddress;//详细地址
        private TextView tvFocusToggle;//设置常用
        private LinearLayout laysupplier;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // The name and address fields map to the suppliey_Name and suppliey_City ids in the
            // supplier_item layout.
            tvCompanyName = (TextView) itemView.findViewById(R.id.suppliey_Company);
            tvUserName = (TextView) itemView.findViewById(R.id.suppliey_Name);
            tvTel = (TextView) itemView.findViewById(R.id.suppliey_Tel);
            tvDetailAddress = (TextView) itemView.findViewById(R.id.suppliey_City);
            tvFocusToggle = (TextView) itemView.findViewById(R.id.supplier_IfFous);
            ivIsCertified = (ImageView) itemView.findViewById(R.id.ivIsCertified);
            laysupplier= (LinearLayout) itemView.findViewById(R.id.laysupplier);
        }
    }

}
