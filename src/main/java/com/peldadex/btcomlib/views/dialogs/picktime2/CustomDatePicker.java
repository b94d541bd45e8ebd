/*
 * Each of the five wheels writes its value into a field (year, month, day, hour or minute) when
 * the user moves it, and the result is built from these fields, not read from the wheels. Changing
 * the year or month rebuilds the day wheel to fit the month's length. setSelectedTime fills the
 * fields and moves the wheels. OK formats the fields, keeps the result within startDate..endDate
 * and passes it to the ResultHandler.
 */
package com.peldadex.btcomlib.views.dialogs.picktime2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.peldadex.btcomlib.R;
import com.peldadex.btcomlib.views.WheelView;
import com.peldadex.btcomlib.views.dialogs.TextTipDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 日期时间选择对话框：年、月、日、时、分五个滚轮，年份在 startDate 与 endDate 之间。
 * 确定时先把 "yyyy-MM-dd HH:mm" 交给 ResultHandler，再关闭并通知 listener.ok；
 * 取消（按钮或返回键）关闭并通知 listener.cancel。
 */
public class CustomDatePicker extends Dialog implements View.OnClickListener {

    public interface ResultHandler {
        void handle(String time);
    }

    private ResultHandler handler;
    private TextTipDialog.ICancelOkBtListener listener;
    //"yyyy-MM-dd HH:mm"
    private String startDate, endDate;
    private int startYear;
    private int year, month, day, hour, minute;
    //false：只选时分（showSpecificTime2）
    private boolean showDate = true;
    private View topView;
    private WheelView year_pv, month_pv, day_pv, hour_pv, minute_pv;

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        super(context, R.style.dialog_style);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.handler = resultHandler;
        this.startDate = startDate;
        this.endDate = endDate;
        setContentView(R.layout.lib_picker_dialog);
        topView = findViewById(R.id.lib_picker_top);
        findViewById(R.id.lib_picker_cancel).setOnClickListener(this);
        findViewById(R.id.lib_picker_ok).setOnClickListener(this);
        // The cancel button (through cancel()) and the back key both end here, while dismiss()
        // after OK does not, so OK never reports a cancel.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.cancel(CustomDatePicker.this);
                }
            }
        });

        // Only the first four characters of startDate and endDate are parsed, so both must begin
        // with a four-digit year. The wheels start positioned at endDate.
        startYear = Integer.parseInt(startDate.substring(0, 4));
        year_pv = addWheel(numbers(startYear, Integer.parseInt(endDate.substring(0, 4)), "%04d"));
        month_pv = addWheel(numbers(1, 12, "%02d"));
        day_pv = addWheel(numbers(1, 31, "%02d"));
        hour_pv = addWheel(numbers(0, 23, "%02d"));
        minute_pv = addWheel(numbers(0, 59, "%02d"));
        setSelectedTime(endDate);
    }

    /**
     * Locale.US keeps the digits ASCII so Integer.parseInt can read the items back; numbers(1, 3,
     * "%02d") gives "01", "02", "03".
     */
    private static List<String> numbers(int from, int to, String format) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(String.format(Locale.US, format, i));
        }
        return list;
    }

    private WheelView addWheel(List<String> items) {
        final WheelView wheelView = new WheelView(getContext());
        wheelView.setOffset(1);
        wheelView.setItems(items);
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Items here are always zero-padded numbers, because padding rows can never be
                // selected.
                int value = Integer.parseInt(item);
                // The wheels are compared by identity. The fields are assigned after addWheel
                // returns, which happens before any user selection can reach this code.
                if (wheelView == year_pv) {
                    year = value;
                    updateDays();
                } else if (wheelView == month_pv) {
                    month = value;
                    updateDays();
                } else if (wheelView == day_pv) {
                    day = value;
                } else if (wheelView == hour_pv) {
                    hour = value;
                } else {
                    minute = value;
                }
            }
        });
        ((ViewGroup) findViewById(R.id.lib_picker_wheels)).addView(wheelView,
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheelView;
    }

    //按年月重建日滚轮，日不超过当月天数
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time so only the year, the month and day 1 are set; Calendar
        // months start at 0, hence month - 1.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Example: with day 31 selected, choosing February 2024 gives maxDay 29, so day becomes
        // 29.
        day = Math.min(day, maxDay);
        day_pv.setItems(numbers(1, maxDay, "%02d"));
        // setItems keeps the old selection when it can, so the day wheel is moved to the current
        // day here.
        day_pv.setSeletion(day - 1);
    }

    /**
     * true shows the hour and minute wheels beside the date; false shows the date only.
     */
    public void showSpecificTime(boolean show) {
        showDate = true;
        setVisible(View.VISIBLE, year_pv, month_pv, day_pv);
        setVisible(show ? View.VISIBLE : View.GONE, hour_pv, minute_pv);
    }

    //只选时分
    public void showSpecificTime2() {
        // Year, month and day keep their last values and still appear in the result.
        showDate = false;
        setVisible(View.GONE, year_pv, month_pv, day_pv);
        setVisible(View.VISIBLE, hour_pv, minute_pv);
    }

    private static void setVisible(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    //滚轮不循环滚动，这三个开关不起作用
    public void setIsLoop(boolean isLoop) {
    }

    public void setDayIsLoop(boolean isLoop) {
    }

    public void setMonIsLoop(boolean isLoop) {
    }

    /**
     * Shows the picker at time ("yyyy-MM-dd", optionally followed by " HH:mm").
     */
    public void show(String time) {
        // The fields and wheels are set before show, and gravity and the full-width layout are
        // applied after it.
        setSelectedTime(time);
        show();
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Moves the wheels to time ("yyyy-MM-dd", optionally followed by " HH:mm" and more, which is
     * ignored).
     */
    public void setSelectedTime(String time) {
        year = Integer.parseInt(time.substring(0, 4));
        month = Integer.parseInt(time.substring(5, 7));
        day = Integer.parseInt(time.substring(8, 10));
        // Shorter strings keep the last parsed hour and minute, such as those from endDate in the
        // constructor.
        if (time.length() >= 16) {
            hour = Integer.parseInt(time.substring(11, 13));
            minute = Integer.parseInt(time.substring(14, 16));
        }
        // The wheel clamps a year that is out of range, but the year field keeps the parsed value,
        // and getTime's range check applies to it.
        year_pv.setSeletion(year - startYear);
        month_pv.setSeletion(month - 1);
        // month must already be set, because updateDays reads year and month and also positions
        // the day wheel.
        updateDays();
        hour_pv.setSeletion(hour);
        minute_pv.setSeletion(minute);
    }

    //标题栏（取消、确定所在行）的背景色
    public void setBackgroundColor(int color) {
        topView.setBackgroundColor(color);
    }

    public void setListener(TextTipDialog.ICancelOkBtListener listener) {
        this.listener = listener;
    }

    /**
     * The picked time as "yyyy-MM-dd HH:mm". A date outside start..end is moved to the nearer end;
     * a time-only pick is not, since its date is only the one it was shown with.
     */
    private String getTime() {
        String time = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", year, month, day, hour, minute);
        // Plain string comparison works because every field is zero-padded to a fixed width:
        // "2025-01-01 00:00" sorts after "2024-12-31 23:59".
        if (showDate && time.compareTo(endDate) > 0) {
            return endDate;
        }
        if (showDate && time.compareTo(startDate) < 0) {
            return startDate;
        }
        return time;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lib_picker_cancel) {
            cancel();
        } else if (v.getId() == R.id.lib_picker_ok) {
            // The handler is called without a null check, so a ResultHandler is required; it runs
            // before the dialog is dismissed.
            handler.handle(getTime());
            dismiss();
            if (listener != null) {
                listener.ok(this);
            }
        }
    }
}
