/*
 * A variant of the same blocking message dialog, with the same layout, flow and sizing as the
 * listener-based version. Instead of an optional listener, it requires subclasses to implement
 * okClick and cancelClick. Callers set the texts and the cancel flag, call make and then show.
 * Each button runs its abstract callback and then dismisses the dialog.
 */
package cdkj.com.mystore.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cdkj.com.mystore.R;

/*************************************************************************************
 *************************************************************************************
 *************************************************************************************
 *提示框、带取消按钮的确认框工具类
 *
 *************************************************************************************
 *************************************************************************************
 *************************************************************************************/

public abstract class StyleNewDialog {
    /**
     * Provides the inflater and the display size that make uses.
     */
    private Activity mActivity;

    /**
     * Set by make and read by show, so make has to run before show for the window to fill the
     * screen.
     */
    private int maxW;
    private int maxH;
    /**
     * Created in the constructor with R.style.dialog.
     */
    public Dialog dialog;
    /**
     * Per instance, so setShowCancelButton applies only to this dialog.
     */
    private Boolean showCancelButton=false;
    /**
     * Like okText and showCancelButton, this is read only during make.
     */
    private String cancelText="取消";

    public static String UP_SUCCESS="商品已成功发布";
    public static String UP_FAILE="您已上传过该商品,请确认后再上传";
    public static String DEL_FAILE="";
    public static String DEL_SUCCESS="";


    public void setCancelText(String canceltext) {
        this.cancelText=canceltext;
    }

    private String okText="知道了";

    public void setOkText(String oktext) {
        this.okText=oktext;
    }

    /**
     * Takes effect only for a later make call. When it is false, no listener is attached to
     * tv_cancel.
     */
    public void setShowCancelButton(Boolean b) {
        this.showCancelButton=b;
    }

    //按钮点击回调
    public abstract void okClick();

    /**
     * Runs only from the cancel button, which is wired only when showCancelButton was true at the
     * time make ran.
     */
    public abstract void cancelClick();


    /**
     * Because the class is abstract, it is normally instantiated as an anonymous subclass that
     * supplies both callbacks.
     */
    public StyleNewDialog(Activity activity) {
        this.mActivity=activity;
        this.dialog=new Dialog(activity, R.style.dialog);

    }

    /**
     * 展示的消息
     */
    public void make(String message) {
        // Inflates a new view on every call and then sets it as the dialog's content.
        View view=LayoutInflater.from(mActivity).inflate(R.layout.dialog_wxts, null);
        TextView tv_ok=(TextView)view.findViewById(R.id.tv_dialog_ok);
        TextView tv_cancel=(TextView)view.findViewById(R.id.tv_dialog_cancel);
        TextView tv_message=(TextView)view.findViewById(R.id.tv_message);

        Display display=mActivity.getWindowManager().getDefaultDisplay();
        maxW=display.getWidth();
        maxH=display.getHeight();
        tv_message.setText(message);
        //显示确定按钮的内容
        tv_ok.setText(okText);
        // The OK handler calls the subclass callback before dismissing, so an exception thrown in
        // okClick leaves the dialog open.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okClick();
                dialogDismiss();

            }
        });

        if (showCancelButton) {

            tv_cancel.setVisibility(View.VISIBLE);
            //显示取消按钮的内容
            tv_cancel.setText(cancelText);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                  cancelClick();
                    dialogDismiss();

                }
            });
        }

        dialog.setContentView(view);
        // setCancelable(false) means the back key and outside touches do not close the dialog.
        dialog.setCancelable(false);//外部点击不让dialog消失
    }

    /**
     * The window size is applied after show so that it overrides the sizing from the dialog style.
     */
    public void show() {
        //展示后将窗口宽高设为屏幕尺寸
        dialog.show();

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = maxW;
        params.height = maxH;
        dialog.getWindow().setAttributes(params);
    }

    //关闭 Dialog
    public void dialogDismiss() {
        dialog.dismiss();
    }
    //判断Dialog是否显示
    public Boolean dialogIsShow() {
        // Returns false if dialog has been set to null, rather than throwing.
        Boolean show=dialog != null && dialog.isShowing();

        return show;
    }

}
