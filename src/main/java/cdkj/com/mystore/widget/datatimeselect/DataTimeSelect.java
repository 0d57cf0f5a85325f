/*
 * Wraps a DatePicker and a 24-hour TimePicker in a bottom PopupWindow and turns the OK button into
 * one of two callbacks. The popup exists only after initDateTimePopupWindow runs. The
 * three-argument constructor calls it; with the one-argument constructor it has to be called
 * before show or dissmiss. A DayPicker, when set, takes over both buttons and leaves closing to
 * the caller. Otherwise OK formats a string for the DClick and closes the popup.
 */
package cdkj.com.mystore.widget.datatimeselect;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import cdkj.com.mystore.R;

import java.util.Locale;

/**
 * 日期（可带时间）选择弹窗。以 DClick 创建时确定后回调 "yyyy-MM-dd" 或 "yyyy-MM-dd HH:mm" 并关闭；
 * 以 DayPicker 使用时回调年、月（从 1 开始）、日，由调用方决定何时关闭。
 */
public class DataTimeSelect {

    public interface DClick {
        void okClick(String data);
    }

    public interface DayPicker {
        void returnDate(int year, int month, int day);

        void cancel();
    }

    private Activity mActivity;
    private DClick dClick;
    private DayPicker dayPicker;
    private PopupWindow popupWindow;
    private TextView tv_title;
    /**
     * Kept so that a title set before the popup is built gets applied when it is built.
     */
    private String title = "";

    public DataTimeSelect(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public DataTimeSelect(Activity mActivity, boolean showTime, DClick dClick) {
        this.mActivity = mActivity;
        this.dClick = dClick;
        initDateTimePopupWindow(showTime);
    }

    public void setTitle(String title) {
        this.title = title;
        if (tv_title != null) {
            tv_title.setText(title);
        }
    }

    public void setDayPicker(DayPicker dayPicker) {
        // Can be set before or after the popup is built, because the button listeners read the
        // field at click time.
        this.dayPicker = dayPicker;
    }

    public void initDateTimePopupWindow(final boolean showTime) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pop_datatime, null);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(title);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
        // The hidden picker still exists; its values are just not read when showTime is false.
        timePicker.setVisibility(showTime ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a DayPicker the caller decides whether to close. Without one the popup
                // closes itself.
                if (dayPicker != null) {
                    dayPicker.cancel();
                } else {
                    dissmiss();
                }
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int year = datePicker.getYear();
                // DatePicker months start at 0, so March comes back as 2 and is sent as 3.
                int month = datePicker.getMonth() + 1;
                int day = datePicker.getDayOfMonth();
                if (dayPicker != null) {
                    dayPicker.returnDate(year, month, day);
                    return;
                }
                // Locale.CHINA keeps the digits ASCII. Example: month 3 and day 5 give yyyy-03-05,
                // and a time of 9:07 appends " 09:07".
                String date = String.format(Locale.CHINA, "%04d-%02d-%02d", year, month, day);
                if (showTime) {
                    date += String.format(Locale.CHINA, " %02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                }
                // A DClick is required here, since this line is reached only when no DayPicker is
                // set.
                dClick.okClick(date);
                dissmiss();
            }
        });
        // Made focusable so the pickers can take focus and keyboard input.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    }

    public void show(View parent) {
        // Shown along the bottom edge of the window that holds parent; parent only picks which
        // window.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void dissmiss() {
        popupWindow.dismiss();
    }
}
