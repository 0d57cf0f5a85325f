/*
 * Builds the app's dialogs: a blocking loading animation, an image popup, two-button confirm
 * prompts, a notice prompt and a payment-type chooser. The static helpers return plain Dialog
 * objects built from layout resources, each with a transparent window background so the layout
 * draws its own frame. The nested subclasses inflate their layout either in the constructor or on
 * first use. They hand button presses to a listener or an abstract callback, then dismiss
 * themselves. Only the loading dialog is kept in shared static state, which showLoadingDialog
 * fills and the no-argument dismiss takes off the screen.
 */
package cdkj.com.mystore.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cdkj.com.mystore.R;

import com.bumptech.glide.Glide;

/**
 * 自定义dialog
 * <p>
 */

public class DialogUtils {
    /**
     * The loading dialog most recently created by showLoadingDialog. It is one reference shared by
     * all callers and activities, replaced on every call and never set back to null.
     */
    private static Dialog dialog;

    /**
     * Closes the tracked loading dialog if it is on screen; calling it with nothing shown, or
     * twice, does nothing.
     */
    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Same null and isShowing guard for a dialog the caller holds, so a dialog already closed or
     * never created is skipped.
     */
    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static Dialog showLoadingDialog(Activity mActivity) {
        // A previous loading dialog is dismissed only when it belongs to this same activity; one
        // owned by another activity is left as it is. The static reference moves to the new dialog
        // either way, so later dismiss() calls reach only the new one.
        if (dialog != null && dialog.getOwnerActivity() == mActivity) {
            dismiss();
        }
        dialog = initLoadingDialog(mActivity);
        // Recording the owner is what lets the next call compare getOwnerActivity against its own
        // argument.
        dialog.setOwnerActivity(mActivity);
        dialog.show();
        return dialog;
    }

    /**
     * Builds the dialog but does not show it. Neither a back press nor a touch outside closes it,
     * so it stays up until code calls dismiss.
     */
    public static Dialog initLoadingDialog(final Activity mActivity) {
        Dialog dialog = new Dialog(mActivity, R.style.loadingDialog);
        LinearLayout view = (LinearLayout) View.inflate(mActivity, R.layout.view_loading, null);
        ImageView imageView = view.findViewById(R.id.img);
        // ColorDrawable(0) is fully transparent, so only the animated image shows and not an
        // image-view background.
        imageView.setBackgroundDrawable(new ColorDrawable(0));
        ImageHelper.loadGif(mActivity, "file:///android_asset/loading.gif", imageView);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Clearing the dim flag keeps the screen behind at full brightness while loading.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return dialog;
    }

    /**
     * Inflates the same layout as the overload below but loads no image into it, so the caller
     * fills the views. The dialog is returned unshown and closes on an outside touch.
     */
    public static Dialog initImageDialog(Activity mActivity) {
        Dialog qrCodeDialog = new Dialog(mActivity, R.style.Dialog);
        LinearLayout rootView = (LinearLayout) View.inflate(mActivity, R.layout.dialog_downcode, null);
        qrCodeDialog.setContentView(rootView);

        qrCodeDialog.setCanceledOnTouchOutside(true);
        qrCodeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return qrCodeDialog;
    }

    public static Dialog initImageDialog(Activity mActivity, String path) {
        Dialog qrCodeDialog = new Dialog(mActivity, R.style.Dialog);
        LinearLayout rootView = (LinearLayout) View.inflate(mActivity, R.layout.dialog_downcode, null);
        ImageView img_qrCode = (ImageView) rootView.findViewById(R.id.img_qrCode);
        // The image request starts here, before the dialog is shown, so the image may still be
        // loading when the caller calls show().
        ImageHelper.loadUrlImg(mActivity, path, img_qrCode);
        qrCodeDialog.setContentView(rootView);
        qrCodeDialog.setCanceledOnTouchOutside(true);
        qrCodeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return qrCodeDialog;
    }

    /**
     * Self-contained loading dialog: creating it builds the view and starts the animation, and the
     * caller shows and dismisses it. Unlike initLoadingDialog it never calls setCancelable(false),
     * so the back key can still close it.
     */
    public static class LoadingDialog extends Dialog {

        public LoadingDialog(@NonNull Activity activity) {
            this(activity, R.style.loadingDialog);
        }

        public LoadingDialog(@NonNull Activity activity, @StyleRes int themeResId) {
            super(activity, themeResId);
            // Window features must be requested before any content is set or Android throws, so
            // this comes first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            View rootView = View.inflate(activity, R.layout.view_loading, null);
            ImageView imageView = rootView.findViewById(R.id.img);
            setContentView(rootView);
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // Glide's GIF decoding is used so the bundled asset animates instead of showing one
            // frame.
            Glide.with(activity).load("file:///android_asset/loading.gif").asGif().into(imageView);
            setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Two-button confirm dialog whose layout is built on the first showDialog call and reused
     * after that. Cancel only closes it; ok runs the listener, then closes.
     */
    public static class BaseDialog extends Dialog {

        private TextView contentView = null;
        private TextView ok;
        /**
         * Read only while the layout is first built, so setOkText must be called before the first
         * showDialog to change the button label.
         */
        private String okText = "立即开店";

        public void setOkText(String okText) {
            this.okText = okText;
        }

        public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
            super(context, themeResId);
            this.context = context;
        }

        public BaseDialog(@NonNull Context context) {
            this(context, R.style.Theme_AppCompat_Dialog);
        }

        private LinearLayout view;
        private Context context;

        /**
         * A call made while the dialog is on screen is ignored completely, keeping the old text
         * and listener. Otherwise the text is set and the ok listener replaced, so the last
         * callback given wins. The listener is used without a null check, so it must be non-null.
         * Example: showDialog("A", l1), then showDialog("B", l2) while visible, leaves "A" shown
         * with l1 attached.
         */
        public void showDialog(String content, final OnClickListener onClickListener) {
            // contentView also serves as the marker that the layout has already been inflated.
            if (contentView == null) {
                view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_default, null);
                contentView = view.findViewById(R.id.content);
                View cancel = view.findViewById(R.id.cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
                ok = view.findViewById(R.id.ok);
                ok.setText(okText);
                setCanceledOnTouchOutside(true);
                getWindow().setBackgroundDrawable(new ColorDrawable(0));
            }

            if (!isShowing()) {
                contentView.setText(content);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The callback runs before dismiss, so it still sees the dialog showing.
                        onClickListener.okClick();
                        dismiss();
                    }
                });
                // Setting the same view on every show keeps the built content in place and costs
                // no rebuild.
                setContentView(view);
                show();
            }
        }

        public interface OnClickListener {
            void okClick();
        }

    }

    /**
     * Same layout and flow as BaseDialog, but the ok action is the abstract okOnclick, which gets
     * a value passed with each show. The ok label is also reapplied on every show.
     */
    public static abstract class DefaultDialog<T> extends Dialog {

        private TextView contentView = null;
        private TextView ok;
        private String okText = "立即开店";

        public void setOkText(String okText) {
            this.okText = okText;
        }

        public DefaultDialog(@NonNull Context context, @StyleRes int themeResId) {
            super(context, themeResId);
            this.context = context;
        }

        public DefaultDialog(@NonNull Context context) {
            this(context, R.style.Theme_AppCompat_Dialog);
        }

        private LinearLayout view;
        private Context context;

        /**
         * data may be null and is passed unchanged to okOnclick. A call made while the dialog is
         * visible changes neither text, label nor data.
         */
        public void showDialog(String content, @Nullable final T data) {
            if (contentView == null) {
                view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_default, null);
                contentView = view.findViewById(R.id.content);
                View cancel = view.findViewById(R.id.cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
                ok = view.findViewById(R.id.ok);
                setCanceledOnTouchOutside(true);
                getWindow().setBackgroundDrawable(new ColorDrawable(0));
            }

            if (!isShowing()) {
                // Applied on each show, so setOkText called between shows takes effect the next
                // time the dialog opens.
                ok.setText(okText);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        okOnclick(data);
                        dismiss();
                    }
                });
                contentView.setText(content);
                setContentView(view);
                show();
            }
        }

        public abstract void okOnclick(T data);
    }

    /**
     * 温馨提示Dialog
     */
    public static abstract class WarmPromptDialog extends Dialog {

        private String cancelText = "取消";
        private String okText = "知道了";
        /**
         * The setters return this so they can be chained, and make reads all three fields, so set
         * them before make. The cancel button is set up only when this is true; otherwise its
         * visibility is whatever the layout gives it.
         */
        private Boolean showCancelButton = false;
        private Context context;

        public WarmPromptDialog setCanaelEnable(boolean enable) {
            this.showCancelButton = enable;
            return this;
        }

        public WarmPromptDialog setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public WarmPromptDialog setOkText(String okText) {
            this.okText = okText;
            return this;
        }


        public WarmPromptDialog(@NonNull Context context) {
            super(context);
            this.context = context;
        }

        public WarmPromptDialog(@NonNull Context context, @StyleRes int themeResId) {
            super(context, themeResId);
            this.context = context;
        }

        protected WarmPromptDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
            this.context = context;
        }

        /**
         * Inflates a fresh view on every call and installs it, so calling make again replaces the
         * earlier content. It does not show the dialog; a typical chain is
         * setCanaelEnable(true).setOkText(text).make(message) followed by show().
         */
        public WarmPromptDialog make(String message) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_wxts2, null);
            TextView tv_ok = (TextView) view.findViewById(R.id.tv_dialog_ok);
            TextView tv_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
            TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
            tv_message.setText(message);
            tv_ok.setText(okText);
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // okClick runs before dismiss, so a callback that changes the dialog does so
                    // while it is still open.
                    okClick();
                    dismiss();
                }
            });

            if (showCancelButton) {
                tv_cancel.setVisibility(View.VISIBLE);
                tv_cancel.setText(cancelText);
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelClick();
                        dismiss();
                    }
                });
            }

            setContentView(view);
            setCanceledOnTouchOutside(false);
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // With both back key and outside touch disabled, the user can leave only through the
            // ok button, or the cancel button when it is enabled.
            setCancelable(false);
            return this;
        }

        public abstract void cancelClick();

        public abstract void okClick();
    }

    /**
     * Chooser for the three pay types YE, ZFB and WX. The view is built in the constructor, and a
     * row click passes its type and the amount from setPay to ItemClick.
     */
    public static abstract class PayTypeDialog extends Dialog {

        /**
         * Type codes passed as the first argument of ItemClick, one per row in the layout.
         */
        public final static int TYPE_YE=1;

        public final static int TYPE_ZFB=2;

        public final static int TYPE_WX=3;

        private TextView tvYE;

        private TextView tvPayYE;

        private TextView tvPayZFB;

        private TextView tvPayWX;

        /**
         * Amount to pay and available balance both start at 0, so with neither set the YE row is
         * accepted, because 0 < 0 is false.
         */
        private double pay=0;

        private double ye=0;


        public void setPay(double pay) {
            this.pay = pay;
        }

        /**
         * Refreshes the balance label at once; this works because initContentView has already run
         * in the constructor.
         */
        public void setYE(double ye) {
            this.ye = ye;
            tvYE.setText("(余额"+ye+"元)");
        }


        private Context context;

        public PayTypeDialog(@NonNull Context context) {
            super(context);
            this.context = context;
            initContentView();
        }

        public PayTypeDialog(@NonNull Context context, @StyleRes int themeResId) {
            super(context, themeResId);
            this.context = context;
            initContentView();
        }

        private void initContentView(){
            LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_paytype, null);
            tvYE = (TextView) view.findViewById(R.id.tvYE);
            tvPayYE = (TextView) view.findViewById(R.id.tvPayYE);
            tvPayZFB = (TextView) view.findViewById(R.id.tvPayZFB);
            tvPayWX = (TextView) view.findViewById(R.id.tvPayWX);

            View llYE = view.findViewById(R.id.llYE);
            View llZFB = view.findViewById(R.id.llZFB);
            View llWX = view.findViewById(R.id.llWX);

            llYE.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The YE row is refused when the balance is below the amount, and the dialog
                    // stays open. With ye=50 and pay=80 the toast shows; with ye=80 and pay=80 it
                    // calls ItemClick(TYPE_YE, 80.0). The ZFB and WX rows check nothing.
                    if(ye<pay){
                        ToastUtil.showToast("余额不足,请选择其他支付方式");
                    }else{
                        ItemClick(TYPE_YE,pay);
                        dismiss();
                    }
                }
            });

            llZFB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemClick(TYPE_ZFB,pay);
                    dismiss();
                }
            });

            llWX.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemClick(TYPE_WX,pay);
                    dismiss();
                }
            });

            setCanceledOnTouchOutside(true);
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            setContentView(view);
        }

        /**
         * setPay only stores the amount; this copies it into the three price labels, so call it
         * after setPay and before showing.
         */
        public void init(){

            tvPayYE.setText(String.valueOf(pay));
            tvPayZFB.setText(String.valueOf(pay));
            tvPayWX.setText(String.valueOf(pay));

        }

        /**
         * Called with one of the TYPE_ constants and the current pay value, just before the dialog
         * dismisses itself.
         */
        public abstract void ItemClick(int type,double money);

    }
}
