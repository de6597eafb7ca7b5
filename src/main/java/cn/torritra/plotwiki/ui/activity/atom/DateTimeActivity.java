/*
 * Lets the user pick a date and time and returns it as epoch milliseconds. The caller may pass a
 * "title" for the header and a "currentTime" in milliseconds. onCreate reads these, fills the
 * views, and then seeds both pickers from one shared Calendar. Each picker change writes its
 * fields into that Calendar and refreshes the text label. The click wired through
 * headerBar5.setBack hands the Calendar's millis back under "dateTime" with RESULT_OK.
 */
package cn.torritra.plotwiki.ui.activity.atom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.ui.view.HeaderBar5;

import cz.msebera.android.httpclient.util.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimeActivity extends Activity implements View.OnClickListener, DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

    /**
     * Holds the chosen moment: the pickers write into it, and both the label and the returned
     * result read from it.
     */
    private Calendar calendar;
    private SimpleDateFormat format;
    private DatePicker datePickerView;
    private TimePicker timePickerView;
    private TextView dateTimeTextView;
    private HeaderBar5 headerBar5;

    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_time);
        // Order matters: initView calls updateTime, which needs format and calendar from initData,
        // and initListener needs the views found by initView.
        initData();
        initView();
        initListener();

    }

    void initData() {
        // Year-month-day pattern with weekday and 24-hour time, so 2 PM and five minutes shows as
        // "14:05" rather than in 12-hour form.
        format = new SimpleDateFormat("yyyy年MM月dd日 E HH:mm");
        Intent intent = getIntent();

        title = intent.getStringExtra("title");

        long time = intent.getLongExtra("currentTime", 0L);
        // A missing extra reads as 0, so the pickers then open on the current time.
        if (time == 0) {
            calendar = Calendar.getInstance();
        } else {
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
        }
    }

    void initView() {
        headerBar5 = (HeaderBar5) findViewById(R.id.header);
        dateTimeTextView = (TextView) findViewById(R.id.date_time);
        datePickerView = (DatePicker) findViewById(R.id.date_picker);
        timePickerView = (TimePicker) findViewById(R.id.time_picker);

        if (!TextUtils.isBlank(title)) {
            headerBar5.setTitle(title);
        }


        updateTime();
    }


    void initListener() {
        // init both sets the start date and registers this listener; months are 0-based in
        // Calendar and DatePicker alike, so they pass through unchanged.
        datePickerView.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
        timePickerView.setIs24HourView(true);
        timePickerView.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePickerView.setCurrentMinute(calendar.get(Calendar.MINUTE));
        timePickerView.setOnTimeChangedListener(this);
        // This click is what returns the result; see onClick.
        headerBar5.setBack(this);
    }


    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        updateTime();
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        updateTime();

    }

    void updateTime() {
        String dateTime = format.format(calendar.getTime());
        dateTimeTextView.setText(dateTime);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Seconds and milliseconds are never set by the pickers, so the returned value keeps those
        // of the starting time.
        intent.putExtra("dateTime", calendar.getTimeInMillis());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


}
