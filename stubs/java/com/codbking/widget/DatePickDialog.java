// Stand-in for PickTime's DatePickDialog: a dialog around android.widget.DatePicker that shows the
// picked date in the message format and hands it to onSure on OK.
package com.codbking.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.codbking.widget.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickDialog extends Dialog {

    private int yearLimit = 10;
    private String messageFormat = "yyyy-MM-dd";
    private OnChangeLisener changeListener;
    private OnSureLisener sureListener;
    private DatePicker picker;
    private TextView message;

    public DatePickDialog(Context context) {
        super(context);
    }

    /** How many years before and after this one can be picked. */
    public void setYearLimt(int years) { yearLimit = years; }

    // TYPE_YMD, the only type, is the DatePicker's own year, month and day.
    public void setType(DateType type) { }

    public void setMessageFormat(String format) { messageFormat = format; }

    public void setOnChangeLisener(OnChangeLisener listener) { changeListener = listener; }

    public void setOnSureLisener(OnSureLisener listener) { sureListener = listener; }

    private Date picked() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return c.getTime();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        message = new TextView(getContext());
        message.setPadding(32, 16, 32, 0);
        // PickTime draws its own scrolling wheel columns, but this stub uses the platform
        // DatePicker, so the look and the clamping to the minimum and maximum dates are Android's.
        picker = new DatePicker(getContext());
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -yearLimit);
        picker.setMinDate(c.getTimeInMillis());
        c.add(Calendar.YEAR, 2 * yearLimit);
        picker.setMaxDate(c.getTimeInMillis());
        Button ok = new Button(getContext());
        ok.setText(android.R.string.ok);
        layout.addView(message);
        layout.addView(picker);
        layout.addView(ok);
        setContentView(layout);
        message.setText(new SimpleDateFormat(messageFormat).format(picked()));
        picker.setOnDateChangedListener(new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int day) {
                message.setText(new SimpleDateFormat(messageFormat).format(picked()));
                if (changeListener != null) changeListener.onChanged(picked());
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (sureListener != null) sureListener.onSure(picked());
            }
        });
    }
}
