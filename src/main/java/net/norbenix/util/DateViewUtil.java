package net.norbenix.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期选择: opens a DatePickerDialog on the date shown in a TextView, writes the chosen date back
 * as "yyyy-MM-dd" and then tells the listener.
 */
public class DateViewUtil {
    private final Context context;

    public DateViewUtil(Context context) {
        this.context = context;
    }

    public interface DateSelectListener {
        void dateSelect();
    }

    /**
     * @param target   the TextView that shows the date
     * @param flag     not used (every caller passes false)
     * @param listener called after the text has been set; may be null
     */
    public void showDate(final View target, boolean flag, final DateSelectListener listener) {
        final TextView tv = (TextView) target;
        Calendar c = Calendar.getInstance();
        Date shown = DateUtil.parse(tv.getText().toString(), "yyyy-MM-dd");
        if (shown != null) {
            c.setTime(shown);
        }
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                tv.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
                if (listener != null) {
                    listener.dateSelect();
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }
}
