/*
 * Renders a list of group-purchase orders as RecyclerView rows and handles the actions the row
 * buttons trigger. Each bound row reads one entry of the adapter's own list, shows order details,
 * and decides which buttons appear from orderState, orderStatus and groupType. Button clicks post
 * a status change or a refund to the server; on a successful reply the entry's orderState is
 * updated in place and the list is redrawn. Printing stores the clicked position in currPosition,
 * then sends the entry to one of three receipt printers chosen by a saved printer type. One of
 * those printers is driven on a worker thread, which reports back through a Handler.
 */
package cdkj.com.mystore.ui.order.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.HttpResult;
import cdkj.com.mystore.ui.order.model.ModelGroupOrder;
import cdkj.com.mystore.ui.shop.posset.PosSettingActivity;
import cdkj.com.mystore.utils.Constants;
import cdkj.com.mystore.utils.DialogUtils;
import cdkj.com.mystore.utils.GsonUtil;
import cdkj.com.mystore.utils.GsonUtils;
import cdkj.com.mystore.utils.ImageHelper;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;
import cdkj.com.mystore.utils.pos.jlp352.model.PosPrintParam;
import cdkj.com.mystore.utils.pos.l31.PosInterface;
import cdkj.com.mystore.utils.pos.l31.PosL31PrintObject;
import cdkj.com.mystore.utils.pos.mlp80a.PosRgHelp;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

public class GroupOrderAdapter extends RecyclerView.Adapter<GroupOrderAdapter.ViewHolder> {

    /**
     * Host screen, used to inflate dialogs, start the printer settings screen, dial, load images
     * and post network results back to the UI thread.
     */
    private Activity mActivity;
    /**
     * Backing list owned by the adapter; setDates and addDates copy into it, so later changes to
     * the caller's list do not show here.
     */
    private ArrayList<ModelGroupOrder.DatasBean> dates;
    /**
     * Loading dialog used only by the refund request; status changes use the shared DialogUtils
     * loading dialog instead.
     */
    private Dialog dialogLoading;
    /**
     * Receiver for SP-L31 and JLP352 print jobs; while it is null those two printer types print
     * nothing.
     */
    private PosInterface posInterface;


    public GroupOrderAdapter(Activity mActivity) {
        this.mActivity = mActivity;
        this.dates = new ArrayList<>();
        dialogLoading = DialogUtils.initLoadingDialog(mActivity);
    }
    public void setPosInterface(
            PosInterface posInterface) {
        this.posInterface = posInterface;
    }
    /**
     * Replaces all rows: clears the list, then copies in the new entries, so a refresh does not
     * duplicate rows.
     */
    public void setDates(ArrayList<ModelGroupOrder.DatasBean> dates) {
        this.dates.clear();
        this.dates.addAll(dates);
        notifyDataSetChanged();
    }

    /**
     * Appends a page of entries after the existing ones and redraws the whole list.
     */
    public void addDates(ArrayList<ModelGroupOrder.DatasBean> dates) {

        this.dates.addAll(dates);
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.item_grouporder, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindDates(position);
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    /**
     * Holds the views of one order row; the adapter's action methods read the list entry by the
     * position passed in from here.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView orderPhone;
        private AppCompatImageView imgCall;
        private AppCompatImageView imgGoodsImg;
        private AppCompatImageView acImgState;

        private TextView tvName;
        private TextView tvGoodsName;
        private TextView tvOrderCode;
        private TextView tvGoodNum;
        private TextView tvGoodPrice;
        private TextView tvOrderTime;
        private TextView tvOrderType;
        private TextView tvRemark;
        private TextView tvOldGoodPrice;
        private TextView tvGroupGetAddr;
        private TextView tvOrderPay;
        private TextView tvBtnSendGoods;
        private TextView tvBtnReceviewGoods;
        private TextView tvBtnRefund;
        private TextView tvBtnNoRefund;
        private TextView tvGroupBooking;
        private TextView tvBtnPrint;

        ViewHolder(View itemView) {
            super(itemView);
            orderPhone = (TextView) itemView.findViewById(R.id.orderPhone);
            imgCall = (AppCompatImageView) itemView.findViewById(R.id.img_call);
            imgGoodsImg = (AppCompatImageView) itemView.findViewById(R.id.img_goodsImg);
            acImgState = (AppCompatImageView) itemView.findViewById(R.id.acImg_state);

            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvGoodsName = (TextView) itemView.findViewById(R.id.tvGoodsName);
            tvOrderCode = (TextView) itemView.findViewById(R.id.tvOrderCode);
            tvGoodNum = (TextView) itemView.findViewById(R.id.tvGoodNum);
            tvGoodPrice = (TextView) itemView.findViewById(R.id.tvGoodPrice);
            tvOrderTime = (TextView) itemView.findViewById(R.id.tvOrderTime);
            tvOrderType = (TextView) itemView.findViewById(R.id.tvOrderType);
            tvRemark = (TextView) itemView.findViewById(R.id.tvRemark);
            tvOldGoodPrice = (TextView) itemView.findViewById(R.id.tvOldGoodPrice);
            tvGroupGetAddr = (TextView) itemView.findViewById(R.id.tvGroupGetAddr);
            tvOrderPay = (TextView) itemView.findViewById(R.id.tvOrderPay);
            tvBtnSendGoods = (TextView) itemView.findViewById(R.id.tvBtnSendGoods);
            tvBtnReceviewGoods = (TextView) itemView.findViewById(R.id.tvBtnReceviewGoods);
            tvBtnRefund = (TextView) itemView.findViewById(R.id.tvBtnRefund);
            tvBtnNoRefund = (TextView) itemView.findViewById(R.id.tvBtnNoRefund);
            tvGroupBooking = (TextView) itemView.findViewById(R.id.tvGroupBooking);
            tvBtnPrint = (TextView) itemView.findViewById(R.id.tvBtnPrint);

        }

        /**
         * Fills the row from the entry at position and sets its button visibility and click
         * handlers; each handler keeps this position for later use.
         */
        void bindDates(final int position) {
            ModelGroupOrder.DatasBean orderItem = dates.get(position);
            final String id = orderItem.orderCode;
            tvName.setText(orderItem.custName);
            orderPhone.setText(orderItem.custNo);
            tvGoodsName.setText(orderItem.groupTitle);
            tvOrderCode.setText("团购编号: " + orderItem.orderCode);
            tvGoodNum.setText("数量：" + orderItem.orderQuantity + orderItem.groupInfoUnit);
            tvGoodPrice.setText("总计：" + orderItem.orderTotalPrice + "元");
            tvOrderTime.setText("订单时间：" + orderItem.orderCrtTime);
            tvOrderType.setText("订单状态：" + Constants.getGroupOrderSendMsg(orderItem.orderState));
            tvOrderPay.setText(Constants.getGroupOrderPayMsg(orderItem.orderStatus));
            tvRemark.setText("备注：" + orderItem.orderRemark);
            tvOldGoodPrice.setText(orderItem.groupPrice + "元");
            LazyUtil.setCenterFlags(tvOldGoodPrice);

            // A null address would print as "null" after the label, so it is shown as an empty
            // string instead.
            String addr = "";
            if (orderItem.addr != null) {
                addr = orderItem.addr;
            }
            tvGroupGetAddr.setText("收货地址：" + addr);

            ImageHelper.loadUrlImgFitCenter(mActivity, orderItem.url, imgGoodsImg);

            // Print is shown only for states 0, 1 or 6 with orderStatus 1; for example state 6
            // with orderStatus 1 shows it, while state 2 or orderStatus 0 hides it.
            tvBtnPrint.setVisibility((orderItem.orderState == 0 || orderItem.orderState == 6 || orderItem.orderState == 1)
                    && orderItem.orderStatus == 1 ? View.VISIBLE : View.GONE);

            tvBtnPrint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The print paths take no argument and read dates.get(currPosition), so the
                    // clicked position must be stored before print() runs.
                    currPosition = position;
                    print();
                }
            });


            // The remark label is hidden when the remark is null or empty, so no bare label is
            // shown.
            if (orderItem.orderRemark != null && orderItem.orderRemark.length() != 0) {
                tvRemark.setVisibility(View.VISIBLE);
                tvRemark.setText("备注：" + orderItem.orderRemark);
            } else {
                tvRemark.setVisibility(View.GONE);
            }
            tvGroupBooking.setVisibility(orderItem.groupType == 3 ? View.VISIBLE : View.GONE);
            // The send button appears for states 0 and 6 and, when clicked, asks the server to set
            // status 1.
            tvBtnSendGoods.setVisibility(orderItem.orderState == 0 || orderItem.orderState == 6 ? View.VISIBLE : View.GONE);
            tvBtnSendGoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderTypeChange(position, 1);
                }
            });

            //团预约不需要接单，成团出货
            if (orderItem.groupType == 3 && orderItem.tuanStatus != 1) {
                tvBtnSendGoods.setVisibility(View.GONE);
            }

            tvBtnReceviewGoods.setVisibility(View.GONE);
            //成功退款
            tvBtnRefund.setVisibility(orderItem.orderState == 4 ? View.VISIBLE : View.GONE);
            tvBtnRefund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    insureRefund(position, id);
                }
            });
            //拒绝退款
            tvBtnNoRefund.setVisibility(orderItem.orderState == 4 ? View.VISIBLE : View.GONE);
            tvBtnNoRefund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderTypeChange(position, 6);
                }
            });
            // States 2, 3 and 5 each select a badge image; the next visibility check shows the
            // badge only for states 2 and 3.
            if (orderItem.orderState == 2) {
                acImgState.setImageResource(R.drawable.completed_icon);
            }
            if (orderItem.orderState == 3) {
                acImgState.setImageResource(R.drawable.cancelled_icon);
            }
            if (orderItem.orderState == 5) {
                acImgState.setImageResource(R.drawable.uneffect);
            }
            acImgState.setVisibility((orderItem.orderState == 2 || orderItem.orderState == 3) ? View.VISIBLE : View.GONE);
            imgCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks up the number from the list on each click rather than using the value
                    // shown at bind time.
                    LazyUtil.openPhoneDial(mActivity, dates.get(position).custNo);
                }
            });
        }
    }

    /**
     * 更改订单状态
     */
    private void OrderTypeChange(final int position, final int orderStatus) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("sysAccount", SharedPrefUtil.getSysAccount(mActivity));
        builder.add("orderStatus", String.valueOf(orderStatus));
        builder.add("orderCode", dates.get(position).orderCode);
        // The loading dialog is shown before the request and dismissed on the UI thread in both
        // the failure and the response branch.
        DialogUtils.showLoadingDialog(mActivity);
        Api.submitGroupOrderStatus(builder, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back on a background thread, so dialog and toast work is sent to
                // the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss();
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on the callback thread before switching threads; the response
                // object is only used for its code and success flag afterwards.
                final String value = response.body().string();
                LogUtils.w("orderChange", "订单变更返回=" + value);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss();
                        // HTTP success and business success are checked separately: a non-2xx
                        // reply shows the code, and a 2xx reply with a failing result shows the
                        // server message.
                        if (response.isSuccessful()) {
                            HttpResult result = GsonUtil.toBean(value, HttpResult.class);
                            if (result.isSuccess()) {
                                ToastUtil.showToast("成功");
                                // Only the local copy changes; for example a send-goods click on a
                                // state 0 order sets its orderState to 1, which hides the send
                                // button on redraw.
                                dates.get(position).orderState = orderStatus;
                                notifyDataSetChanged();
                            } else {
                                ToastUtil.showToast(result.message);
                            }
                        } else {
                            ToastUtil.showToast("请求失败 " + response.code());
                        }
                    }
                });

            }
        });
    }

    /**
     * 退款
     */
    private void insureRefund(final int position, String orderId) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userNo", SharedPrefUtil.getUserNo(mActivity));
        builder.add("orderId", orderId);
        builder.add("type", String.valueOf(1));
        // The adapter's own dialog is shown here and closed through LazyUtil.dissLoading on both
        // outcomes.
        dialogLoading.show();
        Api.insureRefund(builder, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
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
                final String value = response.body().string();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LazyUtil.dissLoading(dialogLoading);
                        if (response.isSuccessful()) {
                            // The reply is parsed with GsonUtils here, while the status change
                            // parses with GsonUtil.
                            HttpResult httpResult = GsonUtils.toObj(value, HttpResult.class);
                            if (httpResult.isSuccess()) {
                                ToastUtil.showToast("已退款");
                                dates.get(position).orderState = 5;
                                notifyDataSetChanged();
                            } else {
                                ToastUtil.showToast(httpResult.message);
                            }
                        } else {
                            ToastUtil.showToast("退款失败 " + response.code());
                        }
                    }
                });

            }
        });
    }


    /**
     * Index of the row whose print button was pressed last; shared by print(), printPosL31,
     * printJLP352 and the worker runnable.
     */
    private int currPosition = 0;
    /**
     * Progress dialog for the RG-MLP80A print; created once, then shown before each print and
     * dismissed by mHandler.
     */
    private ProgressDialog dialog;

    /**
     * Prompt asking the user to pick a printer; created on first need and reused afterwards.
     */
    private DialogUtils.WarmPromptDialog posSetDialog;

    /**
     * Chooses the print path from the saved printer type; when none is saved it shows the setup
     * prompt instead, and a type matching none of the three strings does nothing.
     */
    private void print() {
        String posType = SharedPrefUtil.getDPosType(mActivity);
        if (TextUtils.isEmpty(posType)) {
            if (posSetDialog == null) {
                // Both buttons close the prompt; the OK button first opens the printer settings
                // screen.
                posSetDialog = new DialogUtils.WarmPromptDialog(mActivity) {
                    @Override
                    public void okClick() {
                        mActivity.startActivity(new Intent(mActivity, PosSettingActivity.class));
                        posSetDialog.dismiss();
                    }

                    @Override
                    public void cancelClick() {
                        posSetDialog.dismiss();
                    }
                };
                posSetDialog.setCanaelEnable(true);
                posSetDialog.setCancelText("暂不设置");
                posSetDialog.setOkText("去设置");
                posSetDialog.make("您尚未设置您的打印机型号,是否立即去设置?");

            }
            posSetDialog.show();
        } else {
            if (posType.equals("RG-MLP80A")) {
                printPosRgMLP80A();
            }
            if (posType.equals("SP-L31")) {
                printPosL31();
            }
            if (posType.equals("JLP352")) {
                printJLP352();
            }
        }
    }

    /**
     * Shows a blocking progress dialog, then runs the print on a new thread so the UI thread does
     * not wait on the printer.
     */
    private void printPosRgMLP80A() {
        if (dialog == null) {
            dialog = new ProgressDialog(mActivity);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("正在打印小票,请稍后...");
        }
        dialog.show();
        new Thread(run).start();

    }

    /**
     * Builds the L31 receipt from the stored position and hands it to the PosInterface receiver;
     * nothing happens when no receiver is set.
     */
    private void printPosL31() {
        if (posInterface != null) {
            posInterface.printL31(parPosL31Object(dates.get(currPosition)));
        }
    }

    private void printJLP352() {
        if (posInterface != null) {
            posInterface.printJPL352(parPosPrintParam(dates.get(currPosition)));
        }
    }

    /**
     * Maps an order to an RG-MLP80A receipt: a fixed header name, the group contact as shop name,
     * the order total as both original and paid price, the address in roomNo, and one goods line.
     */
    private PosRgHelp.POSObject parPOSObject(ModelGroupOrder.DatasBean groupOrderDataBean) {
        PosRgHelp.POSObject posObject = new PosRgHelp.POSObject();
        posObject.NAME = "邮包铺子";
        posObject.shopName = groupOrderDataBean.groupConnName;
        posObject.time = groupOrderDataBean.orderCrtTime;
        posObject.orderNo = groupOrderDataBean.orderCode;
        posObject.oldPrice = String.valueOf(groupOrderDataBean.orderTotalPrice);
        posObject.payPrice = String.valueOf(groupOrderDataBean.orderTotalPrice);
        // Park and floor have no source in a group order, so they are set to empty strings.
        posObject.park = "";
        posObject.floor = "";
        posObject.roomNo = groupOrderDataBean.addr;
        posObject.tel = groupOrderDataBean.custNo;
        posObject.userName = groupOrderDataBean.custName;
        posObject.otherList = new ArrayList<>();
        posObject.goodsList = new ArrayList<>();
        // The goods line carries title, quantity and the order total, so a quantity of 3 with
        // total 30 prints 3 and 30.
        posObject.goodsList.add(new PosRgHelp.POSObject.Goods(groupOrderDataBean.groupTitle, String.valueOf(groupOrderDataBean.orderQuantity), String.valueOf(groupOrderDataBean.orderTotalPrice)));
        return posObject;
    }

    /**
     * Builds the L31 receipt with the same field mapping as parPOSObject, except that its goods
     * line uses orderPrice instead of orderTotalPrice.
     */
    private PosL31PrintObject parPosL31Object(ModelGroupOrder.DatasBean groupOrderDataBean) {
        PosL31PrintObject posL31PrintObject = new PosL31PrintObject();
        posL31PrintObject.name = "邮包铺子";
        posL31PrintObject.shopName = groupOrderDataBean.groupConnName;
        posL31PrintObject.time = groupOrderDataBean.orderCrtTime;
        posL31PrintObject.oldPrice = String.valueOf(groupOrderDataBean.orderTotalPrice);
        posL31PrintObject.payPrice = String.valueOf(groupOrderDataBean.orderTotalPrice);
        posL31PrintObject.orderNo = groupOrderDataBean.orderCode;
        posL31PrintObject.park = "";
        posL31PrintObject.floor = "";
        posL31PrintObject.roomNo = groupOrderDataBean.addr;
        posL31PrintObject.tel = groupOrderDataBean.custNo;
        posL31PrintObject.userName = groupOrderDataBean.custName;
        posL31PrintObject.otherList = new ArrayList<>();
        posL31PrintObject.goodsList = new ArrayList<>();
        posL31PrintObject.goodsList.add(new PosL31PrintObject.GoodsL31(groupOrderDataBean.groupTitle, String.valueOf(groupOrderDataBean.orderQuantity), String.valueOf(groupOrderDataBean.orderPrice)));
        return posL31PrintObject;
    }

    /**
     * Builds the JLP352 receipt with the same field mapping as parPOSObject, including the order
     * total on the goods line.
     */
    private PosPrintParam parPosPrintParam(ModelGroupOrder.DatasBean groupOrderDataBean) {
        PosPrintParam posPrintParam = new PosPrintParam();
        posPrintParam.NAME = "邮包铺子";
        posPrintParam.shopName = groupOrderDataBean.groupConnName;
        posPrintParam.time = groupOrderDataBean.orderCrtTime;
        posPrintParam.oldPrice = String.valueOf(groupOrderDataBean.orderTotalPrice);
        posPrintParam.payPrice = String.valueOf(groupOrderDataBean.orderTotalPrice);
        posPrintParam.orderNo = groupOrderDataBean.orderCode;
        posPrintParam.park = "";
        posPrintParam.floor = "";
        posPrintParam.roomNo = groupOrderDataBean.addr;
        posPrintParam.tel = groupOrderDataBean.custNo;
        posPrintParam.userName = groupOrderDataBean.custName;
        posPrintParam.otherList = new ArrayList<>();
        posPrintParam.goodsList = new ArrayList<>();
        posPrintParam.goodsList.add(new PosPrintParam.GoodsJLP352(groupOrderDataBean.groupTitle, String.valueOf(groupOrderDataBean.orderQuantity), String.valueOf(groupOrderDataBean.orderTotalPrice)));
        return posPrintParam;
    }

    /**
     * Created without a Looper, so it handles messages on the thread that builds the adapter;
     * message 0 shows a success toast, and both 0 and 1 close the progress dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0)
                ToastUtil.showToast("成功,正在出票");
            dialog.dismiss();
        }
    };
    /**
     * Worker body for RG-MLP80A printing: it builds the receipt from currPosition, prints it, and
     * sends 0 on success or 1 on failure back to mHandler.
     */
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            boolean state = PosRgHelp.printModel(mActivity, parPOSObject(dates.get(currPosition)));
            Message message = Message.obtain();
            message.what = state ? 0 : 1;
            mHandler.sendMessage(message);
        }
    };
}
