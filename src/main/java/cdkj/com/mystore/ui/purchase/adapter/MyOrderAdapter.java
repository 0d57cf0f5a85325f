/*
 * Renders purchase orders as RecyclerView cards showing the company, the order number, the date,
 * the total, a status label and icon, and a payment flag. Which action buttons appear depends on
 * the order state code and the closeBlc payment flag. Products show either as a nested ListView
 * through LvtaAdapter2 when there is at most one, or as a row of thumbnails when there are more.
 * Tapping the goods opens PurchaseOrderDetial_Act with the order fields in a Bundle. Cancel and
 * confirm-receipt post a new state to the server and update the local row on success, while pay
 * and remind are passed to caller callbacks. Network results are moved to the UI thread with
 * runOnUiThread before any views or list data are touched.
 */
package cdkj.com.mystore.ui.purchase.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.ApiClient;
import cdkj.com.mystore.api.URLs;
import cdkj.com.mystore.ui.goods.ui.GoodsMangerActivity;
import cdkj.com.mystore.ui.purchase.PurchaseOrderDetial_Act;
import cdkj.com.mystore.ui.purchase.bean.Info;
import cdkj.com.mystore.ui.purchase.bean.Order;
import cdkj.com.mystore.ui.purchase.utils.JsonUtils;
import cdkj.com.mystore.utils.ImageHelper;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderAdapter extends RecyclerView.Adapter<MyOrderAdapter.ViewHolder> {
    private Activity act;
    /**
     * This list is public and is shared with the caller, so any outside change needs a notify call
     * before the cards refresh.
     */
    public ArrayList<Info> arrayList;
    /**
     * Either callback may be null; its button then does nothing when tapped.
     */
    private ListClick payListClick;
    private ListClick remindSendListClick;

    public MyOrderAdapter(Activity act, ArrayList<Info> arrayList, ListClick
            payListClick, ListClick remindSendListClick) {
        this.act = act;
        // A null list is replaced with an empty one so that the counts and binds never work on
        // null.
        if (arrayList == null) {
            this.arrayList = new ArrayList<>();
        } else {
            this.arrayList = arrayList;
        }
        this.payListClick = payListClick;
        this.remindSendListClick = remindSendListClick;
    }
    /**
     * Returns the same number as getItemCount, including the same null guard.
     */
    public int getDataNum() {
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        return arrayList.size();
    }
    /**
     * Removing a position outside the list's range throws; notifyDataSetChanged then redraws every
     * card.
     */
    public void remove(int position) {
        arrayList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflating against the parent without attaching it gives the card the RecyclerView's
        // layout params; the RecyclerView attaches the view itself.
        return new ViewHolder(inflater.inflate(R.layout.myorder_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Declared final so that the click listeners below can capture this order.
        final Info Info = arrayList.get(position);
        viewHolder.tv.setText(Info.getCompName());
        // For example, a sale quantity of 3 and an rcvable of "120.00" gives "共3款商品 实付款:￥120.00".
        viewHolder.tvTotal.setText("共" + Info.getSaleQty() + "款商品 实付款:" + "￥"+Info.getRcvable
                ());
        final String state = Info.getState();
        final String payState = Info.getCloseBlc();
        viewHolder.tvCode.setText(Info.getOrderNo());
        viewHolder.tvDate.setText(Info.getCrtDate());
        // A null or non-numeric state makes parseInt throw NumberFormatException; a number that
        // getOrderState does not map gives an empty label.
        viewHolder.tvState.setText(getOrderState(Integer.parseInt(state)));

        // The status icon is set only for states 3, 4 and 6. The visibility rule below hides the
        // icon for every other state, so a recycled card never shows a stale icon.
        if ("3".equals(state)) {//已完成
            viewHolder.acpurImg_state.setImageResource(R.drawable.completed_icon);
        }
        if ("4".equals(state)) {//已取消
            viewHolder.acpurImg_state.setImageResource(R.drawable.cancelled_icon);
        }
        if ("6".equals(state)) {//退款完成
            viewHolder.acpurImg_state.setImageResource(R.drawable.uneffect);
        }

        viewHolder.acpurImg_state.setVisibility(("3".equals(state) ||  "4"
                .equals
                (state) || "6".equals(state)) ? View.VISIBLE : View.GONE);
        // The reorder button appears only for completed (3) or cancelled (4) orders.
        viewHolder.tvAginOrder.setVisibility(("3".equals(state) ||  "4".equals
                (state)) ? View.VISIBLE : View.GONE);
        final String isNewPutWay=Info.getIsNewPutWay();
        // The group-buy button needs both a paid flag ("1") and isNewPutWay "0"; for example, a
        // paid order with isNewPutWay "1" hides it.
        viewHolder.tvGrounding.setVisibility(("1".equals(payState)&&"0".equals(isNewPutWay)) ? View.VISIBLE : View.GONE);//发布团购（已付款且 isNewPutWay 为 0）
        // Any closeBlc value other than "1", including null, is labelled as awaiting payment.
        if ("1".equals(payState)) {
            viewHolder.tvCloseBlc.setText("(已付款)");
        } else {
            viewHolder.tvCloseBlc.setText("(待支付)");
        }
        // Cancelled orders hide the payment label altogether.
        if ("4".equals(state)) {
            viewHolder.tvCloseBlc.setVisibility(View.GONE);
        } else {
            viewHolder.tvCloseBlc.setVisibility(View.VISIBLE);
        }
        // The pay/cancel bar is hidden for cancelled orders, for paid orders, and for completed
        // orders with closeBlc "0". For example, state "1" with closeBlc "0" shows the bar.
        if ("4".equals(state) || "1".equals(payState) || ("3".equals(state) && "0"
                .equals(payState))) {
            viewHolder.lay.setVisibility(View.GONE);
        } else {
            viewHolder.lay.setVisibility(View.VISIBLE);
        }
        if ("2".equals(state)) {
            viewHolder.tvConfirmRec.setVisibility(View.VISIBLE);
            viewHolder.tvCancelPay.setVisibility(View.GONE);

        } else {
            viewHolder.tvConfirmRec.setVisibility(View.GONE);
            viewHolder.tvCancelPay.setVisibility(View.VISIBLE);
        }
        // The remind-to-ship button appears only for state 1.
        if ("1".equals(state)) {
            viewHolder.tvRemindSend.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvRemindSend.setVisibility(View.GONE);
        }
        // With more than one product, thumbnails replace the nested list. The container is cleared
        // first because a recycled holder still holds the previous order's thumbnails.
        if (Info.getList().size() > 1) {
            viewHolder.listview.setVisibility(View.GONE);
            viewHolder.ll_goods.setVisibility(View.VISIBLE);
            viewHolder.ll_goods.removeAllViews();
            for (int i = 0; i < Info.getList().size(); i++) {
                Order order = Info.getList().get(i);
                // Each thumbnail view is inflated anew on every bind and only its image is filled.
                View viewGoods = LayoutInflater.from(act).inflate(R.layout.purchase_myorder_item, null);
                ImageView img = (ImageView) viewGoods.findViewById(R.id.ivPurItem);
                ImageHelper.loadUrlImgCenterCrop(act, order.getImageUrl(), img);
                viewHolder.ll_goods.addView(viewGoods);
            }
        } else {
            viewHolder.listview.setVisibility(View.VISIBLE);
            viewHolder.ll_goods.setVisibility(View.GONE);
            // With zero or one product, a new LvtaAdapter2 is built on every bind and wraps this
            // order's product list.
            LvtaAdapter2 adapter2 = new LvtaAdapter2(Info.getList(), this.act);
            viewHolder.listview.setAdapter(adapter2);
        }

        // The listener is set in both display modes. It and the ll_goods listener below put the
        // same extras and open the same detail screen.
        viewHolder.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(MyOrderAdapter.this.act, PurchaseOrderDetial_Act.class);
                Bundle bundle = new Bundle();
                bundle.putString("orderId", Info.getOrderId());
                bundle.putString("orderNo", Info.getOrderNo());
                bundle.putString("nodeNm", Info.getCompName());
                bundle.putString("crtDate", Info.getCrtDate());
                bundle.putString("rcvable", Info.getRcvable());
                bundle.putString("state", Info.getState());
                bundle.putString("closeBlc", Info.getCloseBlc());
                bundle.putString("custAddr", Info.getCustAddr());
                bundle.putString("custName", Info.getCustName());
                bundle.putString("custTel", Info.getCustTel());
                bundle.putString("receive", Info.getReceive());
                bundle.putString("remark", Info.getRemark());
                bundle.putString("useBalanceAmount", Info.getUseBalanceAmount());
                Map<String, Object> map = new HashMap<>();
                // The products are wrapped under the key "data" and turned into JSON through
                // JsonUtils, so the detail screen gets them as one string extra named "list".
                map.put("data", Info.getList());
                bundle.putString("list", JsonUtils.toJson(map));
                intent.putExtras(bundle);
                MyOrderAdapter.this.act.startActivity(intent);

            }
        });
        viewHolder.ll_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyOrderAdapter.this.act, PurchaseOrderDetial_Act.class);
                Bundle bundle = new Bundle();
                bundle.putString("orderId", Info.getOrderId());
                bundle.putString("orderNo", Info.getOrderNo());
                bundle.putString("nodeNm", Info.getCompName());
                bundle.putString("crtDate", Info.getCrtDate());
                bundle.putString("rcvable", Info.getRcvable());
                bundle.putString("state", Info.getState());
                bundle.putString("closeBlc", Info.getCloseBlc());
                bundle.putString("custAddr", Info.getCustAddr());
                bundle.putString("custName", Info.getCustName());
                bundle.putString("custTel", Info.getCustTel());
                bundle.putString("receive", Info.getReceive());
                bundle.putString("remark", Info.getRemark());
                bundle.putString("useBalanceAmount", Info.getUseBalanceAmount());
                Map<String, Object> map = new HashMap<>();
                map.put("data", Info.getList());
                bundle.putString("list", JsonUtils.toJson(map));
                intent.putExtras(bundle);
                MyOrderAdapter.this.act.startActivity(intent);
            }
        });

        viewHolder.tvCancelPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling posts state 4 for this order.
                upDataState(position, Info.getOrderId(), 4);

            }
        });
        viewHolder.tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payListClick != null) {
                    // Payment is handled by the caller, which receives the position captured when
                    // this card was bound.
                    payListClick.onClick(position);
                }
            }
        });
        viewHolder.tvConfirmRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming receipt posts state 3 for this order.
                upDataState(position, Info.getOrderId(), 3);
            }
        });
        viewHolder.tvRemindSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (remindSendListClick != null) {
                    remindSendListClick.onClick(position);
                }
            }
        });
        viewHolder.tvAginOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reordering only shows a toast.
                ToastUtil.showToast("敬请期待");
            }
        });
        viewHolder.tvGrounding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts this order for group buying; on success the host activity is replaced.
                groupBuy(position, Info.getOrderId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The same null guard as getDataNum, so the RecyclerView never counts a null list.
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        return arrayList.size();
    }

    /**
     * Maps state codes 1 through 7 to status labels; for example, 5 gives "退款中". Any other code
     * gives an empty string.
     */
    private String getOrderState(int orderStatus) {
        return orderStatus == 1 ? "待发货" : (orderStatus == 2 ? "待收货" :
                (orderStatus == 3 ? "已完成" : (orderStatus == 4 ? "已取消" :
                        (orderStatus == 5 ? "退款中" : (orderStatus == 6 ?
                                "退款完成" : orderStatus == 7 ? "拒绝退款" : ""))
                ))
        );
    }


    /**
     * Looks up all of a card's child views once, when the card is created, so later binds only set
     * values and visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView tv;
        private TextView tvTotal;
        private TextView tvCloseBlc;
        private ListView listview;
        private LinearLayout lay;
        private TextView tvPay;
        private TextView tvCancelPay;
        private TextView tvConfirmRec;

        private TextView tvCode;
        private TextView tvDate;
        private TextView tvState;
        private LinearLayout ll_goods;
        private TextView tvRemindSend;
        private ImageView acpurImg_state;
        private TextView tvAginOrder;
        private TextView tvGrounding;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tv = (TextView) itemView.findViewById(R.id.myOerder_company);
            tvTotal = (TextView) itemView.findViewById(R.id.tvOrderTotalOrFee);
            tvCloseBlc = (TextView) itemView.findViewById(R.id.tvcloseBlc);
            listview = (ListView) itemView.findViewById(R.id.expandedListView1);
            lay = (LinearLayout) itemView.findViewById(R.id.layOrderPay);
            tvPay = (TextView) itemView.findViewById(R.id.tvPromptlyPay);
            tvCancelPay = (TextView) itemView.findViewById(R.id.tvCancelPay);
            tvConfirmRec = (TextView) itemView.findViewById(R.id.tvConfirmRec);

            ll_goods = (LinearLayout) itemView.findViewById(R.id.ll_goods);

            tvCode = (TextView) itemView.findViewById(R.id.tv_code);
            tvDate = (TextView) itemView.findViewById(R.id.tv_time);
            tvState = (TextView) itemView.findViewById(R.id.tv_state);
            tvRemindSend = (TextView) itemView.findViewById(R.id.tvRemindSend);
            acpurImg_state = (ImageView) itemView.findViewById(R.id
                    .acpurImg_state);
            tvAginOrder = (TextView) itemView.findViewById(R.id.tvOneAginOrder);
            tvGrounding = (TextView) itemView.findViewById(R.id.tvGrounding);
        }
    }

    /**
     * Receives the adapter position of the card whose button was tapped.
     */
    public interface ListClick {
        public void onClick(int p);
    }

    /**
     * Posts userNo, the target state and the orderId as a form; cancel (4) and confirm-receipt (3)
     * both use this method.
     */
    private void upDataState(final int position, String orderId, final int state) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("userNo", SharedPrefUtil.getUserNo(act));
        formBuilder.add("state", state + "");
        formBuilder.add("orderId", orderId);
        ApiClient.postAsynHttp(URLs.PurchaseqryCancelMyOrders, formBuilder
                .build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp runs callbacks off the main thread, so the toast is posted to the UI
                // thread.
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the background thread before the switch to the UI thread,
                // because string() reads the stream and can be called only once.
                final String result = response.body().string();
                System.out.println("我的取消订单数据" + result);
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject obj = new JSONObject(result);
                            // A response code of "0" stores the new state on the row and redraws,
                            // so the visibility rules above run again. For example, after a cancel
                            // the row becomes state "4" and its payment bar hides. If a required
                            // key is missing, the JSONException is only printed.
                            if ("0".equals(obj.getString("code"))) {
                                ToastUtil.showToast("操作成功");
                                arrayList.get(position).setState(state + "");
                                notifyDataSetChanged();
                            } else {
                                ToastUtil.showToast(obj.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * 发布团购
     */
    private void groupBuy(int position, String orderId) {
        // Sends userNo and a one-element array holding the order id, converted to JSON through
        // JsonUtils.
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("userNo", SharedPrefUtil.getUserNo(act));
        String[] orderIds = {orderId};
        formBuilder.add("orderIds", JsonUtils.toJson(orderIds));
        LogUtils.w("提交orderId", JsonUtils.toJson(orderIds));
        ApiClient.postAsynHttp(URLs.PurchaseGrounding, formBuilder
                .build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request only shows a toast on the UI thread.
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                System.out.println("我的取消订单数据" + result);
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject obj = new JSONObject(result);
                            // On success this opens GoodsMangerActivity and finishes the host
                            // activity instead of redrawing the list; any other code shows the
                            // server's message.
                            if ("0".equals(obj.getString("code"))) {
                                ToastUtil.showToast("发布成功");
                                act.startActivity(new Intent(act,
                                        GoodsMangerActivity.class));
                                act.finish();
                            } else {
                                ToastUtil.showToast(obj.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

}
