// Stand-in for the maker's closed widget library (com.meizu.common): its date picker view, which is
// android.widget.DatePicker.
package com.meizu.common.widget;

import android.content.Context;
import android.util.AttributeSet;

public class DatePicker extends android.widget.DatePicker {

    public DatePicker(Context context) {
        super(context);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
