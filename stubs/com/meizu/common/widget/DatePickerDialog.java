// Stand-in for the maker's closed widget library (com.meizu.common): a dialog with a DatePicker set to
// the given date; OK reports the picked date to the OnDateSetListener. The two trailing boolean
// options of the constructor have no evident meaning and are not used.
package com.meizu.common.widget;

import android.content.Context;
import android.content.DialogInterface;

import java.util.Calendar;

import com.meizu.microssm.R;

public class DatePickerDialog extends flyme.support.v7.app.AlertDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int month, int dayOfMonth);
    }

    private final DatePicker picker;

    public DatePickerDialog(Context context, int theme, final OnDateSetListener listener, int year,
                            int month, int dayOfMonth, boolean option1, boolean option2) {
        super(context, theme);
        picker = new DatePicker(getContext());
        picker.init(year, month, dayOfMonth, null);
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getText(R.string.baselib_ok), (d, which) -> {
            if (listener != null) {
                picker.clearFocus();
                listener.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            }
        });
        setButton(BUTTON_NEGATIVE, context.getText(R.string.baselib_cancel), (DialogInterface.OnClickListener) null);
    }

    /** Latest year that can be picked. */
    public void a(int maxYear) {
        Calendar end = Calendar.getInstance();
        end.set(maxYear, Calendar.DECEMBER, 31, 23, 59, 59);
        picker.setMaxDate(end.getTimeInMillis());
    }
}
