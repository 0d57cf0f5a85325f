/*
 * Shows a list of goods orders in a RecyclerView and runs the actions an operator can take on each
 * order. Each row shows the customer, the order number and time, the state, the amounts and a grid
 * of goods. Buttons are shown or hidden according to the row's orderState and status. The
 * state-change and refund buttons post forms through Api; their OkHttp callbacks switch to the UI
 * thread and set the row's orderState locally, so the list redraws without reloading. The print
 * button stores the row index in currPosition, and print() then picks a printer from the saved
 * printer type: RG-MLP80A prints on a worker thread and reports back through a Handler, while
 * SP-L31 and JLP352 go through the PosInterface set with setPosInterface. Three builder methods
 * turn an order into each printer's own ticket object.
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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.HttpResult;
import cdkj.com.mystore.ui.goods.model.StaticValue;
import cdkj.com.mystore.ui.order.OrderDetailActivity;
import cdkj.com.mystore.ui.shop.posset.PosSettingActivity;
import cdkj.com.mystore.utils.Constants;
import cdkj.com.mystore.utils.DialogUtils;
import cdkj.com.mystore.utils.GsonUtil;
import cdkj.com.mystore.utils.GsonUtils;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;
import cdkj.com.mystore.utils.pos.jlp352.model.PosPrintParam;
import cdkj.com.mystore.utils.pos.l31.PosInterface;
import cdkj.com.mystore.utils.pos.l31.PosL31PrintObject;
import cdkj.com.mystore.utils.pos.mlp80a.PosRgHelp;
import cdkj.com.mystore.widget.ThumbGridView;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class GoodsOrderAdapter extends RecyclerView.Adapter<GoodsOrderAdapter.ViewHolder> {

    /**
     * Backing list for the rows. The constructor and addData make sure it is non-null. The
     * constructor keeps the caller's list object itself, not a copy.
     */
    private ArrayList<GoodsOrderResult.DataBean.OrderListItem> dates;
    private Activity mActivity;
    /**
     * Loading dialog that both network requests show. Every callback path dismisses it on the UI
     * thread.
     */
    private Dialog dialogLoading;//loading
    /**
     * Confirmation dialog shown before a refund request; its OK text is set once in the
     * constructor.
     */
    private DialogUtils.BaseDialog baseDialog;
    /**
     * Receiver for SP-L31 and JLP352 print jobs. While it is null, printing on those two printer
     * types does nothing.
     */
    private PosInterface posInterface;
    /**
     * Prompt for users with no printer type saved. print() builds it on first need and reuses it
     * afterwards.
     */
    private DialogUtils.WarmPromptDialog posSetDialog;
    /**
     * Row index of the last tapped print button. The print helpers take no argument and read it
     * instead; the RG-MLP80A worker reads it when its Runnable runs.
     */
    private int currPosition = 0;

    /**
     * A null list is replaced by an empty one, so getItemCount and the other list access never
     * meet null after construction.
     */
    public GoodsOrderAdapter(Activity mAct, ArrayList<GoodsOrderResult.DataBean.OrderListItem> dates) {
        this.mActivity = mAct;
        dialogLoading = DialogUtils.initLoadingDialog(mAct);
        baseDialog = new DialogUtils.BaseDialog(mAct);
        baseDialog.setOkText("确定");
        if (dates == null) {
            this.dates = new ArrayList<>();
        } else {
            this.dates = dates;
        }
    }

    public void setPosInterface(PosInterface posInterface) {
        this.posInterface = posInterface;
    }

    /**
     * Appends a page of orders and redraws the whole list; a null page is ignored.
     */
    public void addData(List<GoodsOrderResult.DataBean.OrderListItem> ds) {
        if (ds != null) {
            if (dates == null) {
                dates = new ArrayList<>();
            }
            dates.addAll(ds);
            notifyDataSetChanged();
        }
    }

    /**
     * Sets status to 1 for the row at pos and redraws. bindData reads status for the payment text
     * and for whether the print and refund buttons show.
     */
    private void changeTypeToLoading(int pos) {
        dates.get(pos).status = 1;
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place without calling notifyDataSetChanged, so the screen changes only
     * at the next notify.
     */
    public void clearAllOrder() {
        if (dates == null) {
            dates = new ArrayList<>();
        } else {
            dates.clear();
        }
    }

    @Override
    public GoodsOrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new GoodsOrderAdapter.ViewHolder(inflater.inflate(R.layout.item_order, parent, false));
    }

    @Override
    public void onBindViewHolder(GoodsOrderAdapter.ViewHolder holder, int position) {
        // The position passed here is captured by the row's click listeners and is used later to
        // index dates.
        holder.bindData(dates.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dates == null ? 0 : dates.size();
    }

    /**
     * Posts a new orderState for the order at position, with form fields status and id. The send
     * button calls it with 1 and the no-refund button with 6. On success the row's orderState is
     * set to the sent value, so bindData redraws the buttons for the new state.
     */
    private void orderTypeChange(int position, int orderState){
        dialogLoading.show();
        FormBody.Builder body = new FormBody.Builder();
        body.add("status",String.valueOf(orderState));
        body.add("id",dates.get(position).id);
        LogUtils.w("orderChange", "订单变更请求=status:1,id:"+dates.get(position).id);
        // OkHttp calls back on a background thread, so each branch moves its dialog and toast work
        // onto the UI thread with runOnUiThread.
        Api.OrderTypeChange(body.build(), new Callback() {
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
                // The body is read here, on the callback thread, because reading it is blocking
                // I/O. The result is final so the UI Runnable can capture it.
                final String value = response.body().string();
                LogUtils.i("orderChange", "订单变更返回="+value);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LazyUtil.dissLoading(dialogLoading);
                        // There are three outcomes: an HTTP error shows the status code, an HTTP
                        // success with a failed result shows the server's message, and only a full
                        // success changes local state.
                        if(response.isSuccessful()){
                            HttpResult result = GsonUtil.toBean(value,HttpResult.class);
                            if(result.isSuccess()){
                                ToastUtil.showToast("成功");
                                dates.get(position).orderState = orderState;
                                notifyDataSetChanged();
                            }else{
                                ToastUtil.showToast(result.message);
                            }
                        }else{
                            ToastUtil.showToast("请求失败 "+response.code());
                        }
                    }
                });
            }
        });
    }

    /**
     * Requests a refund for orderId with the saved user number and type 0. On success the row's
     * orderState becomes 5, which hides the refund button at the next bind.
     */
    private void insureRefund(int position,String orderId){
        FormBody.Builder builder=new FormBody.Builder();
        builder.add("userNo",SharedPrefUtil.getUserNo(mActivity));
        builder.add("orderId",orderId);
        builder.add("type",String.valueOf(0));
        dialogLoading.show();
        Api.insureRefund(builder, new Callback() {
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
                // The body is read off the UI thread for the same reason as in orderTypeChange.
                final String value = response.body().string();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LazyUtil.dissLoading(dialogLoading);
                        if(response.isSuccessful()){
                            HttpResult httpResult = GsonUtils.toObj(value,HttpResult.class);
                            if(httpResult.isSuccess()){
                                ToastUtil.showToast("已退款");
                                dates.get(position).orderState = 5;
                                notifyDataSetChanged();
                            }else{
                                ToastUtil.showToast(httpResult.message);
                            }
                        }else{
                            ToastUtil.showToast("退款失败 "+response.code());
                        }
                    }
                });
            }
        });
    }

    /**
     * Holds the views of one order row; it is reused for different orders as the list scrolls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView orderPhone, userName;
        private AppCompatImageView imgCall;
        private AppCompatImageView acImgAfter, acImgState;
        private ThumbGridView gvGoods;

        private TextView tvOrderNo, tvOrderTime, tvOrderCount, tvOrderType, tvPayType, tvBtnSendGoods, tvBtnReceiveGoods,
                tvBtnRefund, tvBtnNoRefund, tvRemark, tvGoodsCount,tvPrint;

        /**
         * The views are looked up once per holder, not on every bind.
         */
        public ViewHolder(final View itemView) {
            super(itemView);
            orderPhone = (TextView) itemView.findViewById(R.id.orderPhone);
            userName = (TextView) itemView.findViewById(R.id.tv_custName);
            imgCall = (AppCompatImageView) itemView.findViewById(R.id.img_call);
            acImgAfter = (AppCompatImageView) itemView.findViewById(R.id.acImg_After);
            acImgState = (AppCompatImageView) itemView.findViewById(R.id.acImg_state);
            gvGoods = (ThumbGridView) itemView.findViewById(R.id.gv_goods);
            tvOrderNo = (TextView) itemView.findViewById(R.id.tv_orderNo);
            tvOrderTime = (TextView) itemView.findViewById(R.id.tv_orderTime);
            tvOrderCount = (TextView) itemView.findViewById(R.id.tv_orderCount);
            tvOrderType = (TextView) itemView.findViewById(R.id.tv_orderType);
            tvPayType = (TextView) itemView.findViewById(R.id.tv_payType);
            tvBtnSendGoods = (TextView) itemView.findViewById(R.id.tvBtnSendGoods);
            tvBtnReceiveGoods = (TextView) itemView.findViewById(R.id.tvBtnReceviewGoods);
            tvBtnRefund = (TextView) itemView.findViewById(R.id.tvBtnRefund);
            tvBtnNoRefund = (TextView) itemView.findViewById(R.id.tvBtnNoRefund);
            tvRemark = (TextView) itemView.findViewById(R.id.tvRemark);
            tvGoodsCount = (TextView) itemView.findViewById(R.id.tvGoodsCount);
            tvPrint = (TextView) itemView.findViewById(R.id.tvPrint);
        }
        /**
         * Every bind sets the visibility of each button in both directions. Holders are recycled,
         * so any view left unset would keep the state of the order it showed before. orderNo must
         * be non-null, because isEmpty is called on it.
         */
        public void bindData(final GoodsOrderResult.DataBean.OrderListItem orderItem, final int position) {
            final String id=orderItem.id;
            userName.setText(orderItem.custName);
            orderPhone.setText(orderItem.custNo);
            tvOrderNo.setText("订单编号：" + (orderItem.orderNo.isEmpty() ? "" : orderItem.orderNo));
            tvOrderTime.setText("订单时间：" + orderItem.createDt);
            tvOrderType.setText("订单状态：" + Constants.getGroupOrderSendMsg(orderItem.orderState));
            tvPayType.setText(Constants.getGroupOrderPayMsg(orderItem.status));
            if (orderItem.remark == null || orderItem.remark.length() == 0) {
                tvRemark.setVisibility(View.GONE);
            } else {
                tvRemark.setVisibility(View.VISIBLE);
                tvRemark.setText("备注：" + orderItem.remark);
            }

            // The print button shows only when orderState is 0, 1 or 6 and status is 1. For
            // example, state 6 with status 1 shows it, and state 6 with status 0 hides it.
            tvPrint.setVisibility(((orderItem.orderState==0
                    ||orderItem.orderState==6
                    ||orderItem.orderState==1)
                    &&orderItem.status==1)?View.VISIBLE:View.GONE);
            tvPrint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index is stored before print() because print and its helpers read
                    // currPosition and take no parameters.
                    currPosition = position;
                    print();
                }
            });
            // The send button shows for state 0 or 6, and a tap posts state 1. After success the
            // row has state 1, which hides the send button but keeps print visible when status is
            // 1.
            tvBtnSendGoods.setVisibility((orderItem.orderState == 0 || orderItem.orderState==6) ? View.VISIBLE : View.GONE);
            tvBtnSendGoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    orderTypeChange(position, 1);
                }
            });
            // The receive button is hidden for every order.
            tvBtnReceiveGoods.setVisibility(View.GONE);
            // The refund button is hidden when orderState is 5 or 2, or when status is not 1. For
            // example, state 4 with status 1 shows it, and state 4 with status 0 hides it.
            tvBtnRefund.setVisibility(orderItem.orderState == 5
                    ||orderItem.orderState==2
                    ||orderItem.status!=1 ? View.GONE : View.VISIBLE);
            tvBtnRefund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The refund request is sent only after the operator confirms in the dialog.
                    baseDialog.showDialog("您确定要进行'确认退款'的操作吗？", new DialogUtils.BaseDialog.OnClickListener() {
                        @Override
                        public void okClick() {
                            insureRefund(position,id);
                        }
                    });
                }
            });
            // The no-refund button shows only at state 4, and a tap posts state 6. After success
            // the row has state 6, so the no-refund button hides and the send button appears.
            tvBtnNoRefund.setVisibility(orderItem.orderState==4?View.VISIBLE:View.GONE);
            tvBtnNoRefund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    orderTypeChange(position,6);
                }
            });

            // An image is set only for states 2, 3 and 5; in other states the view keeps its
            // previous image. The visibility line below shows the view only for states 2 and 3.
            if (orderItem.orderState == 2) {
                acImgState.setImageResource(R.drawable.completed_icon);
            }
            if(orderItem.orderState==3){
                acImgState.setImageResource(R.drawable.cancelled_icon);
            }
            if(orderItem.orderState==5){
                acImgState.setImageResource(R.drawable.uneffect);
            }
            acImgState.setVisibility(orderItem.orderState == 2 || orderItem.orderState == 3 ? View.VISIBLE : View.GONE);
            // The after-sale marker shows only when orderType equals StaticValue.GOODS_TYPE_AFTER.
            if (orderItem.orderType == StaticValue.GOODS_TYPE_AFTER) {
                acImgAfter.setVisibility(View.VISIBLE);
            } else {
                acImgAfter.setVisibility(View.GONE);
            }


            tvGoodsCount.setText("小计：" + orderItem.orderCount + "件");

            // Builds the amount line from four pieces: the grey, 0.8-scaled text "总计￥<orderAmount>
            // 服务费￥<serviceCharge> 优惠￥", the coupon amount scaled and in the theme colour, a plain
            // " 实付￥", and payTotal in the theme colour.
            SpannableString payTotal = LazyUtil.getColorString(String.valueOf(orderItem.payTotal), mActivity.getResources().getColor(R.color.theme));
            SpannableString minText = LazyUtil.getScaleString("总计￥" + orderItem.orderAmount + " 服务费￥" + orderItem.serviceCharge + " 优惠￥", 0.8f);
            // The span covers the whole summary text, so the grey colour applies to every
            // character of it.
            minText.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.grayDark)), 0, minText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString minCouponAmount = LazyUtil.getScaleString(String.valueOf(orderItem.couponAmount), 0.8f);
            minCouponAmount.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.theme)), 0, minCouponAmount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // setText followed by append keeps each piece's own spans in the one TextView.
            tvOrderCount.setText(minText);
            tvOrderCount.append(minCouponAmount);
            tvOrderCount.append(" 实付￥");
            tvOrderCount.append(payTotal);

            // Each bind gives the grid a new adapter, so a recycled row never shows the previous
            // order's goods.
            gvGoods.setAdapter(new GoodsOrderItemAdapter(mActivity, orderItem.orderItems));
            imgCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The phone number is read from dates at click time, through the position
                    // captured at bind.
                    LazyUtil.openPhoneDial(mActivity, dates.get(position).custNo);
                }
            });

            // Tapping any goods cell opens OrderDetailActivity with the whole order as the "order"
            // extra. The cast needs the item type to implement Serializable.
            gvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    Intent intent = new Intent(mActivity, OrderDetailActivity.class);
                    intent.putExtra("order", (Serializable) dates.get(position));
                    mActivity.startActivity(intent);
                }
            });
        }
    }


    /****************************************************************热敏小票进行的操作************************************************************************/
    private Handler mHandler = new Handler() {
        // Receives the RG-MLP80A worker's result: what 0 shows the success toast, and every
        // message dismisses the progress dialog.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                ToastUtil.showToast("成功,正在出票");
            }
            // dialog is non-null here, because printPosRgMLP80A creates it before starting the
            // worker that sends this message.
            dialog.dismiss();
        }
    };
    /**
     * The current RG-MLP80A worker; printPosRgMLP80A keeps at most one alive at a time.
     */
    private Thread thread;

    /**
     * 打印动作
     */
    private void print() {
        // An empty saved type opens the setup prompt. Otherwise the type must exactly match one of
        // three strings, and a non-empty type that matches none does nothing.
        String posType = SharedPrefUtil.getDPosType(mActivity);
        if (TextUtils.isEmpty(posType)) {
            // The prompt is built once. Its OK button opens PosSettingActivity and both buttons
            // dismiss it.
            if(posSetDialog==null){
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
            // The three checks are independent, but one string can equal at most one of them, so
            // at most one printer runs.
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
     * Progress dialog for RG-MLP80A printing. It is built lazily and cannot be cancelled, so it
     * stays up until the Handler dismisses it.
     */
    private ProgressDialog dialog;

    /**
     * Runs on the worker thread. It builds the ticket for the order at currPosition, prints it,
     * and posts what 0 on success or 1 on failure, so the UI work happens in mHandler.
     */
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            boolean success = PosRgHelp.printModel(mActivity, parPOSObject(dates.get(currPosition)));
            Message msg = Message.obtain();
            msg.what = success ? 0 : 1;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * 打印RG-MLP80A
     */
    private void printPosRgMLP80A() {
        // The dialog shows even when a job is already running; it is then dismissed by that job's
        // message.
        if (dialog == null) {
            dialog = new ProgressDialog(mActivity);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("正在打印小票,请稍后...");
        }
        dialog.show();
        // A tap while a print job is still running leaves that job to finish. Only a dead or null
        // thread is replaced with a new one.
        if (thread != null && thread.isAlive()) {
            return;
        } else {
            thread = new Thread(run);
        }
        thread.start();
    }

    /**
     * 打印L31
     */
    private void printPosL31() {
        // Sends the L31 ticket for the row at currPosition; nothing happens while posInterface is
        // null.
        if(posInterface!=null){
            posInterface.printL31(parPosL31Object(dates.get(currPosition)));
        }
    }

    /**
     * 打印JLP352
     */
    private void printJLP352() {
        // Sends the JLP352 ticket for the row at currPosition; nothing happens while posInterface
        // is null.
        if(posInterface!=null){
            posInterface.printJPL352(parPosPrintParam(dates.get(currPosition)));
        }
    }


    //封装参数
    private PosRgHelp.POSObject parPOSObject(GoodsOrderResult.DataBean.OrderListItem data) {
        // Copies the order's header fields into the RG-MLP80A ticket. park and floor are left
        // empty and the address goes into roomNo. Two extra lines hold the service charge and the
        // discount. Each goods line holds the name, the count and the line total, count times
        // price; for example, 3 items at 2.5 give "7.5".
        PosRgHelp.POSObject posObject = new PosRgHelp.POSObject();

        // The ticket title is a fixed store name, not taken from the order.
        posObject.NAME = "示例商店";
        posObject.shopName = data.accountName;
        posObject.time = data.createDt;
        posObject.orderNo = data.orderNo;
        posObject.oldPrice = String.valueOf(data.orderAmount);
        posObject.payPrice = String.valueOf(data.payTotal);
        posObject.park = "";
        posObject.floor = "";
        posObject.roomNo = data.addr;
        posObject.tel = data.custNo;
        posObject.userName = data.custName;

        posObject.otherList = new ArrayList<>();
        posObject.otherList.add(new PosRgHelp.POSObject.Other("服务费", String.valueOf(data.serviceCharge)));
        posObject.otherList.add(new PosRgHelp.POSObject.Other("优惠金额", String.valueOf(data.couponAmount)));

        posObject.goodsList = new ArrayList<>();
        // orderItems must be non-null, because the loop iterates it directly.
        for (GoodsOrderResult.DataBean.OrderListItem.GoodsItem orderItem : data.orderItems) {
            posObject.goodsList.add(new PosRgHelp.POSObject.Goods(orderItem.pntName, String.valueOf(orderItem.pntCnt),  String.valueOf(orderItem.pntCnt * orderItem.pntPrice)));
        }

        return posObject;
    }
    /**
     * Same fields as the RG-MLP80A ticket, but the third value of each goods line is the unit
     * price: 3 items at 2.5 give "2.5", not "7.5".
     */
    private PosL31PrintObject parPosL31Object(GoodsOrderResult.DataBean.OrderListItem data){
        PosL31PrintObject posL31PrintObject = new PosL31PrintObject();

        posL31PrintObject.name = "示例商店";
        posL31PrintObject.shopName = data.accountName;
        posL31PrintObject.time = data.createDt;
        posL31PrintObject.orderNo = data.orderNo;
        posL31PrintObject.oldPrice = String.valueOf(data.orderAmount);
        posL31PrintObject.payPrice = String.valueOf(data.payTotal);
        posL31PrintObject.park = "";
        posL31PrintObject.floor = "";
        posL31PrintObject.roomNo = data.addr;
        posL31PrintObject.tel = data.custNo;
        posL31PrintObject.userName = data.custName;

        posL31PrintObject.otherList = new ArrayList<>();
        posL31PrintObject.otherList.add(new PosL31PrintObject.OtherL31("服务费", String.valueOf(data.serviceCharge)));
        posL31PrintObject.otherList.add(new PosL31PrintObject.OtherL31("优惠金额", String.valueOf(data.couponAmount)));

        posL31PrintObject.goodsList = new ArrayList<>();
        // The loop needs non-null orderItems, as in parPOSObject.
        for (GoodsOrderResult.DataBean.OrderListItem.GoodsItem orderItem : data.orderItems) {
            posL31PrintObject.goodsList.add(new PosL31PrintObject.GoodsL31(orderItem.pntName, String.valueOf(orderItem.pntCnt),  String.valueOf(orderItem.pntPrice)));
        }

        return posL31PrintObject;
    }

    /**
     * Same layout as the RG-MLP80A ticket, including count-times-price line totals, built as
     * JLP352 types.
     */
    private PosPrintParam parPosPrintParam(GoodsOrderResult.DataBean.OrderListItem data){
        PosPrintParam posPrintParam = new PosPrintParam();

        posPrintParam.NAME = "示例商店";
        posPrintParam.shopName = data.accountName;
        posPrintParam.time = data.createDt;
        posPrintParam.orderNo = data.orderNo;
        posPrintParam.oldPrice = String.valueOf(data.orderAmount);
        posPrintParam.payPrice = String.valueOf(data.payTotal);
        posPrintParam.park = "";
        posPrintParam.floor = "";
        posPrintParam.roomNo = data.addr;
        posPrintParam.tel = data.custNo;
        posPrintParam.userName = data.custName;

        posPrintParam.otherList = new ArrayList<>();
        posPrintParam.otherList.add(new PosPrintParam.OtherJLP352("服务费", String.valueOf(data.serviceCharge)));
        posPrintParam.otherList.add(new PosPrintParam.OtherJLP352("优惠金额", String.valueOf(data.couponAmount)));

        posPrintParam.goodsList = new ArrayList<>();
        // orderItems must be non-null here too; an empty list gives a ticket with no goods lines.
        for (GoodsOrderResult.DataBean.OrderListItem.GoodsItem orderItem : data.orderItems) {
            posPrintParam.goodsList.add(new PosPrintParam.GoodsJLP352(orderItem.pntName, String.valueOf(orderItem.pntCnt),  String.valueOf(orderItem.pntCnt * orderItem.pntPrice)));
        }

        return posPrintParam;
    }
}
