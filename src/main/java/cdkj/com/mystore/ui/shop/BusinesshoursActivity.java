/*
 * Lets a store user view and edit its business hours, either as one all-day range or as a morning
 * range plus an afternoon range. onCreate first inflates both view stubs and hides them, then
 * fetches the saved records for the stored user number. setData fills the time fields and checks
 * the radio button of the enabled mode, and the radio listener shows that mode's panel and slides
 * the indicator under the button. Each time field opens a 24-hour picker whose choice is checked
 * against fixed noon bounds and against its paired field before it is written as "HH:mm". submit
 * sends the selected mode's fields as a JSON array, reusing server ids kept in timesData, and
 * closes the screen when the reply code is 0.
 */
package cdkj.com.mystore.ui.shop;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.ResponseBean;
import cdkj.com.mystore.ui.shop.bean.Businesshours;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:营业时间
 */

public class BusinesshoursActivity extends BaseActivity implements View.OnClickListener, ValueAnimator.AnimatorUpdateListener {

    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private ViewStub viewStubAllday;
    private ViewStub viewStubPeriod;
    private LinearLayout llAllday;
    private LinearLayout llPeriodtime;
    private TextView mTvMorningStartTime;
    private TextView mTvMorningEndTime;
    private TextView mTvAfternoonStartTime;
    private TextView mTvAfternoonEndTime;
    private ImageView mIvIndicator;
    private RadioButton mRbAllday;
    private RadioButton mRbPeriod;
    /**
     * Makes onWindowFocusChanged place the indicator only once, on the first focus change, when
     * the buttons have been laid out and have real positions.
     */
    private boolean isFirst = true;
    /**
     * Holds the most recent request, either the query from initData or the save from
     * setBusinesshours; onDestroy cancels whichever was started last.
     */
    private Call call;
    private Dialog loadView;
    /**
     * Copy of the records last loaded from the server; getId searches it so that a save carries
     * the id of a record that already exists.
     */
    private List<Businesshours> timesData;
    private String id = null;
    private final int TIME_TYPE_ALL_DAY = 1;
    private final int TIME_TYPE_PERIOD = 2;
    /**
     * Changed only by the radio listener, and it decides which fields setBusinesshours sends;
     * setData and onFailure set it indirectly by checking a radio button.
     */
    private int type = TIME_TYPE_ALL_DAY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_businesshours);
        // initViews must run before initData, because setData writes into text views that only
        // exist once the stubs are inflated.
        initViews();
        initData();
    }

    private void initViews() {
        timesData = new ArrayList<>();
        TextView mTvTitle = (TextView) findViewById(R.id.title_text);
        ImageView mIvBack = (ImageView) findViewById(R.id.title_back);
        viewStubAllday = (ViewStub) findViewById(R.id.view_stub_all_day);
        viewStubPeriod = (ViewStub) findViewById(R.id.view_stub_period_time);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_businesshours_set_time);
        mIvIndicator = (ImageView) findViewById(R.id.iv_businesshours_indicator);
        mRbAllday = (RadioButton) findViewById(R.id.rb_businesshours_all_day);
        mRbPeriod = (RadioButton) findViewById(R.id.rb_businesshours_period_time);
        // Both stubs are inflated before the listener is attached, so llAllday and llPeriodtime
        // are set whenever a check change arrives.
        initLlAllday();
        initPeriod();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // initLlAllday and initPeriod null the stub fields after inflating, so after setup
                // both panels are hidden here and only the checked mode's panel is shown below.
                if (viewStubAllday == null) {
                    llAllday.setVisibility(View.GONE);
                }
                if (viewStubPeriod == null) {
                    llPeriodtime.setVisibility(View.GONE);
                }
                switch (checkedId) {
                    case R.id.rb_businesshours_all_day:
                        type = TIME_TYPE_ALL_DAY;
                        llAllday.setVisibility(View.VISIBLE);
                        indicator(mRbAllday);
                        break;
                    case R.id.rb_businesshours_period_time:
                        type = TIME_TYPE_PERIOD;
                        llPeriodtime.setVisibility(View.VISIBLE);
                        indicator(mRbPeriod);
                        break;
                }
            }
        });
        mTvTitle.setText(R.string.businesshours);
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (isFirst) {
            isFirst = false;
            // Puts the indicator at the horizontal centre of the all-day button; getWidth is an
            // int, so the half-width is integer-divided, e.g. x 0 and width 201 give 100.
            float x = mRbAllday.getX() + mRbAllday.getWidth() / 2;
            mIvIndicator.setX(x);
        }
    }

    private void showLoadView() {
        System.out.println("BusinesshoursActivity.showLoadView");
        // The dialog is created once and reused, and show is skipped while it is already showing,
        // so back-to-back calls display a single dialog.
        if (loadView == null) {
            loadView = LazyUtil.showLoading(this);
        }
        if (!loadView.isShowing()) {
            loadView.show();
        }
    }

    private void hideLoadView() {
        if (loadView == null) return;
        if (loadView.isShowing()) {
            loadView.dismiss();
        }
    }

    public void initData() {
        showLoadView();
        String userNo = SharedPrefUtil.getUserNo(this);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userNo", userNo);
        // The form carries only userNo; the UI work of both callbacks is posted with
        // runOnUiThread.
        call = Api.querBusinesshours(builder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(getString(R.string.loadDataErr));
                        // On a network failure all-day is checked, which runs the radio listener
                        // so a panel and the indicator still appear.
                        mRbAllday.setChecked(true);
                        hideLoadView();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        ToastUtil.showToast(getString(R.string.loadDataErr));
                        hideLoadView();
                    } else {
                        String result = response.body().string();
                        System.out.println("init.onResponse.result = " + result);
                        Gson gson = new Gson();
                        // The reply is read as a ResponseBean whose data is a list of
                        // Businesshours records.
                        final ResponseBean<List<Businesshours>> responseBean = gson.fromJson(result
                                , new TypeToken<ResponseBean<List<Businesshours>>>() {
                                }.getType());

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A code of 0 means the records are valid and are shown; any other
                                // code shows the server's message instead.
                                if (responseBean.getCode() == 0) {
                                    setData(responseBean.getData());
                                } else {
                                    ToastUtil.showToast(responseBean.getMessage());
                                }
                                hideLoadView();
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replaces timesData with the new records, then fills fields by record type: type 1 fills the
     * all-day range, type 2 with periodType 1 fills the morning range and periodType 3 the
     * afternoon range. Other type or period values are skipped. A record with enable 1 checks its
     * mode's button, which fires the radio listener; if several are enabled, the last one in the
     * list stays checked.
     */
    private void setData(List<Businesshours> data) {
        timesData.clear();
        timesData.addAll(data);
        for (Businesshours businesshours : data) {
            int enable = businesshours.getEnable();
            int type = businesshours.getType();
            if (type == 1) {
                if (enable == 1) {
                    mRbAllday.setChecked(true);
                }
                mTvStartTime.setText(businesshours.getTimeFrom());
                mTvEndTime.setText(businesshours.getTimeEnd());
            } else if (type == 2) {
                if (enable == 1) {
                    mRbPeriod.setChecked(true);
                }
                int period = businesshours.getPeriodType();
                if (period == 1) {
                    mTvMorningStartTime.setText(businesshours.getTimeFrom());
                    mTvMorningEndTime.setText(businesshours.getTimeEnd());
                } else if (period == 3) {
                    mTvAfternoonStartTime.setText(businesshours.getTimeFrom());
                    mTvAfternoonEndTime.setText(businesshours.getTimeEnd());
                }
            }
        }
        // With no saved records no button would be checked, so all-day is chosen to show a panel.
        if (data.isEmpty()) {
            mRbAllday.setChecked(true);
        }
    }

    /**
     * Inflating replaces the stub with its layout, so the findViewById calls that follow find the
     * inflated children; the stub field is then nulled to record that this is done, and the panel
     * starts hidden.
     */
    private void initLlAllday() {
        viewStubAllday.inflate();
        llAllday = (LinearLayout) findViewById(R.id.ll_set_all_day_business_time);
        mTvStartTime = (TextView) findViewById(R.id.tv_businesshours_start_time);
        mTvEndTime = (TextView) findViewById(R.id.tv_businesshours_end_time);
        mTvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceTime(mTvStartTime);
            }
        });
        mTvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceTime(mTvEndTime);
            }
        });
        viewStubAllday = null;
        llAllday.setVisibility(View.GONE);
    }

    /**
     * Same steps as initLlAllday for the two-range panel: inflate, find the four time fields,
     * route each click to choiceTime with that field, then null the stub and hide the panel.
     */
    private void initPeriod() {
        viewStubPeriod.inflate();
        llPeriodtime = (LinearLayout) findViewById(R.id.ll_set_period_business_time);
        mTvMorningStartTime = (TextView) findViewById(R.id.tv_businesshours_morning_start_time);
        mTvMorningEndTime = (TextView) findViewById(R.id.tv_businesshours_morning_end_time);
        mTvAfternoonStartTime = (TextView) findViewById(R.id.tv_businesshours_afternoon_start_time);
        mTvAfternoonEndTime = (TextView) findViewById(R.id.tv_businesshours_afternoon_end_time);
        mTvMorningStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceTime(mTvMorningStartTime);
            }
        });
        mTvMorningEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceTime(mTvMorningEndTime);
            }
        });

        mTvAfternoonStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceTime(mTvAfternoonStartTime);
            }
        });

        mTvAfternoonEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceTime(mTvAfternoonEndTime);
            }
        });
        viewStubPeriod = null;
        llPeriodtime.setVisibility(View.GONE);
    }

    /**
     * Moves the indicator from where it is now to the centre of the given button over 100 ms;
     * onAnimationUpdate applies each frame. No animator starts when it is already there.
     */
    private void indicator(View view) {
        float target = view.getX() + view.getWidth() / 2;
        float currentX = mIvIndicator.getX();
        if (target != currentX) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(currentX, target);
            valueAnimator.setDuration(100);
            valueAnimator.addUpdateListener(this);
            valueAnimator.start();
        }
    }

    /**
     * Shows a 24-hour picker that opens at the current time and uses one Calendar to build the
     * chosen time. Hour bounds per field: morning start 0 to 11, morning end 1 to 11 or exactly
     * 12:00, afternoon start 12 or later, afternoon end 13 to 23, all-day fields unbounded. Apart
     * from morning end at 12:00, a choice must also fall strictly before or after its paired
     * field. A rejected choice shows a toast and leaves the field unchanged.
     */
    private void choiceTime(final TextView target) {
        final Calendar c = Calendar.getInstance();
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                c.set(Calendar.MINUTE, 0);
                if (target == mTvMorningStartTime) {
                    // Morning start must be before noon; 12 and later hours get separate messages.
                    if (hourOfDay == 12) {
                        ToastUtil.showToast(getString(R.string.startTimeIsEndTime));
                        return;
                    } else if (hourOfDay > 12) {
                        ToastUtil.showToast(getString(R.string.endMorningStart));
                        return;
                    }
                    c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    c.set(Calendar.MINUTE, minute);
                    if (dealWithStartTime(c, mTvMorningEndTime)) {
                        return;
                    }
                } else if (target == mTvMorningEndTime) {  // 处理上午结束时间
                    // Hour 0 cannot end a morning range, and neither can any time past 12:00.
                    if (hourOfDay == 0) {
                        ToastUtil.showToast(getString(R.string.endTimeIsStartTime));
                        return;
                    } else if (hourOfDay > 12) {
                        ToastUtil.showToast(getString(R.string.endMorningStart));
                        return;
                    } else if (hourOfDay == 12) {
                        if (minute > 0) {
                            ToastUtil.showToast(getString(R.string.endMorningStart));
                            return;
                        }
                        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        c.set(Calendar.MINUTE, minute);
                    }else {
                        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        c.set(Calendar.MINUTE, minute);
                        if (dealWithEndTime(c, mTvMorningStartTime)) {
                            return;
                        }
                    }
                } else if (target == mTvAfternoonStartTime) {   // 处理下午开始时间
                    // An afternoon start from 12:00 on is accepted once it is checked against the
                    // afternoon end.
                    if (hourOfDay < 12) {
                        ToastUtil.showToast(getString(R.string.minAfternoongStart));
                        return;
                    }
                    c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    c.set(Calendar.MINUTE, minute);
                    if (dealWithStartTime(c, mTvAfternoonEndTime)) {
                        return;
                    }
                } else if (target == mTvAfternoonEndTime) {
                    // 12 is rejected because it is the earliest afternoon start; 0 and 1 to 11 are
                    // rejected with different messages, so only hours 13 to 23 go on to the
                    // comparison.
                    if (hourOfDay == 12) {
                        ToastUtil.showToast(getString(R.string.endTimeIsStartTime));
                        return;
                    } else if (hourOfDay < 12) {
                        if (hourOfDay == 0) {
                            ToastUtil.showToast(getString(R.string.maxAfternoongEnd));
                            return;
                        }
                        ToastUtil.showToast(getString(R.string.minAfternoongStart));
                        return;
                    }
                    c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    c.set(Calendar.MINUTE, minute);
                    if (dealWithEndTime(c, mTvAfternoonStartTime)) {
                        return;
                    }
                } else if (target == mTvStartTime) {    // 全天
                    c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    c.set(Calendar.MINUTE, minute);
                    if (dealWithStartTime(c, mTvEndTime)) {
                        return;
                    }
                } else if (target == mTvEndTime) {
                    c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    c.set(Calendar.MINUTE, minute);
                    if (dealWithEndTime(c, mTvStartTime)) {
                        return;
                    }
                }
                // Written in the same "HH:mm" pattern that getTime parses, e.g. 8:05 becomes
                // "08:05", so later comparisons can read it back.
                target.setText(DateFormat.format("HH:mm", c));
            }
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
        timePickerDialog.show();
    }

    /**
     * 处理开始时间点
     */
    private boolean dealWithStartTime(Calendar c, TextView endTime) {
        String endTimeStr = endTime.getText().toString();
        String startTimeStr = DateFormat.format("HH:mm", c).toString();
        long startTime = getTime(startTimeStr);
        long endTimes = getTime(endTimeStr);
        if (endTimes <= startTime) {
            ToastUtil.showToast(getString(R.string.endTimeLessStartTime));
            c.set(Calendar.MINUTE, 0);
            return true;
        }
        return false;
    }

    /**
     * 处理结束时间点
     */
    private boolean dealWithEndTime(Calendar c, TextView startTime) {
        // Mirror of dealWithStartTime: returns true when the chosen end is not strictly after the
        // paired start, e.g. end 17:00 against start 17:30.
        System.out.println("BusinesshoursActivity.dealWithEndTime");
        String startTimeStr = startTime.getText().toString();
        String endTimeStr = DateFormat.format("HH:mm", c).toString();
        long startTimes = getTime(startTimeStr);
        long endTimes = getTime(endTimeStr);
        if (endTimes <= startTimes) {
            ToastUtil.showToast(getString(R.string.endTimeLessStartTime));
            c.set(Calendar.MINUTE, 0);
            return true;
        }
        return false;
    }


    /**
     * 时间转换为毫秒
     */
    private long getTime(String timeStr) {
        // Both strings go through the same parse, so they share the same date and time zone and
        // their millisecond order matches clock order, e.g. "08:00" is below "17:30". Text that
        // does not parse, such as a field still empty, is logged and yields 0.
        long time = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
            Date date = sdf.parse(timeStr);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * The view argument is not used; all saving is done by setBusinesshours.
     */
    public void submit(View view) {
        setBusinesshours();
    }

    private void setBusinesshours() {
        showLoadView();
        String userNo = SharedPrefUtil.getUserNo(this);
        JSONArray jsonArray = new JSONArray();
        // Period mode sends two objects, the morning range with periodType 1 and the afternoon
        // range with periodType 3, which are the same codes setData reads.
        if (type == TIME_TYPE_PERIOD) {
            for (int i = 0; i < 2; i++) {
                // id is reset each pass so one range never carries the other range's id.
                id = null;
                try {
                    System.out.println("setBusinesshours.i = " + i);
                    if (i == 0) {
                        JSONObject paramsObj = new JSONObject();
                        String startTime = mTvMorningStartTime.getText().toString();
                        String endTime = mTvMorningEndTime.getText().toString();
                        id = getId(type, 1);
                        // The id is only added when getId found a saved record; a range with no
                        // saved record is sent without an id.
                        if (!TextUtils.isEmpty(id)) {
                            paramsObj.put("id", id);
                        }
                        paramsObj.put("type", type);
                        paramsObj.put("timeFrom", startTime);
                        paramsObj.put("timeEnd", endTime);
                        paramsObj.put("periodType", 1);
                        jsonArray.put(paramsObj);
                    }
                    if (i == 1) {
                        JSONObject paramsObj = new JSONObject();
                        String startTime = mTvAfternoonStartTime.getText().toString();
                        String endTime = mTvAfternoonEndTime.getText().toString();
                        id = getId(type, 3);
                        if (!TextUtils.isEmpty(id)) {
                            paramsObj.put("id", id);
                        }
                        paramsObj.put("type", type);
                        paramsObj.put("timeFrom", startTime);
                        paramsObj.put("timeEnd", endTime);
                        paramsObj.put("periodType", 3);
                        jsonArray.put(paramsObj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (type == TIME_TYPE_ALL_DAY) {
            try {
                JSONObject paramsObj = new JSONObject();
                String startTime = mTvStartTime.getText().toString();
                String endTime = mTvEndTime.getText().toString();
                // For all-day mode getId ignores the period argument, so -1 only fills the slot;
                // the object has no periodType key.
                id = getId(type, -1);
                if (!TextUtils.isEmpty(id)) {
                    paramsObj.put("id", id);
                }
                paramsObj.put("type", type);
                paramsObj.put("timeFrom", startTime);
                paramsObj.put("timeEnd", endTime);
                jsonArray.put(paramsObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The field texts are sent as shown and are not checked again here, e.g.
        // [{"type":1,"timeFrom":"08:00","timeEnd":"22:00"}] for all-day mode with no saved id.
        String params = jsonArray.toString();
        System.out.println("setBusinesshours.params = " + params);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userNo", userNo);
        builder.add("params", params);
        builder.add("channelId", "MYSTORE");
        call = Api.addBusinesshours(builder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                hideLoadView();
                ToastUtil.showToast(getString(R.string.internetErr));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    ToastUtil.showToast(getString(R.string.setBusinesshoursFailure));
                    hideLoadView();
                } else {
                    String result = response.body().string();
                    System.out.println("onResponse.result = " + result);
                    Gson gson = new Gson();
                    final ResponseBean<Object> responseBean = gson.fromJson(result
                            , new TypeToken<ResponseBean<Object>>() {
                            }.getType());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Code 0 closes the screen; the server message is shown for success
                            // and failure alike.
                            if (responseBean.getCode() == 0) {
                                finish();
                            }
                            ToastUtil.showToast(responseBean.getMessage());
                            hideLoadView();
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns the id of the first record in timesData with the given type; for period mode the
     * periodType must also match. For any other type the first record of that type is used
     * whatever its periodType. Returns null when nothing matches, including before any data has
     * loaded.
     */
    private String getId(int type, int periodType) {
        for (Businesshours businesshours : timesData) {
            int businesshoursType = businesshours.getType();
            if (type == businesshoursType) {
                if (type != TIME_TYPE_PERIOD) {
                    return businesshours.getId();
                }
                int periodType1 = businesshours.getPeriodType();
                if (periodType == periodType1) {
                    return businesshours.getId();
                }

            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Only the title back button is routed here, and it closes the screen.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The value is boxed as a Float because the animator was built with ofFloat.
        float value = (float) animation.getAnimatedValue();
        mIvIndicator.setX(value);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the last request started so its reply is not processed, and clears the reference
        // to the loading dialog.
        call.cancel();
        loadView = null;
    }
}
